/*
 * Receives a folder tap: its position and title, then a scroll request.
 */
package g3.photoeditor.photomaker.module.doubleexposure.appinterface

interface DoubleExposureOnClickFolder {
    fun onClickFolder(position: Int, item: String)
    fun scrollPosition(position: Int)
}
