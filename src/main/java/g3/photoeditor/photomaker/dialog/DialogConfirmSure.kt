/*
 * Shows a confirm dialog whose listener runs only on the positive button; Cancel has no listener
 * and just dismisses it.
 */
package g3.photoeditor.photomaker.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import g3.photoeditor.photomaker.R
import lib.mylibutils.OnContinueListener

/** Asks the user to confirm before going on; the listener runs on Continue. */
class DialogConfirmSure(private val activity: Activity) {

    fun show(listener: OnContinueListener) {
        // A new dialog is built on each call.
        AlertDialog.Builder(activity)
            .setMessage(R.string.mg_confirm_message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.mg_confirm_continue) { _, _ -> listener.onContinueListener() }
            .show()
    }
}
