// Stand-in for the neural style-transfer model (a TensorFlow Lite model, not served). It paints
// the photo in the style's two colours instead: brightness cut to four steps, each step a blend
// from the style's dark colour to its light one; transparency is kept.
package g3.module.cartoonmodule.model

import android.graphics.Bitmap
import android.graphics.Color

class StyleTransferModel(private val dark: Int, private val light: Int) {

    fun process(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        for (i in px.indices) {
            val c = px[i]
            val lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000
            val t = minOf(lum * 4 / 256, 3) / 3f
            px[i] = Color.argb(
                Color.alpha(c), mix(Color.red(dark), Color.red(light), t),
                mix(Color.green(dark), Color.green(light), t), mix(Color.blue(dark), Color.blue(light), t)
            )
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
    }

    private fun mix(a: Int, b: Int, t: Float) = (a + (b - a) * t).toInt()
}
