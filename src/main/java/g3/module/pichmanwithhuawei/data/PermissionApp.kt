package g3.module.pichmanwithhuawei.data

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import g3.module.pichmanwithhuawei.util.UtilView

/** Asks for UtilView.PERMISSIONS and tells the listener whether all were granted. */
class PermissionApp(activity: Activity, private val listener: PermissionListener) {
    interface PermissionListener {
        fun permissionSuccess(requestBack: Boolean)
    }

    fun requestPermission(activity: Activity) {
        if (hasPermissions(activity, *UtilView.PERMISSIONS)) listener.permissionSuccess(true)
        else ActivityCompat.requestPermissions(activity, UtilView.PERMISSIONS, REQUEST_CODE)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, activity: Activity) {
        if (requestCode == REQUEST_CODE) {
            listener.permissionSuccess(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    fun hasPermissions(context: Context, vararg permissions: String) =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    fun gotoDetailSettings(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }

    companion object {
        const val REQUEST_CODE = 1201
    }
}
