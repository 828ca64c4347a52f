// Stand-in for the cartoon GAN model (a TensorFlow Lite model, not served). It draws a plain
// cartoon look instead: each colour channel cut to `levels` steps, and black edges where the
// brightness changes sharply between neighbours; transparency is kept.
package g3.photoeditor.photomaker.cartoonmagic.model

import android.graphics.Bitmap
import android.graphics.Color
import kotlin.math.abs

class CartoonModel(private val levels: Int) {

    fun process(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        val lum = IntArray(w * h) { (Color.red(px[it]) * 299 + Color.green(px[it]) * 587 + Color.blue(px[it]) * 114) / 1000 }
        val out = IntArray(w * h) { i ->
            val x = i % w
            val y = i / w
            val gx = lum[y * w + minOf(x + 1, w - 1)] - lum[y * w + maxOf(x - 1, 0)]
            val gy = lum[minOf(y + 1, h - 1) * w + x] - lum[maxOf(y - 1, 0) * w + x]
            val c = px[i]
            if (abs(gx) + abs(gy) > EDGE) Color.argb(Color.alpha(c), 0, 0, 0)
            else Color.argb(Color.alpha(c), step(Color.red(c)), step(Color.green(c)), step(Color.blue(c)))
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }

    private fun step(v: Int): Int {
        val size = 255f / (levels - 1)
        return (Math.round(v / size) * size).toInt()
    }

    companion object {
        private const val EDGE = 64
    }
}
