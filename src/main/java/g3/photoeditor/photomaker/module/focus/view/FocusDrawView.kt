/*
 * Composites the two photos in photo-pixel space. The blurred photo is stretched to the sharp
 * photo's size, then the sharp photo is drawn through the mask that a subclass paints. onDraw
 * scales that result to the view, and save renders it at full size into a new bitmap, so the
 * screen and the saved picture share one drawing path.
 */
package g3.photoeditor.photomaker.module.focus.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import g3.photoeditor.photomaker.module.focus.apputils.FocusAppUtils

/**
 * Base of the brush and shape views: the blurred photo (under) with the sharp photo (over) on
 * top wherever the mask drawn by the subclass is opaque. Drawing happens in the photo's pixels.
 */
abstract class FocusDrawView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    protected var mUnder: Bitmap? = null
    protected var mOver: Bitmap? = null
    private val mPaintIn = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) }

    /** Draws the mask in photo pixels; false when there is none (the sharp photo shows whole). */
    protected abstract fun drawMask(canvas: Canvas): Boolean

    /** Fits the view inside w x h with the photo's width/height ratio (0 fills it). */
    fun setSizeView(w: Int, h: Int, ratio: Float) {
        var vw = w
        var vh = h
        // Example: a 1000 x 800 box with ratio 0.5 gives 400 x 800, and ratio 1.5 gives 1000 x
        // 666.
        if (ratio > 0) if (w / ratio > h) vw = (h * ratio).toInt() else vh = (w / ratio).toInt()
        layoutParams = layoutParams.apply { width = vw; height = vh }
    }

    open fun setBitmapOrigin(under: Bitmap?, over: Bitmap?) {
        mUnder = under
        mOver = over
        invalidate()
    }

    fun changeBlurValue(value: Int) {
        // Always blurs the sharp photo rather than the current under photo, so values replace one
        // another instead of stacking; 0 uses the sharp photo as is.
        mOver?.let { mUnder = if (value == 0) it else FocusAppUtils.blurBitmap(context, it, value) }
        invalidate()
    }

    private fun drawFocus(canvas: Canvas, under: Bitmap, over: Bitmap) {
        canvas.drawBitmap(under, null, Rect(0, 0, over.width, over.height), null)
        // The layer keeps the mask apart from the under photo, so SRC_IN keeps the sharp photo
        // only where the mask is opaque.
        val layer = canvas.saveLayer(null, null)
        canvas.drawBitmap(over, 0f, 0f, if (drawMask(canvas)) mPaintIn else null)
        canvas.restoreToCount(layer)
    }

    protected fun save(under: Bitmap?, over: Bitmap?): Bitmap? {
        // The view's own under photo wins over the argument, so the saved picture matches the
        // current blur.
        val u = mUnder ?: under ?: return null
        over ?: return null
        return Bitmap.createBitmap(over.width, over.height, Bitmap.Config.ARGB_8888).also { drawFocus(Canvas(it), u, over) }
    }

    override fun onDraw(canvas: Canvas) {
        val over = mOver ?: return
        val under = mUnder ?: return
        canvas.save()
        canvas.scale(width / over.width.toFloat(), height / over.height.toFloat())
        drawFocus(canvas, under, over)
        canvas.restore()
    }
}
