/*
 * Draws one detected face onto a GraphicOverlay canvas and extracts its eye contours. Each draw
 * paints the optional source bitmap at the origin and a dot at the face centre, then red dots for
 * every contour except the two eyes. The eye points are collected, in overlay coordinates, into
 * two lists and the left eye also into a path. When both lists hold at least 16 points, they go to
 * mFaceGraphicListener, guide lines are drawn through fixed indexes, and the source bitmap is
 * drawn cut to the left-eye path. One Paint, facePositionPaint, is reused and reconfigured step by
 * step through draw, so the order of its settings decides how each shape looks. The bitmap helpers
 * size everything from bitmapOrigin and therefore need setBitmap first.
 */
package g3.module.facedetectionsdk.facedetector

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.Log

import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour

import g3.module.facedetectionsdk.appinterface.FaceGraphicListener
import g3.module.facedetectionsdk.graphic.GraphicOverlay

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class FaceGraphic(
    overlay: GraphicOverlay?,
    private val face: Face
) :
    GraphicOverlay.Graphic(overlay) {
    /**
     * Set from COLORS.size, which is 10; it sizes the three paint arrays.
     */
    private val numColors: Int
    var cameraBitmap: Bitmap? = null

    /**
     * For each index i, idPaints takes the first colour of COLORS[i], while boxPaints and
     * labelPaints take the second.
     */
    private val idPaints: Array<Paint>
    private val boxPaints: Array<Paint>
    private val labelPaints: Array<Paint>
    /**
     * Drawn unscaled at (0, 0), and its width and height size every helper bitmap below.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * The two eye lists are emptied and filled again on every draw call, so fixed indexes below
     * read this draw's points.
     */
    private val listPointLip: ArrayList<PointF> =
        ArrayList()
    /**
     * Holds translated overlay coordinates, not image coordinates, and is handed to the listener
     * as the same list object.
     */
    private val listPointLipEyeLeft: ArrayList<PointF> =
        ArrayList()
    private val listPointLipEyeRight: ArrayList<PointF> =
        ArrayList()
    /**
     * Shared by every shape in draw; colour, alpha and xfermode carry over from one step to the
     * next.
     */
    private val facePositionPaint: Paint
    /**
     * Dereferenced with !! whenever both eye lists reach 16 points.
     */
    var mFaceGraphicListener: FaceGraphicListener? = null

    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
    }

    /**
     * The eye lines, the eye mask and the listener need at least 16 points in both eye lists,
     * because indexes go up to 15; with fewer, only the picture and the dots are drawn. The eye
     * mask is drawn only when bitmapOrigin is set, because maskBitmapOriginToLip reads it with !!.
     */
    override fun draw(canvas: Canvas) {
        if (face != null) {
            // The bounding-box centre is mapped with translateX/translateY into overlay
            // coordinates for the centre dot.
            val x = translateX(
                face.boundingBox
                    .centerX().toFloat()
            )
            val y = translateY(
                face.boundingBox
                    .centerY().toFloat()
            )
            // The listener holds these same list objects, so clearing them here also empties what
            // it received on the previous draw.
            listPointLipEyeLeft.clear()
            listPointLipEyeRight.clear()
            // The OVERLAY mode and alpha 76 that the previous draw left on the shared paint go, so
            // the picture and the dots are drawn plainly.
            facePositionPaint.xfermode = null
            facePositionPaint.alpha = 255
            if (bitmapOrigin != null) {
                // Drawn first so that the dots and lines painted afterwards appear on top of it.
                canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, facePositionPaint)
            }
            facePositionPaint.color = Color.BLACK
            facePositionPaint.strokeWidth = 3f
            canvas.drawCircle(
                x,
                y,
                FACE_POSITION_RADIUS, facePositionPaint
            )
            // path traces the left eye and later becomes the mask shape; path2 collects right-eye
            // segments.
            val path =
                Path()
            val path2 =
                Path()
            for (contour in face.allContours) {
                if (contour.faceContourType == FaceContour.LEFT_EYE) {
                    facePositionPaint.color = Color.RED
                    for (i in contour.points.indices) {
                        val pointF = contour.points[i]
                        listPointLipEyeLeft.add(
                            PointF(
                                translateX(pointF.x),
                                translateY(pointF.y)
                            )
                        )
                        // Point 0 starts the path; it gets segments from point 1 onward.
                        if (i != 0) {
                            path.lineTo(
                                translateX(pointF.x),
                                translateY(pointF.y)
                            )
                        } else {
                            path.moveTo(translateX(pointF.x), translateY(pointF.y))
                        }
                    }
                } else if (contour.faceContourType == FaceContour.RIGHT_EYE) {
                    facePositionPaint.color = Color.RED
                    for (i in contour.points.indices) {
                        val pointF = contour.points[i]
                        // Right-eye points whose translated x is zero or less are left out of
                        // path2 but still added to the list.
                        if (translateX(pointF.x) > 0) {
                            path2.lineTo(
                                translateX(pointF.x),
                                translateY(pointF.y)
                            )
                        }
                        listPointLipEyeRight.add(
                            PointF(
                                translateX(pointF.x),
                                translateY(pointF.y)
                            )
                        )
                    }
                } else {
                    // Every contour other than the two eyes is drawn as red dots of radius
                    // FACE_POSITION_RADIUS.
                    facePositionPaint.color = Color.RED
                    for (pointF in contour.points) {
                        canvas.drawCircle(
                            translateX(pointF.x),
                            translateY(pointF.y),
                            FACE_POSITION_RADIUS,
                            facePositionPaint
                        )
                    }
                }
            }
            if (listPointLipEyeLeft.size < 16 || listPointLipEyeRight.size < 16) return
            // The live field lists are passed on, not copies.
            mFaceGraphicListener!!.setPositionEyeLeft(listPointLipEyeLeft)
            mFaceGraphicListener!!.setPositionEyeRight(listPointLipEyeRight)

            // OVERLAY at alpha 76 (about 30% opacity) tints the guide lines into what is below.
            // Both settings stay on the field paint for the rest of this call.
            facePositionPaint.xfermode =
                PorterDuffXfermode(PorterDuff.Mode.OVERLAY)
            facePositionPaint.alpha = 76
            // Each eye gets two polylines, 0→4→8 and 9→12→15; nothing is drawn between indexes 8
            // and 9.
            canvas.drawLine(
                listPointLipEyeLeft[0].x,
                listPointLipEyeLeft[0].y,
                listPointLipEyeLeft[4].x,
                listPointLipEyeLeft[4].y,
                facePositionPaint
            )
            canvas.drawLine(
                listPointLipEyeLeft[4].x,
                listPointLipEyeLeft[4].y,
                listPointLipEyeLeft[8].x,
                listPointLipEyeLeft[8].y,
                facePositionPaint
            )
            canvas.drawLine(
                listPointLipEyeLeft[9].x,
                listPointLipEyeLeft[9].y,
                listPointLipEyeLeft[12].x,
                listPointLipEyeLeft[12].y,
                facePositionPaint
            )
            canvas.drawLine(
                listPointLipEyeLeft[12].x,
                listPointLipEyeLeft[12].y,
                listPointLipEyeLeft[15].x,
                listPointLipEyeLeft[15].y,
                facePositionPaint
            )

            // The same index pattern as the left eye, taken from the right-eye list.
            canvas.drawLine(
                listPointLipEyeRight[0].x,
                listPointLipEyeRight[0].y,
                listPointLipEyeRight[4].x,
                listPointLipEyeRight[4].y,
                facePositionPaint
            )
            canvas.drawLine(
                listPointLipEyeRight[4].x,
                listPointLipEyeRight[4].y,
                listPointLipEyeRight[8].x,
                listPointLipEyeRight[8].y,
                facePositionPaint
            )
            canvas.drawLine(
                listPointLipEyeRight[9].x,
                listPointLipEyeRight[9].y,
                listPointLipEyeRight[12].x,
                listPointLipEyeRight[12].y,
                facePositionPaint
            )
            canvas.drawLine(
                listPointLipEyeRight[12].x,
                listPointLipEyeRight[12].y,
                listPointLipEyeRight[15].x,
                listPointLipEyeRight[15].y,
                facePositionPaint
            )
            if (bitmapOrigin != null) {
                // The eye cut-out is drawn with the paint still set to OVERLAY at alpha 76, so it
                // blends into the picture below.
                canvas.drawBitmap(
                    maskBitmapOriginToLip(path),
                    0f,
                    0f,
                    facePositionPaint
                )
            }
        } else {
            Log.d("Mira", "face null")
        }
    }

    /**
     * Draws the result of getPointLip onto a blank bitmap of the source's size, then fills the
     * whole canvas blue with SRC_IN. Only pixels that already have alpha turn blue, and the
     * 3-pixel normal blur softens their edges.
     */
    private fun maskColorToLip(path: Path): Bitmap {
        val paint = Paint()
        val bitmapOriginLip = Bitmap.createBitmap(
            bitmapOrigin!!.width,
            bitmapOrigin!!.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmapOriginLip)
        val bitmap = getPointLip(path)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        paint.color = Color.BLUE
        paint.maskFilter = BlurMaskFilter(3f, BlurMaskFilter.Blur.NORMAL)
        canvas.drawRect(
            0f,
            0f,
            bitmapOriginLip.width.toFloat(),
            bitmapOriginLip.height.toFloat(),
            paint
        )
        return bitmapOriginLip
    }

    /**
     * Fills the path in opaque red on a transparent bitmap of the source's size, so alpha marks
     * exactly the inside of the path.
     */
    private fun splitLipBitmap(path: Path): Bitmap {
        val bitmap = Bitmap.createBitmap(
            bitmapOrigin!!.width,
            bitmapOrigin!!.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = Color.RED
        canvas.drawPath(path, paint)
        return bitmap
    }

    /**
     * The path shape is drawn first, then the source with SRC_IN, which keeps source pixels only
     * where the shape has alpha. For example, a pixel inside the path becomes the source pixel,
     * and a pixel outside stays transparent.
     */
    private fun maskBitmapOriginToLip(path: Path): Bitmap {
        val bitmap = Bitmap.createBitmap(
            bitmapOrigin!!.width,
            bitmapOrigin!!.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        val paint = Paint()
        canvas.drawBitmap(splitLipBitmap(path), 0f, 0f, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, paint)
        return bitmap
    }

    /**
     * Crops the masked source with Bitmap.createBitmap(src, x, y, width, height), taking left[0].x
     * and left[4].y as the corner and left[9].x and left[9].y as the width and height. It then
     * draws the crop back at the same corner on a full-size transparent bitmap. For example,
     * left[0].x=100, left[4].y=50 and left[9]=(130,60) crop columns 100–229 and rows 50–109.
     * createBitmap throws if the area leaves the source, and the method needs at least 10 left-eye
     * points.
     */
    private fun getPointLip(path: Path): Bitmap {
        val bitmapHasAlpha = maskBitmapOriginToLip(path)
        val paint = Paint()
        val bitmap = Bitmap.createBitmap(
            bitmapHasAlpha,
            listPointLipEyeLeft[0].x.toInt(),
            listPointLipEyeLeft[4].y.toInt(),
            listPointLipEyeLeft[9].x.toInt(),
            listPointLipEyeLeft[9].y.toInt()
        )
        val bitmapOriginLip = Bitmap.createBitmap(
            bitmapOrigin!!.width,
            bitmapOrigin!!.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmapOriginLip)
        canvas.drawBitmap(
            bitmap,
            listPointLipEyeLeft[0].x,
            listPointLipEyeLeft[4].y,
            paint
        )
        return bitmapOriginLip
    }

    /**
     * Euclidean distance over red, green and blue, with alpha ignored; for example, pure red
     * against black gives 255, and white against black gives about 441.67.
     */
    fun distance(target: Int, pivot: Int): Double {
        var db = (Color.red(target) - Color.red(pivot)).toDouble()
        db = db.pow(2.0) + (Color.blue(target) - Color.blue(pivot)).toDouble()
            .pow(2.0) + (Color.green(target) - Color.green(pivot)).toDouble().pow(2.0)
        return sqrt(db)
    }

    /**
     * Each channel may differ by at most 255 − percent×2.55, which is about 102 for the default
     * 60, so a red difference of 110 fails. Alpha, red and green return false early, and percent
     * 100 demands an exact match while 0 accepts any pair.
     */
    private fun isMatchingColor(
        intColor1: Int,
        intColor2: Int,
        percent: Int = 60
    ): Boolean {
        val maxValue = 255 - percent * 2.55f
        val alphaDiff = abs(Color.alpha(intColor1) - Color.alpha(intColor2))
        val redDiff = abs(Color.red(intColor1) - Color.red(intColor2))
        val greenDiff = abs(Color.green(intColor1) - Color.green(intColor2))
        val blueDiff = abs(Color.blue(intColor1) - Color.blue(intColor2))
        if (alphaDiff > maxValue) {
            return false
        }
        if (redDiff > maxValue) {
            return false
        }
        if (greenDiff > maxValue) {
            return false
        }
        return blueDiff <= maxValue
    }

    /**
     * Nothing is drawn when the landmark is absent, and the dot takes whatever colour, alpha and
     * xfermode the shared paint last had.
     */
    private fun drawFaceLandmark(canvas: Canvas, landmarkId: Int) {
        val faceLandmark = face.getLandmark(landmarkId)
        if (faceLandmark != null) { // Draws a circle at the position of the detected face landmark.
            canvas.drawCircle(
                translateX(faceLandmark.position.x),
                translateY(faceLandmark.position.y),
                FACE_POSITION_RADIUS,
                facePositionPaint
            )
        }
    }

    companion object {
        /**
         * Radius in canvas units, used for every dot in draw and drawFaceLandmark.
         */
        private const val FACE_POSITION_RADIUS = 1.0f
        private const val ID_TEXT_SIZE = 30.0f
        private const val BOX_STROKE_WIDTH = 2.0f
        /**
         * Ten pairs: the first entry of each pair colours the id text, and the second colours
         * boxes and labels.
         */
        private val COLORS = arrayOf(
            intArrayOf(Color.BLACK, Color.WHITE),
            intArrayOf(Color.WHITE, Color.MAGENTA),
            intArrayOf(Color.BLACK, Color.LTGRAY),
            intArrayOf(Color.WHITE, Color.RED),
            intArrayOf(Color.WHITE, Color.BLUE),
            intArrayOf(Color.WHITE, Color.DKGRAY),
            intArrayOf(Color.BLACK, Color.CYAN),
            intArrayOf(Color.BLACK, Color.YELLOW),
            intArrayOf(Color.WHITE, Color.BLACK),
            intArrayOf(Color.BLACK, Color.GREEN)
        )
    }

    init {
        numColors =
            COLORS.size
        // The arrays are first filled with plain Paint objects, and the loop below replaces each
        // entry with a configured one.
        idPaints = Array(numColors) { Paint() } //Array of <Paint>
        boxPaints = Array(numColors) { Paint() }
        labelPaints = Array(numColors) { Paint() }

        facePositionPaint = Paint()
        // White is only the starting colour; draw sets black before its first dot.
        facePositionPaint.color = Color.WHITE

        for (i in 0 until numColors) {
            idPaints[i] = Paint()
            idPaints[i].color = COLORS[i][0]
            idPaints[i].textSize = ID_TEXT_SIZE
            boxPaints[i] = Paint()
            boxPaints[i].color = COLORS[i][1]
            boxPaints[i]
                .style =
                Paint.Style.STROKE
            boxPaints[i].strokeWidth =
                BOX_STROKE_WIDTH
            labelPaints[i] = Paint()
            labelPaints[i].color = COLORS[i][1]
            labelPaints[i].style = Paint.Style.FILL
        }
    }
}
