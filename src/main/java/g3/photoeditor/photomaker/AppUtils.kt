package g3.photoeditor.photomaker

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object AppUtils {
    @JvmStatic
    fun isPermissionAllow(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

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

    private fun showDialog(
        activity: Activity, message: Int, button: Int,
        positive: DialogInterface.OnClickListener, negative: DialogInterface.OnClickListener
    ) {
        AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, positive)
            .setNegativeButton(android.R.string.cancel, negative).show()
    }
}
