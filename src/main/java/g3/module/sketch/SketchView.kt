package g3.module.sketch

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.utils.BlurMagic
import g3.photoeditor.photomaker.magic.utils.setOnProgress
import kotlinx.android.synthetic.main.sketch_view.view.*

/**
 * Pencil sketch: the grey photo colour-dodged with its blurred negative. The slider sets the
 * blur, so how soft the pencil lines are.
 */
class SketchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mListener: SketchListener? = null
    private var mBitmapOrigin: Bitmap? = null
    private var mBitmapResult: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.sketch_view, this, true)
        sketchSeekBar.setOnProgress { updateSketch() }
        sketchBtnClose.setOnClickListener { mListener?.onCloseSketch() }
        sketchBtnApply.setOnClickListener { mBitmapResult?.let { mListener?.onSketchSuccess(it) } }
    }

    fun setListenerSketch(listener: SketchListener) {
        mListener = listener
    }

    fun setBitmap(bitmap: Bitmap) {
        mBitmapOrigin = bitmap
        updateSketch()
    }

    private fun updateSketch() {
        val src = mBitmapOrigin ?: return
        val w = src.width
        val h = src.height
        val px = IntArray(w * h)
        src.getPixels(px, 0, w, 0, 0, w, h)
        val gray = IntArray(px.size) {
            ((px[it] shr 16 and 255) * 299 + (px[it] shr 8 and 255) * 587 + (px[it] and 255) * 114) / 1000
        }
        val blur = BlurMagic.blur(IntArray(px.size) { 255 - gray[it] }, w, h, 1 + sketchSeekBar.progress * maxOf(w, h) / 2000)
        for (i in px.indices) {
            val b = blur[i] and 255
            val v = if (b >= 255) 255 else minOf(255, gray[i] * 255 / (255 - b))
            px[i] = (px[i] and 0xFF000000.toInt()) or (v shl 16) or (v shl 8) or v
        }
        mBitmapResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(px, 0, w, 0, 0, w, h) }
        sketchImg.setImageBitmap(mBitmapResult)
    }

    interface SketchListener {
        fun onSketchSuccess(bitmapResult: Bitmap)
        fun onCloseSketch()
    }
}
