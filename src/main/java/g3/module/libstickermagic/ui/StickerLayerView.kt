package g3.module.libstickermagic.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The photo with stickers on it, fitted above the bottom padding. A touched sticker is picked
 * (framed); one finger moves it, two fingers scale it. Places are kept in the photo's pixels, so
 * the result is drawn at the photo's full size.
 */
class StickerLayerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private class Item(var bitmap: Bitmap, val matrix: Matrix)

    private val mListItem = ArrayList<Item>()
    private var mSelected: Item? = null
    private var mBitmapPhoto: Bitmap? = null
    private val mMatrixView = Matrix()
    private val mMatrixTouch = Matrix()
    private val mPaintItem = Paint(Paint.FILTER_BITMAP_FLAG)
    private val mPaintFrame = Paint().apply { style = Paint.Style.STROKE; color = Color.WHITE }
    private var mLastX = 0f
    private var mLastY = 0f
    private var mLastSpan = 0f

    fun setPhoto(bitmap: Bitmap, keepItems: Boolean) {
        mBitmapPhoto = bitmap
        if (!keepItems) mListItem.clear()
        mSelected = null
        invalidate()
    }

    /** Lets the picked sticker go; false when none was picked. */
    fun unselect(): Boolean {
        val had = mSelected != null
        mSelected = null
        invalidate()
        return had
    }

    /** A new sticker, a third of the photo's shorter side, in the middle, picked. */
    fun addItem(bitmap: Bitmap) {
        val photo = mBitmapPhoto ?: return
        val scale = minOf(photo.width, photo.height) / 3f / maxOf(bitmap.width, bitmap.height)
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((photo.width - bitmap.width * scale) / 2, (photo.height - bitmap.height * scale) / 2)
        }
        mSelected = Item(bitmap, matrix).also { mListItem.add(it) }
        invalidate()
    }

    /** [bitmap] takes the picked sticker's place, around the same middle; with none picked it is added. */
    fun putItem(bitmap: Bitmap) {
        val item = mSelected ?: return addItem(bitmap)
        item.matrix.preTranslate((item.bitmap.width - bitmap.width) / 2f, (item.bitmap.height - bitmap.height) / 2f)
        item.bitmap = bitmap
        invalidate()
    }

    fun getResult(): Bitmap? {
        val result = mBitmapPhoto?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val canvas = Canvas(result)
        mListItem.forEach { canvas.drawBitmap(it.bitmap, it.matrix, mPaintItem) }
        return result
    }

    private fun fitPhoto(photo: Bitmap) {
        val h = height - paddingBottom
        val scale = minOf(width.toFloat() / photo.width, h.toFloat() / photo.height)
        mMatrixView.setScale(scale, scale)
        mMatrixView.postTranslate((width - photo.width * scale) / 2, (h - photo.height * scale) / 2)
        mMatrixView.invert(mMatrixTouch)
        mPaintFrame.strokeWidth = 2 / scale
    }

    override fun onDraw(canvas: Canvas) {
        val photo = mBitmapPhoto ?: return
        fitPhoto(photo)
        canvas.save()
        canvas.concat(mMatrixView)
        canvas.drawBitmap(photo, 0f, 0f, mPaintItem)
        mListItem.forEach { canvas.drawBitmap(it.bitmap, it.matrix, mPaintItem) }
        mSelected?.let {
            val frame = RectF(0f, 0f, it.bitmap.width.toFloat(), it.bitmap.height.toFloat())
            it.matrix.mapRect(frame)
            canvas.drawRect(frame, mPaintFrame)
        }
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        fitPhoto(mBitmapPhoto ?: return false)
        val point = floatArrayOf(event.x, event.y)
        mMatrixTouch.mapPoints(point)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> mSelected = mListItem.lastOrNull { isInside(it, point) }
            MotionEvent.ACTION_POINTER_DOWN -> mLastSpan = span(event)
            MotionEvent.ACTION_MOVE -> mSelected?.let {
                if (event.pointerCount > 1) {
                    val middle = floatArrayOf(it.bitmap.width / 2f, it.bitmap.height / 2f)
                    it.matrix.mapPoints(middle)
                    val scale = span(event) / mLastSpan
                    it.matrix.postScale(scale, scale, middle[0], middle[1])
                    mLastSpan = span(event)
                } else {
                    it.matrix.postTranslate(point[0] - mLastX, point[1] - mLastY)
                }
            }
        }
        mLastX = point[0]
        mLastY = point[1]
        invalidate()
        return true
    }

    private fun isInside(item: Item, point: FloatArray): Boolean {
        val local = point.copyOf()
        Matrix().apply { item.matrix.invert(this) }.mapPoints(local)
        return local[0] in 0f..item.bitmap.width.toFloat() && local[1] in 0f..item.bitmap.height.toFloat()
    }

    private fun span(event: MotionEvent) =
        Math.hypot((event.getX(0) - event.getX(1)).toDouble(), (event.getY(0) - event.getY(1)).toDouble()).toFloat()
}
