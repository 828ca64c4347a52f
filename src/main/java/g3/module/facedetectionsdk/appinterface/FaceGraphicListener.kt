/*
 * Two callbacks, one per eye, each receiving the whole list of that eye's points.
 */
package g3.module.facedetectionsdk.appinterface

import android.graphics.PointF

/** Eye contour points, in overlay coordinates, from the face graphic to the processor. */
interface FaceGraphicListener {
    fun setPositionEyeLeft(listPointEyeLeft: ArrayList<PointF>)
    fun setPositionEyeRight(listPointEyeRight: ArrayList<PointF>)
}
