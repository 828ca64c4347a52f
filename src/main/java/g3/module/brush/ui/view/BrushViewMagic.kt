/*
 * Keeps a mutable copy of the given photo and draws each touch straight into it, so the caller's
 * bitmap stays untouched. Touches are mapped from view pixels to bitmap pixels through the inverse
 * of the image matrix. A row of swatches built in init picks the colour. Apply hands the listener
 * the working copy itself, and createBrush must run before touches draw anything.
 */
package g3.module.brush.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import g3.photoeditor.photomaker.R
import kotlinx.android.synthetic.main.brush_view_magic.view.*

/**
 * Paints strokes with the finger over the photo, in the chosen colour and with the width the
 * slider sets (in screen pixels).
 */
@SuppressLint("ClickableViewAccessibility")
class BrushViewMagic(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var mListener: BrushMagicListener? = null
    private var mBitmapResult: Bitmap? = null
    private var mColor = COLORS[0]
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private var mLastX = 0f
    private var mLastY = 0f

    init {
        LayoutInflater.from(context).inflate(R.layout.brush_view_magic, this, true)
        // Swatches are 32 dp square with 8 dp margins on each side.
        val size = (32 * resources.displayMetrics.density).toInt()
        for (color in COLORS) {
            brushLayoutColors.addView(View(context).apply {
                setBackgroundColor(color)
                alpha = if (color == mColor) 1f else 0.4f
                layoutParams = LinearLayout.LayoutParams(size, size).apply { setMargins(size / 4, 0, size / 4, 0) }
                setOnClickListener { selectColor(color) }
            })
        }
        brushImg.setOnTouchListener { _, event -> drawTouch(event) }
        brushBtnClose.setOnClickListener { mListener?.onCloseBrush() }
        brushBtnApply.setOnClickListener { mBitmapResult?.let { mListener?.onSaveBrush(it) } }
    }

    fun setBrushListener(listener: BrushMagicListener) {
        mListener = listener
    }

    fun createBrush(bitmap: Bitmap) {
        // ARGB_8888 and mutable, since drawTouch draws into it through a Canvas.
        mBitmapResult = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        brushImg.setImageBitmap(mBitmapResult)
    }

    private fun selectColor(color: Int) {
        mColor = color
        for (i in 0 until brushLayoutColors.childCount) {
            // Child i is taken to be COLORS[i], so the swatch row must hold only the swatches init
            // adds, in that order.
            brushLayoutColors.getChildAt(i).alpha = if (COLORS[i] == color) 1f else 0.4f
        }
    }

    private fun drawTouch(event: MotionEvent): Boolean {
        val bitmap = mBitmapResult ?: return false
        val inverse = Matrix()
        brushImg.imageMatrix.invert(inverse)
        val point = floatArrayOf(event.x, event.y)
        inverse.mapPoints(point)
        // On ACTION_DOWN the last point is the touch itself, so the first line has zero length and
        // the round cap leaves a dot.
        if (event.action == MotionEvent.ACTION_DOWN) {
            mLastX = point[0]
            mLastY = point[1]
        }
        mPaint.color = mColor
        // The width is progress + 1 screen pixels scaled into bitmap pixels: with the photo shown
        // at half size, progress 9 gives 20.
        mPaint.strokeWidth = inverse.mapRadius(brushSeekBar.progress + 1f)
        Canvas(bitmap).drawLine(mLastX, mLastY, point[0], point[1], mPaint)
        mLastX = point[0]
        mLastY = point[1]
        brushImg.invalidate()
        // Returning true keeps the gesture's moves coming; with no bitmap, false lets them go.
        return true
    }

    interface BrushMagicListener {
        fun onSaveBrush(resultBitmap: Bitmap)
        fun onCloseBrush()
    }

    companion object {
        private val COLORS = intArrayOf(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE, Color.BLACK)
    }
}
