/*
 * Wraps one AlertDialog with three buttons mapped to the three callbacks. creative must run before
 * show or hideDialog, which do nothing while no dialog has been built.
 */
package g3.module.dialogmagic.unlock

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import g3.photoeditor.photomaker.R

/**
 * Offers to unlock a locked tool: watch a video ([onWatchVideo]), close ([onClose]) or buy VIP
 * ([onBuyVip]).
 */
class DiaLogUnlockAds(
    private val activity: Activity,
    private val onWatchVideo: () -> Unit,
    private val onClose: () -> Unit,
    private val onBuyVip: () -> Unit
) {
    private var dialog: AlertDialog? = null

    /** Builds the dialog for the tool named [nameTool]; show() opens it. */
    fun creative(nameTool: String): DiaLogUnlockAds {
        // Each call builds a new dialog and drops the reference to the old one, so hideDialog
        // afterwards reaches only the newest.
        dialog = AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.mg_unlock_title, nameTool))
            .setPositiveButton(R.string.mg_unlock_video) { _, _ -> onWatchVideo() }
            .setNeutralButton(R.string.mg_unlock_vip) { _, _ -> onBuyVip() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onClose() }
            .create()
        return this
    }

    fun show() {
        dialog?.show()
    }

    fun hideDialog() {
        dialog?.dismiss()
    }
}
