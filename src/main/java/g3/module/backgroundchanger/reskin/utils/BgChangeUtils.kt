/*
 * Helpers for the background changer. One builds the list path from the shared data folder in
 * ViewUtils. One shows a notice whose dismissal, by button or otherwise, runs a callback. One
 * gives a quick blur by scaling down and back up.
 */
package g3.module.backgroundchanger.reskin.utils

import android.app.AlertDialog
import android.content.Context
import android.graphics.Bitmap
import g3.module.backgroundchanger.R

object BgChangeUtils {
    const val urlApi = "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/"

    /** The path of the list background_magic_[name].json in the data folder, as BgChangeModule builds it. */
    fun parameterApi(name: String) =
        "o/API%2F" + ViewUtils.folderApi + "%2Fbackground_magic_" + name + ".json?alt=media&token=YOUR_STORAGE_TOKEN"

    /** Tells the user no person was found; onclick runs when the dialog goes away. */
    fun showDialogPeople(context: Context, onclick: () -> Unit) {
        AlertDialog.Builder(context).setMessage(R.string.bgchange_no_people)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onclick() }
            .show()
    }

    /** A blurred copy: scaled down by 1 + radius / 4 (radius 0..100) and smoothly back up. */
    fun blur(bitmap: Bitmap, radius: Int): Bitmap {
        // Integer division: radius 40 gives f = 11, so a 1000 x 800 bitmap goes down to 90 x 72
        // and back up; radius 0 to 3 gives f = 1.
        val f = 1 + radius / 4
        // Here the input itself comes back, not a copy, so a caller must not recycle one while
        // still using the other.
        if (f == 1) return bitmap
        val small = Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / f), maxOf(1, bitmap.height / f), true)
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
    }
}
