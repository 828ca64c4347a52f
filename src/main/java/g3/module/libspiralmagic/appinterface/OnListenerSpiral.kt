/*
 * Callbacks for the spiral panel: Apply's bitmap may be null, and Focus passes the current
 * cut-out.
 */
package g3.module.libspiralmagic.appinterface

import android.graphics.Bitmap

interface OnListenerSpiral {
    fun onClickApply(bitmap: Bitmap?)
    fun onClickCancel()
    fun onClickFocus(bitmap: Bitmap?)
    fun onShowDialogLock()
}
