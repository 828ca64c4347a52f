/*
 * A callback that receives one point as separate x and y floats.
 */
package g3.module.facedetectionsdk.appinterface

interface ActionDownListener {
    fun setCoordinates(x: Float, y: Float)
}
