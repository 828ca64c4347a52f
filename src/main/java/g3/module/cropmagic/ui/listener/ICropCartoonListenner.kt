/*
 * Crop panel callbacks: skip, apply with the cropped bitmap, or close.
 */
package g3.module.cropmagic.ui.listener

import android.graphics.Bitmap

interface ICropCartoonListenner {
    fun onSkipClick()
    fun onApplyCrop(bitmap: Bitmap)
    fun onClose()
}
