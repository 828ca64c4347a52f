/*
 * Small callback types: a second name for the change-background event, the hook a tab uses to hand
 * on a tapped background, and an empty event class.
 */
package g3.module.backgroundchanger.reskin.callback

import g3.module.list.data.entities.BgImageHorizontal
import g3.photoeditor.photomaker.changebackground.ChangeBackgroundEvent

typealias IBgChangeChangeEvent = ChangeBackgroundEvent

interface IBGChangeGotoItem {
    fun gotoItem(position: Int, item: BgImageHorizontal)
}

/** Posted once a page list has loaded (or come back empty). */
class OnDataEventLoading
