/*
 * Holds one person and its blend strengths, and draws it as two copies over what the canvas
 * already holds.
 */
package g3.module.backgroundchanger.reskin.travel.stickerview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF

/**
 * A person on the background, at [rect] in background pixels. It is blended in its [mode]: with
 * that mode's strength (0..100) the person is drawn in the mode, and the rest plainly.
 */
class StickerBGChange(val bitmap: Bitmap, val rect: RectF) {
    /**
     * OVERLAY is also the first entry of MODES, which is action 2.
     */
    var mode: PorterDuff.Mode = PorterDuff.Mode.OVERLAY
    /**
     * Each mode keeps its own strength. A mode never set reads 0, so the person is then drawn
     * plainly.
     */
    private val progress = HashMap<PorterDuff.Mode, Int>()

    fun getProgressByMode(mode: PorterDuff.Mode) = progress[mode] ?: 0

    fun setProgressValue(value: Int, mode: PorterDuff.Mode) {
        progress[mode] = value
    }

    fun draw(canvas: Canvas) {
        // Example: strength 40 gives 40 × 255 / 100 = 102 in integer maths, so the plain copy is
        // drawn at alpha 153 and the blended copy at 102.
        val strength = getProgressByMode(mode) * 255 / 100
        canvas.drawBitmap(bitmap, null, rect, Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = 255 - strength })
        if (mode == PorterDuff.Mode.MULTIPLY) {
            // MULTIPLY keeps only the alpha both share, so it would clear wherever the person is
            // transparent. The person is put on white (which multiplies to no change) in a layer,
            // and that opaque layer multiplies what lies under it.
            canvas.saveLayer(rect, Paint().apply { xfermode = PorterDuffXfermode(mode) })
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmap, null, rect, Paint(Paint.FILTER_BITMAP_FLAG).apply { alpha = strength })
            canvas.restore()
            return
        }
        canvas.drawBitmap(bitmap, null, rect, Paint(Paint.FILTER_BITMAP_FLAG).apply {
            alpha = strength
            xfermode = PorterDuffXfermode(mode)
        })
    }
}
