/*
 * Brush panel for a cut-out: setBitmapOrigin keeps the given cut-out, edits a mutable copy through
 * a canvas, and turns the photo into a shader. Each touch maps the finger into bitmap coordinates
 * and paints one circle on the copy, either bringing the photo's pixels back or making pixels
 * transparent. Apply returns the edited copy and Close returns the untouched original, each with
 * the key set earlier.
 */
package g3.module.libspiralmagic.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus
import g3.photoeditor.photomaker.R

import kotlinx.android.synthetic.main.spiral_focus_view.view.*

/**
 * Spiral focus panel: the person's cut-out, over a faint photo, is brushed larger (the photo's
 * pixels come back) or smaller (they are erased). Apply gives the brushed cut-out, Close the one
 * given, each with the key.
 */
@SuppressLint("ClickableViewAccessibility")
class FocusBeautyCustomView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var mListener: OnListenerApplySpiralFocus? = null
    private var mKey = ""
    // The caller's bitmap is never drawn on, so Close can hand it back unchanged.
    private var mBitmapCutStart: Bitmap? = null
    private var mBitmapCut: Bitmap? = null
    private var mCanvasCut: Canvas? = null
    // With the photo as its shader, a circle drawn with this paint copies the photo's pixels at
    // the same coordinates, provided the photo and cut-out have the same size.
    private val mPaintRestore = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mPaintErase = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // CLEAR makes every pixel the circle covers fully transparent.
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private var mRadius = 0f

    init {
        View.inflate(context, R.layout.spiral_focus_view, this)
        setBackgroundResource(R.color.panels_7b_bg)
        isClickable = true
        txtFocusSpiralRestore.isSelected = true
        txtFocusSpiralRestore.setOnClickListener { selectErase(false) }
        txtFocusSpiralErase.setOnClickListener { selectErase(true) }
        txtFocusSpiralClose.setOnClickListener { mListener?.onClickCancel(mBitmapCutStart, mKey) }
        txtFocusSpiralApply.setOnClickListener { mListener?.onClickApply(mBitmapCut, mKey) }
        // Every event (down, move or up) draws a circle, so dragging leaves a trail of overlapping
        // circles.
        imgFocusSpiralCut.setOnTouchListener { _, event ->
            val point = floatArrayOf(event.x, event.y)
            // The inverted image matrix turns view coordinates into bitmap coordinates, so the
            // circle lands under the finger however the image is fitted or scaled.
            Matrix().apply { imgFocusSpiralCut.imageMatrix.invert(this) }.mapPoints(point)
            val paint = if (txtFocusSpiralErase.isSelected) mPaintErase else mPaintRestore
            // Before setBitmapOrigin there is no canvas, so nothing is drawn.
            mCanvasCut?.drawCircle(point[0], point[1], mRadius, paint)
            imgFocusSpiralCut.invalidate()
            true
        }
    }

    fun setListener(listener: OnListenerApplySpiralFocus) {
        mListener = listener
    }

    fun setKey(key: String) {
        mKey = key
    }

    /** The brush is a twentieth of the picture's longer side. */
    fun setBitmapOrigin(bitmapOrigin: Bitmap, bitmapCut: Bitmap) {
        mBitmapCutStart = bitmapCut
        val cut = bitmapCut.copy(Bitmap.Config.ARGB_8888, true)
        mBitmapCut = cut
        mCanvasCut = Canvas(cut)
        mPaintRestore.shader = BitmapShader(bitmapOrigin, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // For a 1200x1600 cut-out the radius is 1600 / 20 = 80 px.
        mRadius = maxOf(cut.width, cut.height) / 20f
        imgFocusSpiralOrigin.setImageBitmap(bitmapOrigin)
        imgFocusSpiralCut.setImageBitmap(cut)
    }

    private fun selectErase(isErase: Boolean) {
        txtFocusSpiralErase.isSelected = isErase
        txtFocusSpiralRestore.isSelected = !isErase
    }
}
