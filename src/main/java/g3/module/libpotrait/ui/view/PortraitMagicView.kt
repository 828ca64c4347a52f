/*
 * Panel that makes a portrait: setBitmapOrigin shows the photo and starts the person cut-out. Once
 * the cut-out arrives, updatePortrait blurs the photo by the slider value and draws the sharp
 * cut-out on top. Every slider move rebuilds the result from the original, so blurs never stack.
 * Apply sends the latest result and does nothing until one exists.
 */
package g3.module.libpotrait.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.utils.BlurMagic
import g3.photoeditor.photomaker.magic.utils.setOnProgress
import kotlinx.android.synthetic.main.portrait_view.view.*
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Portrait: the person cut out by CutBodySDK is set sharp over a blurred copy of the photo. The
 * slider sets the blur.
 */
class PortraitMagicView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mListener: PortraitBeautyListener? = null
    private var mBitmapOrigin: Bitmap? = null
    private var mBitmapCut: Bitmap? = null
    private var mBitmapResult: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.portrait_view, this, true)
        portraitSeekBar.setOnProgress { updatePortrait() }
        portraitBtnClose.setOnClickListener { mListener?.onClose() }
        portraitBtnApply.setOnClickListener { mBitmapResult?.let { mListener?.onApply(it) } }
    }

    fun setPortraitBeautyListen(listener: PortraitBeautyListener) {
        mListener = listener
    }

    fun setBitmapOrigin(bitmap: Bitmap) {
        mBitmapOrigin = bitmap
        mBitmapCut = null
        mBitmapResult = null
        portraitImg.setImageBitmap(bitmap)
        CutBodySDK(context) {
            // A cut-out that arrives after another photo has been set belongs to the old photo and
            // is dropped.
            if (mBitmapOrigin === bitmap) {
                mBitmapCut = it
                updatePortrait()
            }
        }.onCreate(bitmap)
    }

    private fun updatePortrait() {
        // Slider moves made before the cut-out exists do nothing.
        val origin = mBitmapOrigin ?: return
        val cut = mBitmapCut ?: return
        // The radius grows with the slider and the photo's longer side: progress 50 on a 2000 px
        // photo gives 1 + 100000 / 1000 = 101, and progress 0 still gives 1.
        val result = BlurMagic.blur(origin, 1 + portraitSeekBar.progress * maxOf(origin.width, origin.height) / 1000)
        // Drawn at its own size from the corner, the cut-out covers the blurred person with sharp
        // pixels.
        Canvas(result).drawBitmap(cut, 0f, 0f, null)
        mBitmapResult = result
        portraitImg.setImageBitmap(result)
    }

    interface PortraitBeautyListener {
        fun onClose()
        fun onApply(bitmap: Bitmap)
    }
}
