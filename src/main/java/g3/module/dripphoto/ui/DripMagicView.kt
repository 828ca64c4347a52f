/*
 * setBitmap shows the photo at once and starts the cut-out, and when CutBodySDK answers, showDrip
 * composes the result and shows it. Each swatch tap takes that swatch's colour and composes again,
 * and Apply hands the latest result to the listener. The cut-out and result are cleared on each
 * new photo, so Apply does nothing until the new cut arrives.
 */
package g3.module.dripphoto.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import g3.photoeditor.photomaker.R
import kotlinx.android.synthetic.main.drip_magic_view.view.*
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Drip panel: the person, cut out by CutBodySDK, set over the chosen colour with a darker shadow
 * that drips down below it in long and short streaks.
 */
class DripMagicView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    interface DripListener {
        fun onSaveDrip(bitmap: Bitmap)
        fun onCloseDrip()
    }

    private var dripListener: DripListener? = null
    private var bitmapCut: Bitmap? = null
    private var bitmapResult: Bitmap? = null
    private var color = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.drip_magic_view, this, true)
        // Swatch backgrounds must be plain colour drawables for these casts; the first swatch
        // gives the starting colour.
        color = (dripColor1.background as ColorDrawable).color
        for (swatch in listOf(dripColor1, dripColor2, dripColor3, dripColor4)) {
            swatch.setOnClickListener {
                color = (it.background as ColorDrawable).color
                showDrip()
            }
        }
        dripApply.setOnClickListener { bitmapResult?.let { dripListener?.onSaveDrip(it) } }
        dripClose.setOnClickListener { dripListener?.onCloseDrip() }
    }

    fun setDripListener(listener: DripListener) {
        dripListener = listener
    }

    fun setBitmap(bitmap: Bitmap) {
        bitmapCut = null
        bitmapResult = null
        dripImage.setImageBitmap(bitmap)
        CutBodySDK(context) {
            bitmapCut = it
            showDrip()
        }.onCreate(bitmap)
    }

    private fun showDrip() {
        // Before the cut-out arrives, a colour tap only stores the colour, which is used once the
        // cut-out comes.
        val cut = bitmapCut ?: return
        val w = cut.width
        val h = cut.height
        val px = IntArray(w * h)
        cut.getPixels(px, 0, w, 0, 0, w, h)
        val drip = IntArray(w * h)
        // The shadow halves each channel and is opaque: (200, 100, 50) gives (100, 50, 25).
        val shadow = Color.rgb(Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2)
        // Columns are grouped in bands streak pixels wide that alternate long and short drips. At
        // width 1200 and height 1200, columns 0..99 drip 200 pixels, columns 100..199 drip 75, and
        // so on.
        val streak = maxOf(1, w / 12)
        for (x in 0 until w) {
            val length = if (x / streak % 2 == 0) h / 6 else h / 16
            var left = 0
            for (y in 0 until h) {
                val i = y * w + x
                // Scanning down each column, every visible pixel refills the counter. The shadow
                // therefore starts below each run of visible pixels and stops after length
                // transparent pixels or at the next visible one.
                if (Color.alpha(px[i]) > 0) {
                    left = length
                } else if (left > 0) {
                    drip[i] = shadow
                    left--
                }
            }
        }
        // Layers from the bottom up: the solid colour, then the drip pixels (untouched entries are
        // 0, fully transparent), then the cut-out on top.
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(result).apply {
            drawColor(color)
            drawBitmap(Bitmap.createBitmap(drip, w, h, Bitmap.Config.ARGB_8888), 0f, 0f, null)
            drawBitmap(cut, 0f, 0f, null)
        }
        bitmapResult = result
        dripImage.setImageBitmap(result)
    }
}
