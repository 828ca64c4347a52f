/*
 * Small helpers for the home module: unit conversion, screen metrics, view resizing in pixels, a
 * locale check and short toasts.
 */
package g3.photoeditor.photomaker.module.homescreen.apputils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.widget.Toast
import java.util.Locale

object MagicHomeAppUtils {
    /**
     * Example: 16 dp at density 2 gives 32 px.
     */
    fun dpToPx(dp: Float, context: Context): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

    /**
     * Uses the system resources, so it reads the device screen without needing a context.
     */
    fun getDisplayMetrics(): DisplayMetrics = Resources.getSystem().displayMetrics

    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        view.layoutParams = view.layoutParams.apply { this.width = width; this.height = height }
    }

    fun resizeViewWidthByPixel(view: View, width: Int) {
        view.layoutParams = view.layoutParams.apply { this.width = width }
    }

    /**
     * True for a default locale whose language is vi, in any letter case.
     */
    fun isLocaleVn(): Boolean = Locale.getDefault().language.equals("vi", true)

    fun showToast(activity: Activity, resId: Int) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show()
    }
}
