/*
 * Draws a background bitmap, scaled to the view, with people stacked on it in list order, the last
 * one on top. The blur is always recomputed from the unblurred background, and mode actions go to
 * the focused person. Touches are mapped into background pixels before hit-testing and dragging.
 * The host calls setSizeView before setRatio, which reports the fitted size back through the
 * listener.
 */
package g3.module.backgroundchanger.reskin.travel.stickerview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import g3.module.backgroundchanger.reskin.utils.BgChangeUtils

/**
 * A background picture with people on it. The background can be blurred; the focused person takes
 * a blend mode (actions 2..7) and is dragged with a finger. Saving draws it all at the
 * background's own size.
 */
class StickerViewBGChange @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface ImageListener {
        fun getHeight(mHeightNew: Int, widthBitmap: Int)
        fun isSelectStickerView(checkMode: Int)
        fun checkSizeSticker()
    }

    private var listener: ImageListener? = null
    /**
     * Zero until setSizeView; setRatio needs them first.
     */
    private var maxWidth = 0
    private var maxHeight = 0
    /**
     * The unblurred background; every blur starts from it, so blurs never stack.
     */
    private var bitmap: Bitmap? = null
    /**
     * What is drawn and saved; it is the same bitmap as the background until a blur strength
     * arrives.
     */
    private var bitmapBlur: Bitmap? = null
    private val stickers = ArrayList<StickerBGChange>()
    var currentStickerFocus: StickerBGChange? = null
        private set
    /**
     * In background pixels and stored on every event, so a move shifts the person by the distance
     * since the previous event.
     */
    private var lastX = 0f
    private var lastY = 0f

    fun setCallbackImageManager(listener: ImageListener) {
        this.listener = listener
    }

    fun setSizeView(maxWidth: Int, maxHeight: Int) {
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
    }

    fun setBitmap(bitmap: Bitmap, onDone: () -> Unit) {
        this.bitmap = bitmap
        bitmapBlur = bitmap
        invalidate()
        onDone()
    }

    /** Fits the view, at width / height = ratio, into the size given by setSizeView. */
    fun setRatio(ratio: Float) {
        // Example: 1080×1200 at ratio 0.75 gives 1080×1440, which is too tall, so the size becomes
        // 900×1200. The listener gets the height first, then the width.
        var w = maxWidth
        var h = (w / ratio).toInt()
        if (h > maxHeight) {
            h = maxHeight
            w = (h * ratio).toInt()
        }
        listener?.getHeight(h, w)
    }

    fun setTypeBlur() {
        // Action 1 sets no mode; the blur itself comes from setProgress.
        setCallBackAction(1)
    }

    /** 1 is blur (the background); 2..7 set the focused person's mode. */
    fun setCallBackAction(mode: Int) {
        // Example: 3 selects MODES[1], MULTIPLY; values outside 2..7 are ignored.
        if (mode in 2..7) currentStickerFocus?.mode = MODES[mode - 2]
    }

    fun setProgress(value: String, isBlurSelected: Boolean) {
        // value must parse as an integer; when blur is not selected this only redraws.
        if (isBlurSelected) bitmap?.let { bitmapBlur = BgChangeUtils.blur(it, value.toInt()) }
        invalidate()
    }

    /** Adds a person, fitted into the background and standing on its bottom edge, and focuses it. */
    fun setBitmapPeople(people: Bitmap) {
        val bg = bitmap ?: return
        // Example: a 1000×800 background and a 500×1000 person give s = min(2, 0.8) = 0.8. The
        // person becomes 400×800 at left 300, spanning the full height.
        val s = minOf(bg.width.toFloat() / people.width, bg.height.toFloat() / people.height)
        val left = (bg.width - people.width * s) / 2
        val sticker = StickerBGChange(people, RectF(left, bg.height - people.height * s, left + people.width * s, bg.height.toFloat()))
        stickers.add(sticker)
        currentStickerFocus = sticker
        invalidate()
    }

    fun saveBitmapBgChange(): Bitmap? {
        val bg = bitmapBlur ?: return null
        return Bitmap.createBitmap(bg.width, bg.height, Bitmap.Config.ARGB_8888).also { drawAll(Canvas(it), bg) }
    }

    private fun drawAll(canvas: Canvas, bg: Bitmap) {
        // The offscreen layer makes the people's blend modes mix only with the background, not
        // with what the view canvas already holds.
        val layer = canvas.saveLayer(null, null)
        canvas.drawBitmap(bg, 0f, 0f, null)
        stickers.forEach { it.draw(canvas) }
        canvas.restoreToCount(layer)
    }

    override fun onDraw(canvas: Canvas) {
        val bg = bitmapBlur ?: return
        canvas.save()
        // Stretches the background to the view; both axes scale alike only when the view has the
        // background's aspect.
        canvas.scale(width.toFloat() / bg.width, height.toFloat() / bg.height)
        drawAll(canvas, bg)
        canvas.restore()
    }

    /** A touch on a person focuses it and reports its mode; moving drags the focused person. */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bg = bitmap ?: return false
        // This is the inverse of the drawing scale: with a view 540 wide over a 1080 background, x
        // 100 becomes 200.
        val x = event.x * bg.width / width
        val y = event.y * bg.height / height
        when (event.action) {
            // lastOrNull picks the topmost person under the finger; a touch on empty space keeps
            // the old focus.
            MotionEvent.ACTION_DOWN -> stickers.lastOrNull { it.rect.contains(x, y) }?.let {
                currentStickerFocus = it
                // Adding 2 to the mode's index turns it back into its action number.
                listener?.isSelectStickerView(MODES.indexOf(it.mode) + 2)
            }
            MotionEvent.ACTION_MOVE -> {
                currentStickerFocus?.rect?.offset(x - lastX, y - lastY)
                invalidate()
            }
        }
        lastX = x
        lastY = y
        // Returning true keeps the move events coming after the down.
        return true
    }

    companion object {
        /** The blend of each action 2..7: overlay, multiply, lighten, screen, darken, add. */
        val MODES = listOf(PorterDuff.Mode.OVERLAY, PorterDuff.Mode.MULTIPLY, PorterDuff.Mode.LIGHTEN,
            PorterDuff.Mode.SCREEN, PorterDuff.Mode.DARKEN, PorterDuff.Mode.ADD)
    }
}
