/*
 * Callbacks for the sticker panel; Close is always sent null and Apply gets the layer's result.
 */
package g3.module.libstickermagic.appinterface

import android.graphics.Bitmap

interface OnListenerOnlySticker {
    fun onClickApply(bitmap: Bitmap?)
    fun onPickImage()
    fun onShowDialogLock()
    fun onClickClose(bitmap: Bitmap?)
}
