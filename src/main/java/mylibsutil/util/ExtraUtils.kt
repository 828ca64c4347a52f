/*
 * Helpers callable as statics from Java: a null-or-blank text test, removal of a global layout
 * listener, and opening the app details screen in system settings.
 */
package mylibsutil.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewTreeObserver

object ExtraUtils {
    @JvmStatic
    fun isBlank(text: String?) = text.isNullOrBlank()

    @JvmStatic
    fun removeGlobalOnLayoutListener(view: View, listener: ViewTreeObserver.OnGlobalLayoutListener) =
        view.viewTreeObserver.removeOnGlobalLayoutListener(listener)

    /** Opens the system settings page of the app [packageName]. */
    @JvmStatic
    fun openAppSettings(context: Context, packageName: String) = context.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
    )
}
