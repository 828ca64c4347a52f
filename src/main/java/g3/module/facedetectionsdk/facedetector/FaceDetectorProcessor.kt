/*
 * Runs ML Kit face detection and turns each result into one FaceGraphic per detected face on the
 * overlay. detectInImage hands each image to the detector, and the face list it produces arrives
 * at onSuccess. An empty list is reported through setNotFace. Otherwise setSuccessFaceId is called
 * once, and each face gets a FaceGraphic that receives the bitmap from setBitmap and relays its
 * eye points to mFaceDetectorProcessorListener. Both listener properties are dereferenced with !!,
 * so they must be assigned before results arrive or before the graphics draw. stop closes the
 * detector, after which it cannot process further images.
 */
package g3.module.facedetectionsdk.facedetector

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Log

import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.face.FaceLandmark

import g3.module.facedetectionsdk.appinterface.CheckCutFaceIdListener
import g3.module.facedetectionsdk.appinterface.FaceDetectorProcessorListener
import g3.module.facedetectionsdk.appinterface.FaceGraphicListener
import g3.module.facedetectionsdk.graphic.GraphicOverlay
import g3.module.facedetectionsdk.process.VisionProcessorBase

import java.util.Locale

class FaceDetectorProcessor(context: Context, detectorOptions: FaceDetectorOptions?) :
    VisionProcessorBase<List<Face>>(context) {
    /**
     * Assigned only in the init block at the end of the class, from the caller's options or the
     * built-in defaults.
     */
    private val detector: FaceDetector
    /**
     * Only FaceGraphic objects created after setBitmap receive this bitmap; graphics already on
     * the overlay keep what they had.
     */
    private var bitmapOrigin: Bitmap? = null
    /**
     * Called on every successful result, empty or not, so it must be non-null before the first
     * result arrives.
     */
    var mCheckCutFaceIdListener: CheckCutFaceIdListener? = null
    /**
     * Called from inside FaceGraphic.draw, so it must be non-null by the time a graphic with
     * enough eye points is drawn.
     */
    var mFaceDetectorProcessorListener: FaceDetectorProcessorListener? = null

    fun setBitmap(bitmap: Bitmap) {
        bitmapOrigin = bitmap
    }

    /**
     * The base class is stopped before the detector is closed; the detector cannot be reused after
     * close.
     */
    override fun stop() {
        super.stop()
        detector.close()
    }

    protected override fun detectInImage(image: InputImage): Task<List<Face>> {
        return detector.process(image)
    }

    override fun onSuccess(
        faces: List<Face>,
        graphicOverlay: GraphicOverlay
    ) {
        // setSuccessFaceId is called once per result, not once per face; for example, three faces
        // give one call and three graphics.
        if (faces.isEmpty()) {
            mCheckCutFaceIdListener!!.setNotFace()
        } else {
            mCheckCutFaceIdListener!!.setSuccessFaceId()
            for (face in faces) {
                val faceGraphic =
                    FaceGraphic(graphicOverlay, face)

                if (bitmapOrigin != null) {
                    faceGraphic.setBitmap(bitmapOrigin!!)
                }
                graphicOverlay.add(faceGraphic)
                logExtrasForTesting(face)

                // The lists passed on are the graphic's own fields, which it clears and refills on
                // its next draw, so a receiver that keeps them sees their contents change.
                faceGraphic.mFaceGraphicListener = object : FaceGraphicListener {
                    override fun setPositionEyeLeft(listPointEyeLeft: ArrayList<PointF>) {
                        mFaceDetectorProcessorListener!!.getPositionEyeLeft(listPointEyeLeft)
                    }

                    override fun setPositionEyeRight(listPointEyeRight: ArrayList<PointF>) {
                        mFaceDetectorProcessorListener!!.getPositionEyeRight(listPointEyeRight)
                    }
                }
            }
        }
    }

    /**
     * Failures are only logged, so neither setNotFace nor setSuccessFaceId is called for that
     * image.
     */
    override fun onFailure(e: Exception) {
        Log.d("TAG", "failure ")
        Log.d("Mira", "onFf")
    }

    companion object {
        private const val TAG = "FaceDetectorProcessor"

        /**
         * landMarkTypes and landMarkTypesStrings are parallel arrays: index i in one names the
         * landmark at index i in the other, so both must keep the same order and length.
         */
        private fun logExtrasForTesting(face: Face?) {
            if (face != null) {
                Log.v(
                    "LogTagForTest",
                    "face bounding box: " + face.boundingBox.flattenToString()
                )
                Log.v(
                    "LogTagForTest",
                    "face Euler Angle X: " + face.headEulerAngleX
                )
                Log.v(
                    "LogTagForTest",
                    "face Euler Angle Y: " + face.headEulerAngleY
                )
                Log.v(
                    "LogTagForTest",
                    "face Euler Angle Z: " + face.headEulerAngleZ
                )

                // All landmarks
                val landMarkTypes =
                    intArrayOf(
                        FaceLandmark.MOUTH_BOTTOM,
                        FaceLandmark.MOUTH_RIGHT,
                        FaceLandmark.MOUTH_LEFT,
                        FaceLandmark.RIGHT_EYE,
                        FaceLandmark.LEFT_EYE,
                        FaceLandmark.RIGHT_EAR,
                        FaceLandmark.LEFT_EAR,
                        FaceLandmark.RIGHT_CHEEK,
                        FaceLandmark.LEFT_CHEEK,
                        FaceLandmark.NOSE_BASE
                    )
                val landMarkTypesStrings =
                    arrayOf(
                        "MOUTH_BOTTOM",
                        "MOUTH_RIGHT",
                        "MOUTH_LEFT",
                        "RIGHT_EYE",
                        "LEFT_EYE",
                        "RIGHT_EAR",
                        "LEFT_EAR",
                        "RIGHT_CHEEK",
                        "LEFT_CHEEK",
                        "NOSE_BASE"
                    )
                for (i in landMarkTypes.indices) {
                    val landmark = face.getLandmark(landMarkTypes[i])
                    // A landmark that was not detected comes back as null and is logged by name
                    // instead of by position.
                    if (landmark == null) {
                        Log.v(
                            "LogTagForTest",
                            "No landmark of type: " + landMarkTypesStrings[i] + " has been detected"
                        )
                    } else {
                        val landmarkPosition = landmark.position
                        // Locale.US fixes the decimal separator as a dot on every device; for
                        // example, 12.5 and 40 print as "x: 12.500000 , y: 40.000000".
                        val landmarkPositionStr =
                            String.format(
                                Locale.US,
                                "x: %f , y: %f",
                                landmarkPosition.x,
                                landmarkPosition.y
                            )
                        Log.v(
                            "LogTagForTest",
                            "Position for face landmark: " +
                                    landMarkTypesStrings[i] +
                                    " is :" +
                                    landmarkPositionStr
                        )
                    }
                }
                // Without classification in the options these probabilities can be null, and
                // string concatenation then prints "null".
                Log.v(
                    "LogTagForTest",
                    "face left eye open probability: " + face.leftEyeOpenProbability
                )
                Log.v(
                    "LogTagForTest",
                    "face right eye open probability: " + face.rightEyeOpenProbability
                )
                Log.v(
                    "LogTagForTest",
                    "face smiling probability: " + face.smilingProbability
                )
                // The tracking id is only filled when tracking is enabled, as it is in the default
                // options below.
                Log.v("LogTagForTest", "face tracking id: " + face.trackingId)
            }
        }
    }

    init {
        // With null options, the defaults turn on all classification and tracking; the landmark
        // and contour modes are left at the builder's defaults.
        val options = detectorOptions ?: FaceDetectorOptions.Builder()
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .enableTracking()
            .build()

        detector = FaceDetection.getClient(options)
        // Logs whichever options were chosen, the caller's or the defaults.
        Log.v("LogTagForTest", "Face detector options: $options")
    }
}
