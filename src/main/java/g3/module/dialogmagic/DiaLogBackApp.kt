/*
 * Shows a confirm dialog before leaving; only the positive button runs the exit callback, and the
 * negative one just closes the dialog.
 */
package g3.module.dialogmagic

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import g3.photoeditor.photomaker.R

/** Asks before leaving the editor; [onExit] runs when the user confirms. */
class DiaLogBackApp(private val activity: Activity, private val onExit: () -> Unit) {

    fun show() {
        // Each call builds and shows a new dialog, and nothing keeps a reference to it.
        AlertDialog.Builder(activity)
            .setMessage(R.string.mg_back_message)
            .setNegativeButton(R.string.mg_back_stay, null)
            .setPositiveButton(R.string.mg_back_exit) { _, _ -> onExit() }
            .show()
    }
}
