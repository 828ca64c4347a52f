package g3.photoeditor.photomaker.module.focus.apputils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Toast

object FocusAppUtils {
    val displayMetrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics

    /** Box blur (two passes each way) of the given radius; the input stays untouched. */
    fun blurBitmap(context: Context, bitmap: Bitmap, radius: Int): Bitmap? {
        val w = bitmap.width
        val h = bitmap.height
        var px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        repeat(2) {
            px = boxBlur(px, w, h, radius, 1, w)
            px = boxBlur(px, h, w, radius, w, 1)
        }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Averages each run of len pixels (step apart, runs lineStep apart) over a 2r+1 window. */
    private fun boxBlur(src: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int): IntArray {
        val out = IntArray(src.size)
        val sum = IntArray(4)
        for (line in 0 until lines) {
            val start = line * lineStep
            sum.fill(0)
            for (i in -r..r) add(sum, src[start + i.coerceIn(0, len - 1) * step], 1)
            for (i in 0 until len) {
                val n = 2 * r + 1
                out[start + i * step] = (sum[0] / n shl 24) or (sum[1] / n shl 16) or (sum[2] / n shl 8) or (sum[3] / n)
                add(sum, src[start + (i + r + 1).coerceAtMost(len - 1) * step], 1)
                add(sum, src[start + (i - r).coerceAtLeast(0) * step], -1)
            }
        }
        return out
    }

    private fun add(sum: IntArray, c: Int, sign: Int) {
        sum[0] += sign * (c ushr 24)
        sum[1] += sign * (c shr 16 and 255)
        sum[2] += sign * (c shr 8 and 255)
        sum[3] += sign * (c and 255)
    }

    fun showToast(activity: Activity, resId: Int) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show()
    }

    fun fadeInView(view: View) {
        view.visibility = View.VISIBLE
        view.startAnimation(AlphaAnimation(0f, 1f).apply { duration = 250 })
    }

    fun fadeOutView(view: View) {
        view.startAnimation(AlphaAnimation(1f, 0f).apply { duration = 250 })
        view.visibility = View.GONE
    }

    fun dpToPx(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        view.layoutParams = view.layoutParams.apply {
            this.width = width
            this.height = height
        }
    }
}
