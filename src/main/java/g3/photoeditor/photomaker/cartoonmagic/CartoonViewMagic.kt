/*
 * Adds one tappable label per style name from resources and, on a tap, runs the cartoon model on
 * the stored photo and shows the output in the preview. setBitmap must come first: it stores the
 * photo and clears any earlier result. Apply then hands on the cartoon, or the original if there
 * is none.
 */
package g3.photoeditor.photomaker.cartoonmagic

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.cartoonmagic.callback.ICartoonListener
import g3.photoeditor.photomaker.cartoonmagic.model.CartoonModel

import kotlinx.android.synthetic.main.cartoon_view_magic.view.*

/**
 * Cartoon panel: a tapped style runs the cartoon model on the photo and shows the result; Apply
 * hands it on (the photo itself while no style is chosen).
 */
class CartoonViewMagic @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    private var bitmapOrigin: Bitmap? = null
    private var bitmapCartoon: Bitmap? = null
    private var mCartoonListener: ICartoonListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.cartoon_view_magic, this, true)
        // Levels and styles pair by index, so cartoon_levels needs an entry for every style name.
        val levels = resources.getIntArray(R.array.cartoon_levels)
        val padding = resources.getDimensionPixelSize(R.dimen.p7a_padding)
        resources.getStringArray(R.array.cartoon_styles).forEachIndexed { i, name ->
            val tvStyle = TextView(context)
            tvStyle.text = name
            tvStyle.setPadding(padding, padding, padding, padding)
            tvStyle.setTextColor(ContextCompat.getColor(context, R.color.p7a_text))
            tvStyle.setOnClickListener {
                // Always starts from the original, so a second style replaces the first rather
                // than stacking; the !! throws if a style is tapped before setBitmap.
                bitmapCartoon = CartoonModel(levels[i]).process(bitmapOrigin!!)
                cartoonImgPreview.setImageBitmap(bitmapCartoon)
            }
            cartoonLayoutStyle.addView(tvStyle)
        }
        cartoonBtnApply.setOnClickListener { mCartoonListener?.onApply(bitmapCartoon ?: bitmapOrigin) }
        cartoonBtnClose.setOnClickListener { mCartoonListener?.onClose() }
    }

    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
        // Cleared so Apply never hands on a previous photo's cartoon.
        bitmapCartoon = null
        cartoonImgPreview.setImageBitmap(bitmap)
    }

    fun setCartoonListener(listener: ICartoonListener) {
        mCartoonListener = listener
    }
}
