/*
 * Callbacks of the cartoon panel; onApply's bitmap is null if no photo was ever set.
 */
package g3.photoeditor.photomaker.cartoonmagic.callback

import android.graphics.Bitmap

interface ICartoonListener {
    fun onClose()
    fun onApply(bitmap: Bitmap?)
}
