/*
 * A named folder of textures, as read from the double exposure JSON.
 */
package g3.photoeditor.photomaker.module.doubleexposure.entities

data class DoubleExposureFolderModel(val title: String, val listItem: ArrayList<DoubleExposureItemModel>)
