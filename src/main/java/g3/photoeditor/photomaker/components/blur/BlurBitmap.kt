/*
 * Shrinks a bitmap and blurs it, returning a new bitmap at the reduced size.
 */
package g3.photoeditor.photomaker.components.blur

import android.graphics.Bitmap
import g3.photoeditor.photomaker.magic.utils.BlurMagic
import kotlin.math.max
import kotlin.math.roundToInt

object BlurBitmap {
    /** A copy of [src] scaled by [scale] and box-blurred, across and then down, over [radius] pixels each side. */
    @JvmStatic
    fun blurBitmap(src: Bitmap, scale: Float, radius: Int): Bitmap {
        // Scale 0.25 on 1000×600 gives 250×150; max(1, …) keeps a tiny scale from asking for a
        // zero size.
        val w = max(1, (src.width * scale).roundToInt())
        val h = max(1, (src.height * scale).roundToInt())
        val px = IntArray(w * h)
        Bitmap.createScaledBitmap(src, w, h, true).getPixels(px, 0, w, 0, 0, w, h)
        return Bitmap.createBitmap(BlurMagic.blur(px, w, h, radius), w, h, Bitmap.Config.ARGB_8888)
    }
}
