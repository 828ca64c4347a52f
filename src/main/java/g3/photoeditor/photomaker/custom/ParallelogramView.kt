/*
 * Draws a white frame by filling the whole view minus an inner shape chosen by setBorder, which
 * stores the width and type and then redraws.
 */
package g3.photoeditor.photomaker.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * The frame over the blur screen's photo: the area between the view's edge and an inner shape
 * (a rectangle, a parallelogram or an oval) whose inset is [borderWidth] percent of the shorter side.
 */
class ParallelogramView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    enum class BorderType { NONE, COLOR, BORDER_1, BORDER_2, BORDER_3 }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    /**
     * Even-odd fill turns the inner shape, nested in the outer rectangle, into a hole, so only the
     * frame is painted.
     */
    private val path = Path().apply { fillType = Path.FillType.EVEN_ODD }
    private var borderWidth = 10
    private var borderType = BorderType.BORDER_1

    var color: Int
        get() = paint.color
        set(value) {
            paint.color = value
        }

    fun setBorder(width: Int, type: BorderType) {
        borderWidth = width
        borderType = type
        invalidate()
    }

    fun reset() = setBorder(0, BorderType.NONE)

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // A 400×300 view with width 10 gives b=30.
        val b = min(w, h) * borderWidth / 100f
        // Nothing is drawn for NONE or a zero inset, which is how reset clears the frame.
        if (borderType == BorderType.NONE || b <= 0f) return
        path.reset()
        // The outer rectangle goes in first; BORDER_1 and COLOR both get a rectangular hole below.
        path.addRect(0f, 0f, w, h, Path.Direction.CW)
        when (borderType) {
            BorderType.BORDER_2 -> {
                // With w=400 and b=30, slant=85: the top edge runs 115..370 and the bottom
                // 30..285, leaning right.
                val slant = (w - 2 * b) / 4
                path.moveTo(b + slant, b)
                path.lineTo(w - b, b)
                path.lineTo(w - b - slant, h - b)
                path.lineTo(b, h - b)
                path.close()
            }
            BorderType.BORDER_3 -> path.addOval(b, b, w - b, h - b, Path.Direction.CW)
            else -> path.addRect(b, b, w - b, h - b, Path.Direction.CW)
        }
        canvas.drawPath(path, paint)
    }
}
