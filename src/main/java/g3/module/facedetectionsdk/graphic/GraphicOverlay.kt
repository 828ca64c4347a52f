/*
 * Holds a list of graphics that onDraw paints in the order they were added, with later ones on
 * top. setImageSourceInfo records the source image size and mirroring that the translate helpers
 * scale by, so it must run before graphics draw.
 */
package g3.module.facedetectionsdk.graphic

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * Transparent view laid over the picture. It draws each Graphic, whose image coordinates are scaled
 * to the view's size by translateX/translateY.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val graphics = ArrayList<Graphic>()
    private var imageWidth = 0
    private var imageHeight = 0
    private var isImageFlipped = false

    abstract class Graphic(private val overlay: GraphicOverlay?) {
        abstract fun draw(canvas: Canvas)

        fun translateX(x: Float): Float {
            // Example: with an image 1000 wide and a view 500 wide, x 200 gives 100, or 400 when
            // flipped.
            val scaled = x * overlay!!.width / overlay.imageWidth
            return if (overlay.isImageFlipped) overlay.width - scaled else scaled
        }

        fun translateY(y: Float): Float = y * overlay!!.height / overlay.imageHeight
    }

    fun clear() {
        graphics.clear()
        postInvalidate()
    }

    fun add(graphic: Graphic) {
        // Adding doesn't redraw; the caller invalidates afterwards, as VisionProcessorBase does.
        graphics.add(graphic)
    }

    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        this.imageWidth = imageWidth
        this.imageHeight = imageHeight
        isImageFlipped = isFlipped
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (graphic in graphics) graphic.draw(canvas)
    }
}
