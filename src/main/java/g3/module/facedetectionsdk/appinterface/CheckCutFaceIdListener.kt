/*
 * FaceDetectorHeadProcessor calls one of the two after each successful detection.
 */
package g3.module.facedetectionsdk.appinterface

/** Tells the view whether face detection found a face. */
interface CheckCutFaceIdListener {
    fun setNotFace()
    fun setSuccessFaceId()
}
