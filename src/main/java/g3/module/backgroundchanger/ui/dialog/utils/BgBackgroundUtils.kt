/*
 * Small helpers for background items. Insert and delete pass to the view model and do nothing when
 * it is null. isLock combines the premium flag, VIP state and a timed category unlock looked up
 * under cateOf. For example, a premium item for a non-VIP user stays locked while unLockAds is
 * off, whatever TimeAdsManage holds.
 */
package g3.module.backgroundchanger.ui.dialog.utils

import g3.module.backgroundchanger.database.BGChangeFavoriteViewModel
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.list.data.entities.BgImageHorizontal
import g3.photoeditor.photomaker.magic.vip.InApp

object BgBackgroundUtils {
    fun insertItemToDb(item: BgImageHorizontal, viewModel: BGChangeFavoriteViewModel?) {
        viewModel?.insert(item)
    }

    fun deleteItemInDb(item: BgImageHorizontal, viewModel: BGChangeFavoriteViewModel?) {
        viewModel?.delete(item)
    }

    /** The item's category as its page knows it (nameEn), found by the item's folder. */
    fun cateOf(item: BgImageHorizontal): String =
        BackgroundChangerPresenterV2.listBgBgChange.firstOrNull { it.title == item.name }?.nameEn ?: item.name

    /** A premium item stays locked unless the user is VIP, or unlocking by video is on and its category was unlocked for a while. */
    fun isLock(item: BgImageHorizontal) = item.isPremium && !InApp.isVip() &&
        !(BackgroundChangerPresenterV2.unLockAds && TimeAdsManage.getInstance().isCateUnlocked(cateOf(item)))
}
