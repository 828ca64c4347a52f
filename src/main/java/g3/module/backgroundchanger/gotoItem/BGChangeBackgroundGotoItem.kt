/*
 * Hands a Change-tab pick to the panel that last registered with the shared presenter. The pick
 * goes as a Background item, so it ends in that panel's onApplyBGChange.
 */
package g3.module.backgroundchanger.gotoItem

import androidx.appcompat.app.AppCompatActivity
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.callback.IBGChangeGotoItem
import g3.module.list.data.entities.BgImageHorizontal

/** A background picked on the Change tab goes to the panel, which puts it behind the person. */
class BGChangeBackgroundGotoItem(private val activity: AppCompatActivity) : IBGChangeGotoItem {
    override fun gotoItem(position: Int, item: BgImageHorizontal) {
        // Until a panel's setBitmap has run, magicView is null and the pick does nothing.
        BackgroundChangerPresenterV2.getInstance(activity).magicView?.applyItem(BGChangeTypeCate.TYPE_BACKGROUND, item)
    }
}
