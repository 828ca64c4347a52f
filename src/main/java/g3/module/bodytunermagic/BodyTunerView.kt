/*
 * Drives the body tuner panel. Both sliders and setBitmap lead to showBody, which rebuilds the
 * result from the untouched origin each time, so changes never stack. Apply hands the latest
 * result to the listener, and close only reports. Until setBitmap is called with a bitmap, nothing
 * is drawn and Apply does nothing.
 */
package g3.module.bodytunermagic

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
import kotlinx.android.synthetic.main.body_tuner_view.view.*

/**
 * Body tuner panel: a band a third of the photo high, placed by the first slider, is stretched by
 * the second slider from half (at 0) through its own height (at the middle) to one and a half
 * times it; the photo gets shorter or taller by as much.
 */
class BodyTunerView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private var bodyListener: BodyTunerListener? = null
    private var bitmapOrigin: Bitmap? = null
    private var bitmapResult: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.body_tuner_view, this, true)
        bodyPlace.setOnProgress { showBody() }
        bodyAmount.setOnProgress { showBody() }
        bodyApply.setOnClickListener { bitmapResult?.let { bodyListener?.onApplyBodyTuner(it) } }
        bodyClose.setOnClickListener { bodyListener?.onCloseBodyTuner() }
    }

    fun setOnBodyListener(listener: BodyTunerListener) {
        bodyListener = listener
    }

    fun setBitmap(bitmap: Bitmap?) {
        bitmapOrigin = bitmap
        bitmapResult = null
        bodyImage.setImageBitmap(bitmap)
        // 50 is the neutral stretch; the explicit showBody below renders even if setting the
        // progress triggers nothing.
        bodyAmount.progress = 50
        showBody()
    }

    private fun showBody() {
        val origin = bitmapOrigin ?: return
        val w = origin.width
        val h = origin.height
        val band = h / 3
        // Example: h = 900 gives band 300. Place 50 puts top at 600 * 50 / 100 = 300, and amount
        // 100 makes tall 300 * 150 / 100 = 450, so the result is 1050 high; amount 0 gives 750.
        val top = (h - band) * bodyPlace.progress / 100
        val tall = band * (50 + bodyAmount.progress) / 100
        val result = Bitmap.createBitmap(w, h - band + tall, Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            // The part above the band is copied as is, the band is scaled into tall rows, and the
            // rest moves down by tall - band.
            drawBitmap(origin, Rect(0, 0, w, top), Rect(0, 0, w, top), paint)
            drawBitmap(origin, Rect(0, top, w, top + band), Rect(0, top, w, top + tall), paint)
            drawBitmap(origin, Rect(0, top + band, w, h), Rect(0, top + tall, w, result.height), paint)
        }
        bitmapResult = result
        bodyImage.setImageBitmap(result)
    }
}
