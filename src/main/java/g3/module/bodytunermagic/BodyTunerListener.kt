/*
 * Callbacks from the body tuner panel: close, or apply with the stretched bitmap.
 */
package g3.module.bodytunermagic

import android.graphics.Bitmap

interface BodyTunerListener {
    fun onCloseBodyTuner()
    fun onApplyBodyTuner(bitmap: Bitmap)
}
