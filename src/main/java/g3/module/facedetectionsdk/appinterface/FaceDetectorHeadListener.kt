/*
 * FaceDetectorHeadProcessor calls both each time its graphic draws, with the nose bridge reported
 * first.
 */
package g3.module.facedetectionsdk.appinterface

import android.graphics.PointF

/** Nose-bridge and face-oval contour points, in overlay coordinates, for the head tool. */
interface FaceDetectorHeadListener {
    fun setPositionNose(listPointNose: ArrayList<PointF>)
    fun setPositionFace(listPointFace: ArrayList<PointF>)
}
