package g3.module.mirror

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import g3.module.mirror.callback.IMirrorListener
import g3.photoeditor.photomaker.R
import kotlinx.android.synthetic.main.mirror_magic_view.view.*

/**
 * Mirror panel: the chosen half of the photo (left, right, top or bottom) is kept and reflected
 * over the other half.
 */
class MirrorMagicView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private var mirrorListener: IMirrorListener? = null
    private var bitmapOrigin: Bitmap? = null
    private var bitmapResult: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.mirror_magic_view, this, true)
        listOf(mirrorLeft, mirrorRight, mirrorTop, mirrorBottom).forEachIndexed { direction, button ->
            button.setOnClickListener { showMirror(direction) }
        }
        mirrorApply.setOnClickListener { bitmapResult?.let { mirrorListener?.onApplyClick(it) } }
        mirrorClose.setOnClickListener { mirrorListener?.onCloseClick() }
    }

    fun setMirrorListener(listener: IMirrorListener) {
        mirrorListener = listener
    }

    fun setPathImage(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        bitmapResult = null
        mirrorImage.setImageBitmap(bitmap)
    }

    /** direction: 0 keeps the left half, 1 the right, 2 the top, 3 the bottom. */
    private fun showMirror(direction: Int) {
        val origin = bitmapOrigin ?: return
        val w = origin.width
        val h = origin.height
        val px = IntArray(w * h)
        origin.getPixels(px, 0, w, 0, 0, w, h)
        val out = IntArray(w * h)
        for (y in 0 until h) for (x in 0 until w) {
            val sx = when (direction) {
                0 -> minOf(x, w - 1 - x)
                1 -> maxOf(x, w - 1 - x)
                else -> x
            }
            val sy = when (direction) {
                2 -> minOf(y, h - 1 - y)
                3 -> maxOf(y, h - 1 - y)
                else -> y
            }
            out[y * w + x] = px[sy * w + sx]
        }
        val result = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
        bitmapResult = result
        mirrorImage.setImageBitmap(result)
    }
}
