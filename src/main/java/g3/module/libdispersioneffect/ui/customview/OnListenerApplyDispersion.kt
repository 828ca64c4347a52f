/*
 * Panel callbacks; Apply may receive null when no mask has been applied.
 */
package g3.module.libdispersioneffect.ui.customview

import android.graphics.Bitmap

interface OnListenerApplyDispersion {
    fun onClickCancel()
    fun onClickApply(bitmap: Bitmap?)
}
