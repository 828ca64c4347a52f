/*
 * An ML Kit face detector plugged into VisionProcessorBase. detectInImage starts detection, and
 * onSuccess reports the outcome to the face check listener and, when a face is found, adds one
 * graphic for the first face. That graphic draws the stored photo and then sends the nose-bridge
 * and face contours to the head listener on every draw, so the listener hears again each time the
 * overlay redraws. setBitmap and both listener setters should run before processBitmap.
 */
package g3.module.facedetectionsdk.facedetector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceContour
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions

import g3.module.facedetectionsdk.appinterface.CheckCutFaceIdListener
import g3.module.facedetectionsdk.appinterface.FaceDetectorHeadListener
import g3.module.facedetectionsdk.graphic.GraphicOverlay
import g3.module.facedetectionsdk.process.VisionProcessorBase

/**
 * The head tool's twin of FaceDetectorProcessor. It tells whether a face was found and, each time
 * the overlay draws the face, hands its nose-bridge and face-oval contours in overlay coordinates
 * to the head listener.
 */
class FaceDetectorHeadProcessor(context: Context, detectorOptions: FaceDetectorOptions) :
    VisionProcessorBase<List<Face>>(context) {
    private val detector = FaceDetection.getClient(detectorOptions)
    private var bitmapOrigin: Bitmap? = null
    private var mCheckCutFaceIdListener: CheckCutFaceIdListener? = null
    private var mFaceDetectorHeadListener: FaceDetectorHeadListener? = null

    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
    }

    fun setMCheckCutFaceIdListener(listener: CheckCutFaceIdListener) {
        mCheckCutFaceIdListener = listener
    }

    fun setMFaceDetectorHeadListener(listener: FaceDetectorHeadListener) {
        mFaceDetectorHeadListener = listener
    }

    override fun detectInImage(image: InputImage): Task<List<Face>> = detector.process(image)

    override fun onSuccess(results: List<Face>, graphicOverlay: GraphicOverlay) {
        if (results.isEmpty()) {
            // Only a successful detection reaches the face check listener; a failure is only
            // logged, so neither call happens.
            mCheckCutFaceIdListener?.setNotFace()
        } else {
            mCheckCutFaceIdListener?.setSuccessFaceId()
            // Only the first face found is used, and any others are ignored.
            graphicOverlay.add(HeadGraphic(graphicOverlay, results[0]))
        }
    }

    override fun onFailure(e: Exception) {
        Log.d("FaceDetectorHead", "failure $e")
    }

    private inner class HeadGraphic(overlay: GraphicOverlay, private val face: Face) :
        GraphicOverlay.Graphic(overlay) {
        override fun draw(canvas: Canvas) {
            // The photo is drawn at its own pixel size from the top-left corner, without the
            // overlay's scaling.
            bitmapOrigin?.let { canvas.drawBitmap(it, 0f, 0f, null) }
            mFaceDetectorHeadListener?.setPositionNose(points(FaceContour.NOSE_BRIDGE))
            mFaceDetectorHeadListener?.setPositionFace(points(FaceContour.FACE))
        }

        /**
         * The contour must be present, which needs contours enabled in the detector options, as
         * PreferenceUtils sets them. Each point is scaled from image to overlay coordinates.
         */
        private fun points(type: Int): ArrayList<PointF> =
            face.getContour(type)!!.points.mapTo(ArrayList()) { PointF(translateX(it.x), translateY(it.y)) }
    }
}
