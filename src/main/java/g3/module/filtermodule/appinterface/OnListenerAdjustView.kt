/*
 * AdjustCustomView calls it on Cancel, and on Apply with the adjusted bitmap.
 */
package g3.module.filtermodule.appinterface

import android.graphics.Bitmap

interface OnListenerAdjustView {
    fun onClickCancel()
    fun onClickApply(bitmap: Bitmap?)
}
