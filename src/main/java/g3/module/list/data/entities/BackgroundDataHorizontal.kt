/*
 * One folder of horizontal backgrounds with its images; default alpha 70, and type marks an ad
 * slot or item.
 */
package g3.module.list.data.entities

data class BackgroundDataHorizontal(
    val title: String,
    val nameEn: String,
    val nameVi: String,
    val listImage: ArrayList<BgImageHorizontal>,
    val default_alpha: Int = 70,
    val watch_video: Boolean = false,
    val type: TYPE = TYPE.TYPE_ITEM
) {
    enum class TYPE {
        TYPE_ADS,
        TYPE_ITEM
    }
}
