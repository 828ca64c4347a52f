/*
 * Blurs by sliding a window of 2×radius+1 pixels along every row and then along every column of
 * that result, averaging A, R, G and B separately. Each step adds the entering pixel and subtracts
 * the leaving one, so the cost does not grow with the radius; radius 0 copies the image.
 */
package g3.photoeditor.photomaker.magic.utils

import android.graphics.Bitmap
import android.widget.SeekBar

/**
 * Box blur in software (a horizontal then a vertical running mean, edges clamped), for the
 * sketch, skin and portrait panels, the blur screen (BlurBitmap) and focus (FocusAppUtils).
 */
object BlurMagic {

    fun blur(src: Bitmap, radius: Int): Bitmap {
        val w = src.width
        val h = src.height
        val px = IntArray(w * h)
        src.getPixels(px, 0, w, 0, 0, w, h)
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply {
            setPixels(blur(px, w, h, radius), 0, w, 0, 0, w, h)
        }
    }

    fun blur(px: IntArray, w: Int, h: Int, radius: Int): IntArray {
        val tmp = IntArray(px.size)
        val out = IntArray(px.size)
        pass(px, tmp, w, h, radius, 1, w)
        // A step of w and a lineStep of 1 make this pass walk down columns.
        pass(tmp, out, h, w, radius, w, 1)
        return out
    }

    private fun pass(src: IntArray, dst: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        val n = 2 * r + 1
        val sum = IntArray(4)
        for (line in 0 until lines) {
            val base = line * lineStep
            sum.fill(0)
            // Seeds the window for position 0; indexes below 0 clamp to the first pixel, so with
            // r=1 and a row a,b,c,d the sum starts at 2a+b.
            for (k in -r..r) add(sum, src[base + k.coerceIn(0, len - 1) * step], 1)
            for (i in 0 until len) {
                // Integer division truncates: 2a+b with a=10, b=20 and n=3 gives 13.
                dst[base + i * step] =
                    (sum[0] / n shl 24) or (sum[1] / n shl 16) or (sum[2] / n shl 8) or (sum[3] / n)
                add(sum, src[base + (i - r).coerceAtLeast(0) * step], -1)
                add(sum, src[base + (i + r + 1).coerceAtMost(len - 1) * step], 1)
            }
        }
    }

    private fun add(sum: IntArray, c: Int, sign: Int) {
        sum[0] += sign * (c ushr 24)
        sum[1] += sign * (c shr 16 and 255)
        sum[2] += sign * (c shr 8 and 255)
        sum[3] += sign * (c and 255)
    }
}

/** Runs [onChange] with the progress each time the bar moves. */
fun SeekBar.setOnProgress(onChange: (Int) -> Unit) {
    setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        // Also fires when progress is set from code, since fromUser is ignored.
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = onChange(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar?) {}
        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    })
}
