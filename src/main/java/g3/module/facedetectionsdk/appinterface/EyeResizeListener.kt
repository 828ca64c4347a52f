/*
 * Callbacks from the eye tool: closing it, or applying with the result.
 */
package g3.module.facedetectionsdk.appinterface

import android.graphics.Bitmap

interface EyeResizeListener {
    fun onClickClose()
    fun onClickApplyEyeResize(bitmapSave: Bitmap)
}
