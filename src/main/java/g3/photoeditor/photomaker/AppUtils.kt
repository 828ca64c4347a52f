/*
 * Wraps runtime permission checks and requests, plus the two dialogs shown after a refusal. Both
 * dialogs go through showDialog, differing only in message and positive label. A request's answer
 * arrives later in the activity's onRequestPermissionsResult under the given requestCode. In
 * isPermissionAllow, && binds before ||, so the Android 13 pass covers the storage permission
 * alone.
 */
package g3.photoeditor.photomaker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object AppUtils {
    /**
     * Android 13 and later never grant WRITE_EXTERNAL_STORAGE (target SDK 33+); there, as the
     * platform does for the app's own files, it counts as held.
     */
    @JvmStatic
    fun isPermissionAllow(context: Context, permission: String) =
        permission == Manifest.permission.WRITE_EXTERNAL_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Returns at once; nothing here waits for the user's answer.
     */
    @JvmStatic
    fun requestPermission(activity: Activity, permission: String, requestCode: Int) =
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)

    /** After a denial: [positive] asks again. */
    @JvmStatic
    fun showDenyDialog(activity: Activity, positive: DialogInterface.OnClickListener, negative: DialogInterface.OnClickListener) =
        showDialog(activity, R.string.permission_deny_message, R.string.permission_retry, positive, negative)

    /** When the system no longer asks: [positive] leads to the app settings. */
    @JvmStatic
    fun showRememberDialog(activity: Activity, positive: DialogInterface.OnClickListener, negative: DialogInterface.OnClickListener) =
        showDialog(activity, R.string.permission_remember_message, R.string.permission_open_settings, positive, negative)

    /**
     * The negative button is always Cancel, wired to [negative]; the dialog is shown at once and
     * not returned.
     */
    private fun showDialog(
        activity: Activity, message: Int, button: Int,
        positive: DialogInterface.OnClickListener, negative: DialogInterface.OnClickListener
    ) {
        // AlertDialog buttons dismiss the dialog after calling their listener.
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, positive)
            .setNegativeButton(android.R.string.cancel, negative).show()
    }
}
