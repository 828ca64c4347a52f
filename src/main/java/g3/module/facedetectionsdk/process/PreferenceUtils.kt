/*
 * Builds a new option set on each call, with everything besides the contour mode left at the ML
 * Kit defaults.
 */
package g3.module.facedetectionsdk.process

import android.content.Context
import com.google.mlkit.vision.face.FaceDetectorOptions

object PreferenceUtils {
    /** The face tools read eye, nose and face-oval contours, so contours are always on. */
    fun getFaceDetectorOptions(context: Context): FaceDetectorOptions =
        FaceDetectorOptions.Builder()
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .build()
}
