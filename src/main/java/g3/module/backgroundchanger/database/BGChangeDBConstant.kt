/*
 * Shared keys for the background changer: a favorites table name, tag and ad-filter keys, and four
 * per-feature time keys, plus one Int default.
 */
package g3.module.backgroundchanger.database

object BGChangeDBConstant {
    const val BG_FAVORITE_TABLE_NAME = "tblBGChangeFavorite"
    const val TAG = "TAG"
    const val TAG_1 = "TAG_1"
    const val folderAdsFilterBGChange = "folderAdsFilterBGChange"
    const val cateWillShowAds = "cateWillShowAdsBGChange"
    const val folderAdsFilterBGEffect = "folderAdsFilterBGEffect"
    const val folderAdsFilterBGEmoji = "folderAdsFilterBGEmoji"

    const val BG_CHANGE_DB_CONSTANT_TIME_CHANGE = "BG_CHANGE_DB_CONSTANT_TIME_CHANGE"
    const val BG_CHANGE_DB_CONSTANT_TIME_EFFECT = "BG_CHANGE_DB_CONSTANT_TIME_EFFECT"
    const val BG_CHANGE_DB_CONSTANT_TIME_EMOJI = "BG_CHANGE_DB_CONSTANT_TIME_EMOJI"
    const val BG_CHANGE_DB_CONSTANT_TIME_COLOR = "BG_CHANGE_DB_CONSTANT_TIME_COLOR"
    /**
     * This is the only Int in the object; every other member is a String key.
     */
    const val BG_CHANGE_DB_CONSTANT_TIME_DEFAULT = 3600

}
