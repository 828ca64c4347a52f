/*
 * A custom view that draws a supplied bitmap at its top-left corner, sizes itself to a
 * configurable width-to-height ratio, and sends the position of each touch-down to a listener. On
 * creation it decodes an add icon and rescales it to 80×80. Touches are handled only when that
 * icon decoded. setRatio makes the view measure again, and setBitmapOrigin makes it redraw.
 * mActionDownListener has to be assigned before the first ACTION_DOWN.
 */
package g3.module.facedetectionsdk.customView

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import g3.module.facedetectionsdk.R
import g3.module.facedetectionsdk.appinterface.ActionDownListener

class ViewTop(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    /**
     * Holds the add icon once initView has rescaled it, and whether it is non-null alone decides
     * if onTouchEvent consumes touches.
     */
    var mImageAddBitmap: Bitmap? = null
    var canvas: Canvas = Canvas()
    private var downX = 0f
    private var downY = 0f
    /**
     * startX/startY keep the latest ACTION_DOWN position passed to the listener, while downX/downY
     * keep the latest ACTION_MOVE position.
     */
    private var startX = 0f
    private var startY = 0f
    var mActionDownListener: ActionDownListener? = null

    /*Size add image*/
    private var mAddWidth = 0f
        private var mAddHeight = 0f

        /*Ratio ImageView*/
        private var mRatio = 0f

        var mBitmapOrigin: Bitmap? = null
        var isShowView = false


        init {
            initView()
        }

        fun initView() {
            mImageAddBitmap = BitmapFactory.decodeResource(resources, R.drawable.mg_eye_resize_ic_add)
            if (mImageAddBitmap != null) {
                // Width and height are scaled separately, so a 160×40 icon gets factors 0.5 and 2
                // and still ends at 80×80.
                mImageAddBitmap = getResizedBitmap(mImageAddBitmap, 80, 80)
                mAddWidth = mImageAddBitmap!!.width.toFloat()
                mAddHeight = mImageAddBitmap!!.height.toFloat()
            }
        }

        fun setRatio(ratio: Float) {
            mRatio = ratio
            requestLayout()
        }

        fun setBitmapOrigin(bitmap: Bitmap) {
            // The target size equals the source size, so no resizing takes place here.
            mBitmapOrigin = Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, false)
            invalidate()
        }

        // Fits the view into the measured bounds while keeping the width/height ratio
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            if (mRatio != 0f) {
                var width = MeasureSpec.getSize(widthMeasureSpec)
                var height = MeasureSpec.getSize(heightMeasureSpec)
                // With ratio 0.75 and 600×1000 available, 600/0.75=800 is below 1000, so the
                // height becomes 800; with 600×700, 800 is not below 700, so the width becomes
                // round(700×0.75)=525.
                if (width / mRatio < height) {
                    height = Math.round(width / mRatio)
                } else {
                    width = Math.round(height * mRatio)
                }
                super.onMeasure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                        height,
                        MeasureSpec.EXACTLY
                    )
                )
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            if (mBitmapOrigin != null) {
                canvas.drawBitmap(mBitmapOrigin!!, 0f, 0f, null)
            }
        }

        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (mImageAddBitmap != null) {
                // ACTION_MASK clears the pointer-index bits so that the action can be compared
                // with the plain constants.
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_MOVE -> {
                        downX = event.x
                        downY = event.y
                    }
                    MotionEvent.ACTION_UP -> {
                        isShowView = true
                        invalidate()

                    }

                    MotionEvent.ACTION_DOWN -> {
                        isShowView = true
                        invalidate()
                        actionDown(event)
                    }
                }
                // Returning true on ACTION_DOWN is what makes the later MOVE and UP events of the
                // same gesture reach this view.
                return true
            }
            return false

        }

        private fun actionDown(event: MotionEvent) {
            startX = event.x
            startY = event.y
           // The listener is dereferenced with !!, so it has to be set before any touch-down.
           mActionDownListener!!.setCoordinates(startX,startY)
        }


        private fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
            if (bm == null) {
                return null
            }
            // If either target size is zero or negative, the bitmap is returned unchanged.
            if (newHeight > 0 && newWidth > 0) {
                val width = bm.width
                val height = bm.height
                val scaleWidth = newWidth.toFloat() / width
                val scaleHeight = newHeight.toFloat() / height
                val matrix = Matrix()
                matrix.postScale(scaleWidth, scaleHeight)
                return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
            }
            return bm
        }

}
