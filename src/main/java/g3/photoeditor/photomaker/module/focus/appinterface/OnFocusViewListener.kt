/*
 * Returns the focus screen's result on close or apply; the bitmap may be null.
 */
package g3.photoeditor.photomaker.module.focus.appinterface

import android.graphics.Bitmap

interface OnFocusViewListener {
    fun onClickClose(bitmap: Bitmap?)
    fun onClickApply(bitmap: Bitmap?)
}
