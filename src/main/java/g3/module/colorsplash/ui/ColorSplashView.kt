/*
 * Keeps three pictures of the same size: the original, a grey version made once in setBitmap, and
 * a shown working copy that starts grey. Each touch copies a round spot into the working copy,
 * from the original or the grey version depending on the brush. Apply hands on the working copy
 * itself, which later touches keep changing. Before setBitmap, touches and Apply do nothing.
 */
package g3.module.colorsplash.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import g3.photoeditor.photomaker.R
import kotlinx.android.synthetic.main.color_splash_view.view.*

/**
 * Colour splash panel: the photo turns grey, and where the user paints on it the colour comes
 * back (brush 0) or goes grey again (brush 1). The mode button switches the brush.
 */
class ColorSplashView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    interface ColorSplashListener {
        fun onClose()
        fun onApply(bitmap: Bitmap)
    }

    private var colorSplashListener: ColorSplashListener? = null
    private var bitmapOrigin: Bitmap? = null
    private var bitmapGrey: Bitmap? = null
    private var bitmapSplash: Bitmap? = null
    private var brush = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.color_splash_view, this, true)
        // 1 - brush swaps 0 and 1; paint treats any value other than 0 as the grey brush.
        splashMode.setOnClickListener { setBrush(1 - brush) }
        // Every event, whether down, move or up, paints one spot at its point with nothing in
        // between, so fast strokes leave gaps.
        splashImage.setOnTouchListener { _, event ->
            paint(event.x, event.y)
            true
        }
        splashApply.setOnClickListener { bitmapSplash?.let { colorSplashListener?.onApply(it) } }
        splashClose.setOnClickListener { colorSplashListener?.onClose() }
    }

    fun setColorSplashListener(listener: ColorSplashListener) {
        colorSplashListener = listener
    }

    fun setBitmap(bitmap: Bitmap, brush: Int) {
        val grey = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
        Canvas(grey).drawBitmap(bitmap, 0f, 0f, paint)
        bitmapOrigin = bitmap
        bitmapGrey = grey
        // The grey version is kept apart so the grey brush can restore from it, and the copy is
        // mutable for setPixels.
        bitmapSplash = grey.copy(Bitmap.Config.ARGB_8888, true)
        splashImage.setImageBitmap(bitmapSplash)
        setBrush(brush)
    }

    private fun setBrush(brush: Int) {
        this.brush = brush
        splashMode.setText(if (brush == 0) R.string.splash_color else R.string.splash_grey)
    }

    /** Copies a round spot around the touched point from the colour or the grey picture. */
    private fun paint(x: Float, y: Float) {
        val splash = bitmapSplash ?: return
        val from = (if (brush == 0) bitmapOrigin else bitmapGrey) ?: return
        val point = floatArrayOf(x, y)
        Matrix().also { splashImage.imageMatrix.invert(it) }.mapPoints(point)
        val cx = point[0].toInt()
        val cy = point[1].toInt()
        // Example: a 1000 x 800 picture gives r = 50; a touch at (30, 400) clips to left 0, top
        // 350 and an 81 x 101 block.
        val r = maxOf(splash.width, splash.height) / 20
        val left = maxOf(0, cx - r)
        val top = maxOf(0, cy - r)
        val w = minOf(splash.width, cx + r + 1) - left
        val h = minOf(splash.height, cy + r + 1) - top
        // A touch wholly outside the picture, such as cx = -100, makes w negative and paints
        // nothing.
        if (w <= 0 || h <= 0) return
        val src = IntArray(w * h)
        val dst = IntArray(w * h)
        from.getPixels(src, 0, w, left, top, w, h)
        splash.getPixels(dst, 0, w, left, top, w, h)
        for (j in 0 until h) for (i in 0 until w) {
            val dx = left + i - cx
            val dy = top + j - cy
            // Only pixels within r of the centre are taken; the corners of the block keep their
            // old values.
            if (dx * dx + dy * dy <= r * r) dst[j * w + i] = src[j * w + i]
        }
        splash.setPixels(dst, 0, w, left, top, w, h)
        splashImage.invalidate()
    }
}
