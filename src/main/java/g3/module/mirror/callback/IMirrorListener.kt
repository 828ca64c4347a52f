package g3.module.mirror.callback

import android.graphics.Bitmap

interface IMirrorListener {
    fun onCloseClick()
    fun onApplyClick(bitmap: Bitmap)
}
