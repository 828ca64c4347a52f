/*
 * Builds one numbered tile per colour pair from two colour arrays. Tapping a tile runs
 * StyleTransferModel on the original photo, so styles replace one another rather than stack.
 * setBitmap clears the result. Apply passes the styled picture or, lacking one, the original,
 * which is null before any setBitmap.
 */
package g3.module.cartoonmodule

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import g3.module.cartoonmodule.model.StyleTransferModel
import g3.photoeditor.photomaker.R

import kotlinx.android.synthetic.main.st_style_transfer_view.view.*

/**
 * Style transfer panel: a tapped style runs the style model on the photo and shows the result;
 * Apply hands it on (the photo itself while no style is chosen).
 */
class StyleTransferMagicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var bitmapOrigin: Bitmap? = null
    private var bitmapStyle: Bitmap? = null
    private var mStyleTransferCallback: IStyleTransferCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.st_style_transfer_view, this, true)
        val darks = resources.getIntArray(R.array.st_style_dark)
        val lights = resources.getIntArray(R.array.st_style_light)
        val size = resources.getDimensionPixelSize(R.dimen.p7a_item)
        // lights is read with the same index, so it needs at least as many entries as darks.
        for (i in darks.indices) {
            val tvStyle = TextView(context)
            tvStyle.text = "${i + 1}"
            tvStyle.gravity = Gravity.CENTER
            tvStyle.setTextColor(darks[i])
            tvStyle.setBackgroundColor(lights[i])
            tvStyle.setOnClickListener {
                // setBitmap must have been called before a tile is tapped, since the origin is
                // asserted non-null here.
                bitmapStyle = StyleTransferModel(darks[i], lights[i]).process(bitmapOrigin!!)
                stImgPreview.setImageBitmap(bitmapStyle)
            }
            // Each tile is square, with a quarter of its size as end margin.
            stLayoutStyle.addView(tvStyle, LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 4 })
        }
        stBtnApply.setOnClickListener { mStyleTransferCallback?.onApply(bitmapStyle ?: bitmapOrigin) }
        stBtnClose.setOnClickListener { mStyleTransferCallback?.onClose() }
    }

    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        bitmapStyle = null
        stImgPreview.setImageBitmap(bitmap)
    }

    /** Drops the styled result, then lets the caller close the panel. */
    fun backStyle(onBack: () -> Unit) {
        // The preview is left as it is; onBack runs right after the clear.
        bitmapStyle = null
        onBack()
    }

    fun setStyleTransferListener(callback: IStyleTransferCallback) {
        mStyleTransferCallback = callback
    }
}
