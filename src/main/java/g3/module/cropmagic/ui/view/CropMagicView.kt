/*
 * A crop panel view that inflates its layout, builds one tappable label per entry of the
 * crop_ratios string array and forwards cropBoxView's result to whichever listeners are set.
 * Tapping a label recolours the row and sets the crop box's aspect ratio. Apply and Close notify
 * both listener kinds, so a caller may set either or both. A bitmap must reach the crop box
 * through setPathImage before Apply has anything to crop.
 */
package g3.module.cropmagic.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import g3.module.cropmagic.ui.listener.ICropCartoonListenner
import g3.module.cropmagic.ui.listener.ICropListenner
import g3.photoeditor.photomaker.R

import kotlinx.android.synthetic.main.crop_magic_view.view.*

/**
 * Crop panel: the crop box and a row of ratios (free and fixed). With a crop-before-style
 * listener it also shows Skip, which hands on the whole photo.
 */
class CropMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var mCropListener: ICropListenner? = null
    private var mCropCartoonListener: ICropCartoonListenner? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.crop_magic_view, this, true)
        val padding = resources.getDimensionPixelSize(R.dimen.p7a_padding)
        // Labels are added in array order, so the first array entry becomes the default picked
        // below.
        for (item in resources.getStringArray(R.array.crop_ratios)) {
            val tvRatio = TextView(context)
            tvRatio.text = item
            tvRatio.setPadding(padding, padding, padding, padding)
            tvRatio.setOnClickListener { selectRatio(tvRatio) }
            cropLayoutRatio.addView(tvRatio)
        }
        // The first label is selected at start, which also gives cropBoxView its starting ratio;
        // with an empty array there is no child to cast here.
        selectRatio(cropLayoutRatio.getChildAt(0) as TextView)

        cropBtnApply.setOnClickListener {
            // One crop result goes to both listeners, so both receive the same bitmap object.
            val bitmap = cropBoxView.crop()
            mCropListener?.onApplyCrop(bitmap)
            mCropCartoonListener?.onApplyCrop(bitmap)
        }
        cropBtnClose.setOnClickListener {
            mCropListener?.onClose()
            mCropCartoonListener?.onClose()
        }
        // Skip reaches only the cartoon listener, and its button is made visible only once that
        // listener is set.
        cropBtnSkip.setOnClickListener { mCropCartoonListener?.onSkipClick() }
    }

    /** "w:h" is a fixed ratio; a label without ':' is free. */
    private fun selectRatio(tvRatio: TextView) {
        for (i in 0 until cropLayoutRatio.childCount) {
            val tv = cropLayoutRatio.getChildAt(i) as TextView
            tv.setTextColor(ContextCompat.getColor(context, if (tv === tvRatio) R.color.p7a_select else R.color.p7a_text))
        }
        // For "4:3" this gives 4 / 3 ≈ 1.33; a label that splits into anything but two parts, such
        // as "3:4:5", gives 0. Both sides of a two-part label must parse as floats.
        val parts = tvRatio.text.split(":")
        cropBoxView.setRatio(if (parts.size == 2) parts[0].toFloat() / parts[1].toFloat() else 0f)
    }

    fun setPathImage(bitmap: Bitmap) {
        cropBoxView.setBitmap(bitmap)
    }

    fun setCropListener(listener: ICropListenner) {
        mCropListener = listener
    }

    fun setCropListener(listener: ICropCartoonListenner) {
        mCropCartoonListener = listener
        cropBtnSkip.visibility = VISIBLE
    }
}
