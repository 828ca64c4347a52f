/*
 * Two callbacks, one per eye, each receiving the whole list of that eye's points.
 */
package g3.module.facedetectionsdk.appinterface

import android.graphics.PointF

/** Eye contour points, in overlay coordinates, from the processor to the view. */
interface FaceDetectorProcessorListener {
    fun getPositionEyeLeft(listPointEyeLeft: ArrayList<PointF>)
    fun getPositionEyeRight(listPointEyeRight: ArrayList<PointF>)
}
