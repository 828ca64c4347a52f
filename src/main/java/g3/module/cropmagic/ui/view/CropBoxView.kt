/*
 * Shows the photo scaled to fit and centred, with everything outside the crop box dimmed.
 * fitMatrix is rebuilt from the current view size on every draw and touch. Drawing maps the box
 * onto the screen, and touches map back through its inverse. crop needs a prior setBitmap, but
 * setRatio may come earlier, since the ratio is stored and applied when the bitmap arrives.
 */
package g3.module.cropmagic.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The photo with a crop box over it. The box is kept in bitmap pixels. A corner drag resizes it
 * against the opposite corner, a drag inside moves it; a fixed ratio (width / height) holds while
 * resizing, ratio 0 is free.
 */
class CropBoxView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private val box = RectF()
    private var ratio = 0f
    private var corner = NONE
    private var lastX = 0f
    private var lastY = 0f
    private val paintDim = Paint().apply { color = 0x99000000.toInt() }
    private val paintLine = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    companion object {
        /**
         * Both lie outside the corner indexes 0 to 3 that corner also holds.
         */
        private const val NONE = -2
        private const val MOVE = -1
    }

    fun setBitmap(bm: Bitmap) {
        bitmap = bm
        // The box starts as the whole picture, then the stored ratio is applied again, so it
        // survives a new photo.
        box.set(0f, 0f, bm.width.toFloat(), bm.height.toFloat())
        setRatio(ratio)
    }

    /** A fixed ratio sets the largest box of that shape in the middle; free keeps the box. */
    fun setRatio(r: Float) {
        ratio = r
        val bm = bitmap ?: return
        if (r > 0) {
            // Example, 1200 x 800: ratio 1 gives an 800 x 800 box from x = 200; ratio 16 / 9 gives
            // 1200 x 675 from y = 62.5.
            val w = min(bm.width.toFloat(), bm.height * r)
            val h = w / r
            box.set((bm.width - w) / 2, (bm.height - h) / 2, (bm.width + w) / 2, (bm.height + h) / 2)
        }
        invalidate()
    }

    fun crop(): Bitmap {
        val bm = bitmap!!
        // Rounding and clamping keep the cut inside the bitmap and at least one pixel each way.
        val l = box.left.roundToInt().coerceIn(0, bm.width - 1)
        val t = box.top.roundToInt().coerceIn(0, bm.height - 1)
        val w = box.width().roundToInt().coerceIn(1, bm.width - l)
        val h = box.height().roundToInt().coerceIn(1, bm.height - t)
        return Bitmap.createBitmap(bm, l, t, w, h)
    }

    private fun fitMatrix(bm: Bitmap) = Matrix().apply {
        setRectToRect(
            RectF(0f, 0f, bm.width.toFloat(), bm.height.toFloat()),
            RectF(0f, 0f, width.toFloat(), height.toFloat()), Matrix.ScaleToFit.CENTER
        )
    }

    override fun onDraw(canvas: Canvas) {
        val bm = bitmap ?: return
        val m = fitMatrix(bm)
        canvas.drawBitmap(bm, m, null)
        val image = RectF(0f, 0f, bm.width.toFloat(), bm.height.toFloat())
        val r = RectF(box)
        m.mapRect(image)
        m.mapRect(r)
        val path = Path().apply {
            // Even-odd filling paints only between the two rectangles, so the box itself stays
            // clear.
            fillType = Path.FillType.EVEN_ODD
            addRect(image, Path.Direction.CW)
            addRect(r, Path.Direction.CW)
        }
        canvas.drawPath(path, paintDim)
        canvas.drawRect(r, paintLine)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bm = bitmap ?: return false
        val m = fitMatrix(bm)
        val p = floatArrayOf(event.x, event.y)
        val inverse = Matrix()
        m.invert(inverse)
        inverse.mapPoints(p)
        val x = p[0]
        val y = p[1]
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Converts the 24 dp reach into bitmap pixels: mapRadius(1f) is screen pixels per
                // bitmap pixel, so at scale 0.5 with density 2 the reach is 96.
                val radius = 24 * resources.displayMetrics.density / m.mapRadius(1f)
                val corners = floatArrayOf(box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom)
                // Corners are checked in order and the first within reach wins; otherwise a press
                // inside the box moves it, and one outside does nothing.
                corner = (0..3).firstOrNull { hypot(corners[2 * it] - x, corners[2 * it + 1] - y) < radius }
                    ?: if (box.contains(x, y)) MOVE else NONE
            }
            MotionEvent.ACTION_MOVE -> {
                if (corner == MOVE) {
                    // Each step is clamped so the box stays inside: with left at 10, a drag of -30
                    // moves it by -10.
                    box.offset(
                        (x - lastX).coerceIn(-box.left, bm.width - box.right),
                        (y - lastY).coerceIn(-box.top, bm.height - box.bottom)
                    )
                } else if (corner != NONE) {
                    resize(bm, x, y)
                }
                invalidate()
            }
        }
        // Updated on every event, the press included, so the first move is measured from the
        // press.
        lastX = x
        lastY = y
        return true
    }

    /** Corners run clockwise from the top left; the opposite corner stays put. */
    private fun resize(bm: Bitmap, x: Float, y: Float) {
        val minSize = min(bm.width, bm.height) / 10f
        // dx and dy give the side the dragged corner lies on from its anchor, -1 for left or up.
        val dx = if (corner == 0 || corner == 3) -1 else 1
        val dy = if (corner < 2) -1 else 1
        val ax = if (dx < 0) box.right else box.left
        val ay = if (dy < 0) box.bottom else box.top
        val maxW = if (dx < 0) ax else bm.width - ax
        val maxH = if (dy < 0) ay else bm.height - ay
        // Example: in 1000 x 800 with box (100, 100, 500, 400), corner 2 dragged to (700, 900)
        // keeps anchor (100, 100); w = 600 and h clamps to maxH 700, while ratio 1 makes h = 600.
        var w = min(max((x - ax) * dx, minSize), maxW)
        var h = min(max((y - ay) * dy, minSize), maxH)
        if (ratio > 0) {
            h = w / ratio
            if (h > maxH) {
                h = maxH
                w = h * ratio
            }
        }
        // min and max keep left below right and top below bottom, whichever side the corner is on.
        box.set(min(ax, ax + dx * w), min(ay, ay + dy * h), max(ax, ax + dx * w), max(ay, ay + dy * h))
    }
}
