/*
 * Callbacks from the style panel: close, or apply with a bitmap that may be null.
 */
package g3.module.cartoonmodule

import android.graphics.Bitmap

interface IStyleTransferCallback {
    fun onClose()
    fun onApply(bitmap: Bitmap?)
}
