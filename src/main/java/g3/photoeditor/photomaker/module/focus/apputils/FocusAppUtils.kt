/*
 * Collects stateless helpers for the focus and double exposure screens: blurring, toasts, fade
 * animations and pixel sizing.
 */
package g3.photoeditor.photomaker.module.focus.apputils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Toast
import g3.photoeditor.photomaker.magic.utils.BlurMagic

object FocusAppUtils {
    /**
     * Read from system resources on each access, so it reflects the default display, not the app's
     * context.
     */
    val displayMetrics: DisplayMetrics
        get() = Resources.getSystem().displayMetrics

    /** Box blur (two passes each way) of the given radius; the input stays untouched. */
    fun blurBitmap(context: Context, bitmap: Bitmap, radius: Int): Bitmap? {
        val w = bitmap.width
        val h = bitmap.height
        var px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        // Two box passes weight neighbours as a tent, heavier near the centre, giving a smoother
        // blur than one pass.
        repeat(2) { px = BlurMagic.blur(px, w, h, radius) }
        return Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888)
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

    /**
     * Example: density 2.75 turns 16 dp into 44 px.
     */
    fun dpToPx(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        view.layoutParams = view.layoutParams.apply {
            // Reassigning the params requests a new layout; the view must already have them.
            this.width = width
            this.height = height
        }
    }
}
