/*
 * Callbacks from ManagerToolsBlur: a tapped border type, the border bar's progress, and a tapped
 * blur level.
 */
package g3.photoeditor.photomaker.components.blur

import g3.photoeditor.photomaker.custom.ParallelogramView
import g3.photoeditor.photomaker.enums.BlurLevel

/** What the blur screen's tool bar reports. */
interface OnToolsPhoto {
    fun OnBorderClick(type: ParallelogramView.BorderType)
    fun OnSeekBarChange(progress: Int)
    fun OnBlur(blurLevel: BlurLevel)
}
