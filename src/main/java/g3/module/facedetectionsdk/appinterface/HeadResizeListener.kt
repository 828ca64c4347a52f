/*
 * Callbacks from the head tool: applying with the result, or closing.
 */
package g3.module.facedetectionsdk.appinterface

import android.graphics.Bitmap

interface HeadResizeListener {
    fun onClickApplyHeadResize(bitmapSave: Bitmap)
    fun onClickClose()
}
