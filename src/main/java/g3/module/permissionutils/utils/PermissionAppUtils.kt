package g3.module.permissionutils.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import g3.photoeditor.photomaker.R

object PermissionAppUtils {
    /** Explains why the photos are needed: Allow asks again, Cancel gives up. */
    fun showDialogAllow(activity: Activity, onAllow: () -> Unit, onCancel: () -> Unit) =
        show(activity, R.string.permission_message_allow, R.string.permission_allow, onAllow, onCancel)

    /** The permission was refused for good: Settings opens the app's settings, Cancel gives up. */
    fun showDialogDenied(activity: Activity, onOpenSetting: () -> Unit, onCancel: () -> Unit) =
        show(activity, R.string.permission_message_denied, R.string.permission_setting, onOpenSetting, onCancel)

    private fun show(activity: Activity, message: Int, ok: Int, onOk: () -> Unit, onCancel: () -> Unit) {
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(ok) { _, _ -> onOk() }
            .setNegativeButton(R.string.permission_cancel) { _, _ -> onCancel() }
            .setCancelable(false)
            .show()
    }
}
