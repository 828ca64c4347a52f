package g3.photoeditor.photomaker.components.blur

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.roundToInt

object BlurBitmap {
    /** A copy of [src] scaled by [scale] and box-blurred, across and then down, over [radius] pixels each side. */
    @JvmStatic
    fun blurBitmap(src: Bitmap, scale: Float, radius: Int): Bitmap {
        val w = max(1, (src.width * scale).roundToInt())
        val h = max(1, (src.height * scale).roundToInt())
        val px = IntArray(w * h)
        Bitmap.createScaledBitmap(src, w, h, true).getPixels(px, 0, w, 0, 0, w, h)
        boxBlur(px, w, h, 1, w, radius)
        boxBlur(px, h, w, w, 1, radius)
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Each of [lines] lines of [len] pixels ([step] apart, lines [lineStep] apart) becomes the mean over 2r+1 pixels, edges repeated. */
    private fun boxBlur(px: IntArray, len: Int, lines: Int, step: Int, lineStep: Int, r: Int) {
        val out = IntArray(len)
        val sum = IntArray(4)
        val n = 2 * r + 1
        for (line in 0 until lines) {
            val base = line * lineStep
            fun add(i: Int, sign: Int) {
                val c = px[base + i.coerceIn(0, len - 1) * step]
                for (k in 0..3) sum[k] += sign * (c ushr (24 - 8 * k) and 0xFF)
            }
            sum.fill(0)
            for (i in -r..r) add(i, 1)
            for (i in 0 until len) {
                out[i] = (sum[0] / n shl 24) or (sum[1] / n shl 16) or (sum[2] / n shl 8) or (sum[3] / n)
                add(i - r, -1)
                add(i + r + 1, 1)
            }
            for (i in 0 until len) px[base + i * step] = out[i]
        }
    }
}
