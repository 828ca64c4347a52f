/*
 * Previews the photo with one vertical band squeezed, rebuilding it from the untouched original on
 * each slider move so edits never stack. setBitmap stores the original and resets the amount,
 * showSlim draws three strips into a narrower bitmap, and Apply hands on the last preview, kept in
 * bitmapResult.
 */
package g3.module.slimmagic

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.utils.setOnProgress
import kotlinx.android.synthetic.main.slim_magic_view.view.*

/**
 * Slim panel: a band a third of the photo wide, placed by the first slider, is narrowed by the
 * second slider to as little as half its width; the photo gets narrower by as much.
 */
class SlimMagicView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    interface SlimListener {
        fun onCloseSlim()
        fun onApplySlim(bitmap: Bitmap)
    }

    private var slimListener: SlimListener? = null
    private var bitmapOrigin: Bitmap? = null
    private var bitmapResult: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.slim_magic_view, this, true)
        slimPlace.setOnProgress { showSlim() }
        slimAmount.setOnProgress { showSlim() }
        slimApply.setOnClickListener { bitmapResult?.let { slimListener?.onApplySlim(it) } }
        slimClose.setOnClickListener { slimListener?.onCloseSlim() }
    }

    fun setSlimListener(listener: SlimListener) {
        slimListener = listener
    }

    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        // Amount 0 gives an unchanged copy, so each new photo starts unslimmed; the place slider
        // keeps its position.
        slimAmount.progress = 0
        showSlim()
    }

    private fun showSlim() {
        val origin = bitmapOrigin ?: return
        val w = origin.width
        val h = origin.height
        val band = w / 3
        // With w=900: band=300, and place 50 gives left=600*50/100=300, so the band ranges from
        // the left edge to the right edge.
        val left = (w - band) * slimPlace.progress / 100
        // Amount 100 gives narrow=300-150=150 and a result 900-300+150=750 wide; each integer
        // division rounds down.
        val narrow = band - band * slimAmount.progress / 200
        val result = Bitmap.createBitmap(w - band + narrow, h, Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            drawBitmap(origin, Rect(0, 0, left, h), Rect(0, 0, left, h), paint)
            // The band is scaled into narrow pixels, and the right strip moves left by band-narrow
            // so it ends at the result's edge.
            drawBitmap(origin, Rect(left, 0, left + band, h), Rect(left, 0, left + narrow, h), paint)
            drawBitmap(origin, Rect(left + band, 0, w, h), Rect(left + narrow, 0, result.width, h), paint)
        }
        bitmapResult = result
        slimImage.setImageBitmap(result)
    }
}
