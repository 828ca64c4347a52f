/*
 * Converts dp to pixels by screen density over the 160-dpi baseline: 10 dp at 480 dpi is 30 px.
 */
package g3.movepic.module.openapp.utils

import android.content.Context
import android.util.DisplayMetrics

object UtilViewOpenApp {
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float =
        dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}
