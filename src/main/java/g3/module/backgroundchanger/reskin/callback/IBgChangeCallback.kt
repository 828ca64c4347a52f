/*
 * Callbacks a background-changer screen receives for applied results, saving, closing and a lock
 * dialog; only the two color callbacks require a non-null Bitmap.
 */
package g3.module.backgroundchanger.reskin.callback

import android.graphics.Bitmap

interface IBgChangeCallback {
    fun onApplyGradientColor(bitmap: Bitmap)
    fun onApplySingleColor(bitmap: Bitmap)
    fun onClose()

    fun onSaveBackground(bitmap: Bitmap?)
    fun onApplyBGChange(bitmap: Bitmap?)

    fun onApplyEffect(bitmap: Bitmap?)

    fun onApplyEmoji(bitmap: Bitmap?)
    fun onApplyBlur(bitmap: Bitmap?)

    fun showDialogLock()
}
