/*
 * Shows one glitch look of the photo, rebuilt from the original by Utils whenever the look or the
 * slider changes, so effects never stack. The looks come from a string array, and the index picks
 * the effect. Looks 0 and 1 are free; every look from 2 on uses both effects. unlockVip only
 * redraws the lock icons and keeps the current look.
 */
package g3.module.cameraglitch.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import g3.module.cameraglitch.util.Utils
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.utils.setOnProgress
import g3.photoeditor.photomaker.magic.vip.InApp
import kotlinx.android.synthetic.main.glitch_view.view.*

/**
 * Glitch looks (colour channels shifted apart, bands of lines moved sideways, or both) with a
 * strength slider. The looks past the free ones are for VIP: until unlockVip, choosing one calls
 * onShowDialog.
 */
class ImageGlitchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mListener: GlitchListener? = null
    private var mBitmapOrigin: Bitmap? = null
    private var mBitmapResult: Bitmap? = null
    private var mCurrentLook = 0
    // Read once at construction; after that only unlockVip changes it.
    private var mIsVip = InApp.isVip()

    init {
        LayoutInflater.from(context).inflate(R.layout.glitch_view, this, true)
        resources.getStringArray(R.array.glitch_looks).forEachIndexed { index, name ->
            glitchLayoutLooks.addView(TextView(context).apply {
                text = name
                setPadding(24, 16, 24, 16)
                setOnClickListener { selectLook(index) }
            })
        }
        updateLooks()
        glitchSeekBar.setOnProgress { updateGlitch() }
        glitchBtnClose.setOnClickListener { mListener?.closeGlitch() }
        // Nothing is sent before the first setBitmap, since no result exists yet.
        glitchBtnApply.setOnClickListener { mBitmapResult?.let { mListener?.saveBitmap(it) } }
    }

    fun setImageGlitchListener(listener: GlitchListener) {
        mListener = listener
    }

    fun setBitmap(bitmap: Bitmap) {
        mBitmapOrigin = bitmap
        updateGlitch()
    }

    fun unlockVip(unlock: Boolean) {
        mIsVip = unlock
        updateLooks()
    }

    private fun isLocked(look: Int) = look >= FREE_LOOKS && !mIsVip

    private fun selectLook(look: Int) {
        // A locked look leaves the current one selected and only asks the listener for its dialog.
        if (isLocked(look)) {
            mListener?.onShowDialog()
            return
        }
        mCurrentLook = look
        updateLooks()
        updateGlitch()
    }

    private fun updateLooks() {
        // Every child is cast to TextView, so the looks row must hold only the labels init adds.
        for (i in 0 until glitchLayoutLooks.childCount) {
            (glitchLayoutLooks.getChildAt(i) as TextView).apply {
                setTextColor(ContextCompat.getColor(context, if (i == mCurrentLook) R.color.panels_6a_selected else R.color.panels_6a_text))
                setCompoundDrawablesWithIntrinsicBounds(0, 0, if (isLocked(i)) R.drawable.panels_6a_lock else 0, 0)
            }
        }
    }

    private fun updateGlitch() {
        val src = mBitmapOrigin ?: return
        // Strength 0 gives an unshifted copy in both effects.
        val strength = glitchSeekBar.progress
        // The combined look shifts rows of the channel-shifted picture, so two full-size bitmaps
        // are made per update.
        mBitmapResult = when (mCurrentLook) {
            0 -> Utils.channelShift(src, strength)
            1 -> Utils.lineOffset(src, strength)
            else -> Utils.lineOffset(Utils.channelShift(src, strength), strength)
        }
        glitchImg.setImageBitmap(mBitmapResult)
    }

    interface GlitchListener {
        fun saveBitmap(bitmap: Bitmap)
        fun closeGlitch()
        fun onShowDialog()
    }

    companion object {
        private const val FREE_LOOKS = 2
    }
}
