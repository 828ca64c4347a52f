/*
 * Callbacks for the focus panel; both pass a cut-out, which may be null, together with the key
 * given to the panel.
 */
package g3.module.libspiralmagic.appinterface

import android.graphics.Bitmap

interface OnListenerApplySpiralFocus {
    fun onClickCancel(bitmap: Bitmap?, keyFocus: String)
    fun onClickApply(bitmap: Bitmap?, keyFocus: String)
}
