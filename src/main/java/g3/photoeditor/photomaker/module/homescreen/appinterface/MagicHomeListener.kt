/*
 * Callbacks the home screen raises: taps on each kind of row, with the row's data and item
 * position where one applies, plus notice that the feed loaded.
 */
package g3.photoeditor.photomaker.module.homescreen.appinterface

import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataModel

/** Taps on the home feed, and each refresh of it. */
interface MagicHomeListener {
    fun onClickSlideTop(data: MagicHomeDataModel, pos: Int)
    fun onClickSetting()
    fun onClickVip()
    fun onClickBanner(data: MagicHomeDataModel)
    fun onClickList(data: MagicHomeDataModel, pos: Int)
    fun onClickViewAll(data: MagicHomeDataModel)
    fun onCallApiSuccess()
}
