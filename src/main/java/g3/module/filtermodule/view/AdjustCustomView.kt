/*
 * The three sliders feed one colour matrix. While sliding, the matrix is set as the preview's
 * colour filter, so no bitmap is built. Apply draws the original through the same matrix into a
 * new bitmap for the listener. setBitmapOrigin must run before Apply, and it puts all sliders back
 * at 100.
 */
package g3.module.filtermodule.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import g3.module.filtermodule.appinterface.OnListenerAdjustView
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.utils.setOnProgress

import kotlinx.android.synthetic.main.adjust_custom_view.view.*

/**
 * Adjust panel: brightness, contrast and saturation sliders (100 = unchanged) as one colour
 * matrix, shown on the preview while sliding and drawn into a new bitmap on Apply.
 */
class AdjustCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var bitmapOrigin: Bitmap? = null
    private var mOnListenerAdjust: OnListenerAdjustView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.adjust_custom_view, this, true)
        // One handler serves all three sliders, because the matrix is always rebuilt from all of
        // them.
        val onChange = { _: Int -> adjustImgPreview.colorFilter = ColorMatrixColorFilter(colorMatrix()) }
        adjustSeekBrightness.setOnProgress(onChange)
        adjustSeekContrast.setOnProgress(onChange)
        adjustSeekSaturation.setOnProgress(onChange)

        adjustBtnApply.setOnClickListener {
            // Pressing Apply before setBitmapOrigin throws here.
            val bitmap = bitmapOrigin!!
            val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            Canvas(result).drawBitmap(bitmap, 0f, 0f, Paint().apply { colorFilter = ColorMatrixColorFilter(colorMatrix()) })
            mOnListenerAdjust?.onClickApply(result)
        }
        adjustBtnCancel.setOnClickListener { mOnListenerAdjust?.onClickCancel() }
    }

    /** Saturation first, then contrast around mid grey, then the brightness shift (up to ±127). */
    private fun colorMatrix(): ColorMatrix {
        val c = adjustSeekContrast.progress / 100f
        // Each channel becomes c * value + t. Brightness 150 and contrast 120 give c = 1.2 and t =
        // 128 * (1 - 1.2) + 50 * 1.27 = 37.9, so a value of 100 becomes 157.9. At 100 and 100, c =
        // 1 and t = 0, which leaves the image unchanged.
        val t = 128f * (1 - c) + (adjustSeekBrightness.progress - 100) * 1.27f
        return ColorMatrix().apply {
            setSaturation(adjustSeekSaturation.progress / 100f)
            // The fourth row keeps alpha as it is.
            postConcat(ColorMatrix(floatArrayOf(c, 0f, 0f, 0f, t, 0f, c, 0f, 0f, t, 0f, 0f, c, 0f, t, 0f, 0f, 0f, 1f, 0f)))
        }
    }

    fun setBitmapOrigin(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        adjustSeekBrightness.progress = 100
        adjustSeekContrast.progress = 100
        adjustSeekSaturation.progress = 100
        adjustImgPreview.setImageBitmap(bitmap)
    }

    fun setOnListenerAdjust(listener: OnListenerAdjustView) {
        mOnListenerAdjust = listener
    }
}
