/*
 * Keeps an alpha-only mask at the sharp photo's pixel size; the base class shows the sharp photo
 * wherever this mask is opaque. The mask is rebuilt from the person bitmap plus every saved stroke
 * whenever the photos, the person bitmap or the stroke list change. Touches append strokes and
 * paint them straight onto the live mask. No mask exists until setBitmapOrigin supplies the sharp
 * photo, so a person bitmap set earlier only takes effect then.
 */
package g3.photoeditor.photomaker.module.focus.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * Brush tab: the mask starts as the person cut-out; "BRUSH" strokes add sharp area, "CLEAR"
 * strokes give it back to the blur. The strokes are kept until clearListSave.
 */
class FocusBrushView(context: Context, attrs: AttributeSet?) : FocusDrawView(context, attrs) {
    private val mListSave = ArrayList<Pair<Path, Paint>>()
    private var mMask: Bitmap? = null
    private var mPeople: Bitmap? = null
    private var mStroke = 0
    private var mState = "BRUSH"

    override fun drawMask(canvas: Canvas): Boolean {
        mMask?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        return mMask != null
    }

    override fun setBitmapOrigin(under: Bitmap?, over: Bitmap?) {
        super.setBitmapOrigin(under, over)
        rebuildMask()
    }

    fun setBitmapShapePeople(bitmap: Bitmap) {
        mPeople = bitmap
        rebuildMask()
    }

    fun setStrokeWidthDefault(width: Int) {
        mStroke = width
    }

    fun setStateBrush(state: String) {
        mState = state
    }

    fun clearListSave() {
        mListSave.clear()
        rebuildMask()
    }

    fun saveBitmapBrush(under: Bitmap?, over: Bitmap?): Bitmap? = save(under, over)

    private fun rebuildMask() {
        val over = mOver ?: return
        mMask = Bitmap.createBitmap(over.width, over.height, Bitmap.Config.ALPHA_8).also {
            val canvas = Canvas(it)
            mPeople?.let { p -> canvas.drawBitmap(p, null, Rect(0, 0, it.width, it.height), null) }
            for ((path, paint) in mListSave) canvas.drawPath(path, paint)
        }
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val mask = mMask ?: return false
        // Maps view pixels to photo pixels. A 2000 px wide mask in a 500 px view gives 4, so a
        // touch at x 100 lands at 400.
        val scale = mask.width / width.toFloat()
        val x = event.x * scale
        val y = event.y * scale
        when (event.action) {
            // A new stroke starts with a zero-length segment, so a tap alone leaves a round dot.
            // Its scaled width and its brush or clear mode are fixed here, so later setter calls
            // only affect the next stroke.
            MotionEvent.ACTION_DOWN -> mListSave.add(Path().apply { moveTo(x, y); lineTo(x, y) } to Paint().apply {
                style = Paint.Style.STROKE
                strokeWidth = mStroke * scale
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                if (mState == "CLEAR") xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            })
            MotionEvent.ACTION_MOVE -> mListSave.lastOrNull()?.first?.lineTo(x, y)
            else -> return true
        }
        // Repaints only the latest stroke onto the live mask, because earlier strokes are already
        // there; UP and CANCEL return before reaching this.
        mListSave.lastOrNull()?.let { Canvas(mask).drawPath(it.first, it.second) }
        invalidate()
        return true
    }
}
