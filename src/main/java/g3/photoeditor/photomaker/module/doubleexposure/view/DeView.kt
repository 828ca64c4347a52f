/*
 * Keeps the photo, an optional texture and an optional person mask, redrawing after each setter;
 * drawFilter does the blending on any canvas whose units are photo pixels. onDraw scales and
 * centres that into the view, while saveBitmapWithFilter draws it unscaled into a new bitmap, so
 * both show the same result.
 */
package g3.photoeditor.photomaker.module.doubleexposure.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * The photo with a texture blended over it (blend mode, opacity 0..100), on the whole photo or,
 * with applyBody and a person cut-out, only on the person. Drawn fitted into the view; saved at
 * the photo's size.
 */
class DeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var mOrigin: Bitmap? = null
    private var mFilter: Bitmap? = null
    private var mPeople: Bitmap? = null
    private var mApplyBody = false
    private val mPaintFilter = Paint(Paint.FILTER_BITMAP_FLAG)
    /**
     * DST_IN keeps what is already in the layer only where the mask is opaque.
     */
    private val mPaintBody = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    fun setBitmapOrigin(bitmap: Bitmap) {
        mOrigin = bitmap
        invalidate()
    }

    fun setSizeFilterView(w: Int, h: Int) {
        // Assumes the view already has layout params; reassigning them requests a new layout.
        layoutParams = layoutParams.apply { width = w; height = h }
    }

    fun setNewFilterBitmap(bitmap: Bitmap) {
        mFilter = bitmap
        invalidate()
    }

    fun setNullFilterBitmap() {
        mFilter = null
        invalidate()
    }

    fun setPorterDuffModeFilterBitmap(mode: PorterDuff.Mode) {
        mPaintFilter.xfermode = PorterDuffXfermode(mode)
        invalidate()
    }

    fun setOpacityFilterBitmap(progress: Int) {
        // Maps 0..100 to alpha 0..255; 50 gives 127.
        mPaintFilter.alpha = progress * 255 / 100
        invalidate()
    }

    fun setApplyBody(applyBody: Boolean) {
        mApplyBody = applyBody
        invalidate()
    }

    fun setBitmapPeople(bitmap: Bitmap) {
        mPeople = bitmap
        invalidate()
    }

    private fun drawFilter(canvas: Canvas, origin: Bitmap) {
        canvas.drawBitmap(origin, 0f, 0f, null)
        val filter = mFilter ?: return
        val dst = Rect(0, 0, origin.width, origin.height)
        // The texture fills the photo, cropped to its ratio.
        val scale = maxOf(origin.width / filter.width.toFloat(), origin.height / filter.height.toFloat())
        val sw = (origin.width / scale).toInt()
        val sh = (origin.height / scale).toInt()
        val src = Rect((filter.width - sw) / 2, (filter.height - sh) / 2, (filter.width + sw) / 2, (filter.height + sh) / 2)
        // Photo, texture and mask go into a separate layer so that DST_IN trims only the textured
        // copy; outside the mask the layer turns clear and the photo drawn just before shows.
        val layer = canvas.saveLayer(null, null)
        canvas.drawBitmap(origin, 0f, 0f, null)
        canvas.drawBitmap(filter, src, dst, mPaintFilter)
        val people = mPeople
        if (mApplyBody && people != null) canvas.drawBitmap(people, null, dst, mPaintBody)
        canvas.restoreToCount(layer)
    }

    fun saveBitmapWithFilter(): Bitmap {
        // Needs setBitmapOrigin first; without a photo this throws.
        val origin = mOrigin!!
        return Bitmap.createBitmap(origin.width, origin.height, Bitmap.Config.ARGB_8888)
            .also { drawFilter(Canvas(it), origin) }
    }

    override fun onDraw(canvas: Canvas) {
        val origin = mOrigin ?: return
        // Fit-centre: a 1000x1000 view and a 2000x1000 photo give scale 0.5, shifted 250 down.
        val scale = minOf(width / origin.width.toFloat(), height / origin.height.toFloat())
        canvas.save()
        canvas.translate((width - origin.width * scale) / 2, (height - origin.height * scale) / 2)
        canvas.scale(scale, scale)
        drawFilter(canvas, origin)
        canvas.restore()
    }
}
