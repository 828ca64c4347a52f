/*
 * Masks the sharp photo with a shape bitmap whose centre is stored as fractions of the view, so
 * the position holds at any view size. drawMask maps that centre to photo pixels, and touches move
 * it.
 */
package g3.photoeditor.photomaker.module.focus.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Shape tab: the sharp photo shows inside the chosen shape (its opaque pixels), sized to 60% of
 * the photo's shorter side; dragging moves it. With no shape the photo shows as it is.
 */
class FocusShapeView(context: Context, attrs: AttributeSet?) : FocusDrawView(context, attrs) {
    private var mShape: Bitmap? = null
    private var mCenterX = 0.5f
    private var mCenterY = 0.5f

    override fun drawMask(canvas: Canvas): Boolean {
        val shape = mShape ?: return false
        val over = mOver ?: return false
        // Example: a 1000 x 800 photo and a 500 x 250 shape give 480 / 500 = 0.96, so the shape is
        // drawn at 480 x 240.
        val scale = minOf(over.width, over.height) * 0.6f / maxOf(shape.width, shape.height)
        val cx = mCenterX * over.width
        val cy = mCenterY * over.height
        canvas.drawBitmap(shape, null, RectF(cx - shape.width * scale / 2, cy - shape.height * scale / 2,
            cx + shape.width * scale / 2, cy + shape.height * scale / 2), null)
        return true
    }

    fun setBitmapShape(bitmap: Bitmap?) {
        mShape = bitmap
        invalidate()
    }

    fun saveBitmapShape(under: Bitmap?, over: Bitmap?): Bitmap? = save(under, over)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no shape the touch goes unhandled; otherwise every event, a tap included, puts the
        // centre under the finger.
        if (mShape == null) return false
        mCenterX = event.x / width
        mCenterY = event.y / height
        invalidate()
        return true
    }
}
