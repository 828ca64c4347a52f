/*
 * Smooths skin in the shown photo. Every slider change reads all pixels of the original and blurs
 * that copy. Each pixel that passes the colour test is then pulled toward its blurred twin by the
 * slider's share. The new bitmap is shown and kept for Apply, while Close and Apply only hand off
 * to the listener.
 */
package com.xinlan.imageeditlibrary.editimage.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.utils.BlurMagic
import g3.photoeditor.photomaker.magic.utils.setOnProgress
import kotlinx.android.synthetic.main.skin_view.view.*

/**
 * Skin smoothing: pixels of skin colour are mixed with a blurred copy, as much as the slider says;
 * the rest of the photo stays as it is.
 */
class SkinView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mListener: SkinBeautyListener? = null
    // Edits never change this bitmap, so each slider move starts again from it and strengths never
    // stack.
    private var mBitmapOrigin: Bitmap? = null
    // Null until a photo has been processed, so Apply does nothing before then.
    private var mBitmapResult: Bitmap? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.skin_view, this, true)
        skinSeekBar.setOnProgress { updateSkin() }
        skinBtnClose.setOnClickListener { mListener?.onCloseSkin() }
        skinBtnApply.setOnClickListener { mBitmapResult?.let { mListener?.onApplySkin(it) } }
    }

    fun setSkinBeautyListen(listener: SkinBeautyListener) {
        mListener = listener
    }

    fun setBitmap(bitmap: Bitmap?) {
        mBitmapOrigin = bitmap
        updateSkin()
    }

    private fun updateSkin() {
        val src = mBitmapOrigin ?: return
        val w = src.width
        val h = src.height
        val px = IntArray(w * h)
        src.getPixels(px, 0, w, 0, 0, w, h)
        // The radius is a hundredth of the longer side, at least 1: a 1200×800 photo gives 12, and
        // a 50×50 photo gives 1.
        val blur = BlurMagic.blur(px, w, h, maxOf(1, maxOf(w, h) / 100))
        // A progress of 30 gives a strength of 0.3.
        val strength = skinSeekBar.progress / 100f
        for (i in px.indices) {
            // The colour test reads the original pixel; its blurred twin is only mixed in.
            if (isSkin(px[i])) px[i] = mix(px[i], blur[i], strength)
        }
        mBitmapResult = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { setPixels(px, 0, w, 0, 0, w, h) }
        skinImg.setImageBitmap(mBitmapResult)
    }

    private fun isSkin(color: Int): Boolean {
        val r = color shr 16 and 255
        val g = color shr 8 and 255
        val b = color and 255
        // Example: 0xFFC89678 has r 200, g 150 and b 120. Every bound holds (200 − 120 = 80 and
        // 200 − 150 = 50), so it counts as skin.
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - minOf(g, b) > 15 && r - g > 15
    }

    private fun mix(color: Int, blurColor: Int, strength: Float): Int {
        // Alpha is copied from the original pixel and never blended.
        var out = color and 0xFF000000.toInt()
        for (shift in intArrayOf(16, 8, 0)) {
            val channel = color shr shift and 255
            // Example: channel 200, blurred 100, strength 0.5 gives 200 + (100 − 200) × 0.5 = 150.
            // The result lies between the two values, so it never spills into the next channel's
            // bits.
            out = out or ((channel + ((blurColor shr shift and 255) - channel) * strength).toInt() shl shift)
        }
        return out
    }

    interface SkinBeautyListener {
        fun onCloseSkin()
        fun onApplySkin(bitmap: Bitmap)
    }
}
