/*
 * Previews the photo tinted by a hue chosen on the slider, always recomputed from the stored
 * original so tints never stack. setBitmap stores the photo and resets the slider to 0, showTone
 * rewrites a pixel array and builds a new bitmap from it, and Apply hands on that last result.
 */
package g3.module.tonemagic.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.utils.setOnProgress
import kotlinx.android.synthetic.main.tone_view.view.*

/**
 * Tone panel: the slider picks the hue (1..360) of a colour tone laid half over the photo, in
 * step with each pixel's brightness; at 0 the photo stays as it is.
 */
class ToneView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    interface ToneListener {
        fun onCloseTone()
        fun onApplyTone(bitmap: Bitmap)
    }

    private var toneListener: ToneListener? = null
    private var bitmapOrigin: Bitmap? = null
    private var bitmapResult: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.tone_view, this, true)
        toneSeekBar.setOnProgress { showTone() }
        toneApply.setOnClickListener { bitmapResult?.let { toneListener?.onApplyTone(it) } }
        toneClose.setOnClickListener { toneListener?.onCloseTone() }
    }

    fun setToneListener(listener: ToneListener) {
        toneListener = listener
    }

    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        toneSeekBar.progress = 0
        showTone()
    }

    private fun showTone() {
        val origin = bitmapOrigin ?: return
        val w = origin.width
        val h = origin.height
        val px = IntArray(w * h)
        origin.getPixels(px, 0, w, 0, 0, w, h)
        // At 0 the pixels are copied unchanged into a fresh bitmap.
        if (toneSeekBar.progress > 0) {
            // Full saturation and value, so the tone is the pure colour of that hue.
            val tone = Color.HSVToColor(floatArrayOf(toneSeekBar.progress.toFloat(), 1f, 1f))
            for (i in px.indices) {
                val c = px[i]
                // Weighted brightness in 0..255, green counting most: black gives 0, white 255.
                val light = (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000
                // Each channel averages the original with the tone scaled by brightness, and alpha
                // is kept. Gray (100,100,100) under hue 120, pure green, gives (50, 100, 50).
                px[i] = Color.argb(
                    Color.alpha(c),
                    (Color.red(c) + Color.red(tone) * light / 255) / 2,
                    (Color.green(c) + Color.green(tone) * light / 255) / 2,
                    (Color.blue(c) + Color.blue(tone) * light / 255) / 2
                )
            }
        }
        val result = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
        bitmapResult = result
        toneImage.setImageBitmap(result)
    }
}
