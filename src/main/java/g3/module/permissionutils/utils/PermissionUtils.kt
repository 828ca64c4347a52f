package g3.module.permissionutils.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

private const val PREFS_ASKED = "permission_asked"

/**
 * Granted: onPermissionGranted. Otherwise a permission the system wants explained gets the
 * rationale callback; one asked before that the system no longer asks for is permanently denied
 * (the callback may open the app's settings, answered to requestCode); else the system is asked.
 */
fun requestPermissionsActivity(
    activity: Activity, permissions: Array<String>, requestCode: Int, listener: RequestPermissionListener
) {
    val denied = permissions.filter {
        ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
    }
    val asked = activity.getSharedPreferences(PREFS_ASKED, Context.MODE_PRIVATE)
    val request = {
        asked.edit().apply { denied.forEach { putBoolean(it, true) } }.apply()
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
    when {
        denied.isEmpty() -> listener.onPermissionGranted()
        denied.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
            listener.onPermissionRationaleShouldBeShown(request)
        denied.all { asked.getBoolean(it, false) } -> listener.onPermissionPermanentlyDenied {
            activity.startActivityForResult(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)),
                requestCode
            )
        }
        else -> request()
    }
}

/** Sorts the answer to codePermission's request: all granted, to be explained, or refused for good. */
fun handleOnRequestPermissionResult(
    activity: Activity, codePermission: Int, requestCode: Int, permissions: Array<String>,
    grantResults: IntArray, listener: PermissionResultListener
) {
    if (requestCode != codePermission) return
    when {
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED } ->
            listener.onPermissionGranted()
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
            listener.onPermissionRationaleShouldBeShown()
        else -> listener.onPermissionPermanentlyDenied()
    }
}
