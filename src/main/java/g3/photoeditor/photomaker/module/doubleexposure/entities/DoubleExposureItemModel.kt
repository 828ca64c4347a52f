package g3.photoeditor.photomaker.module.doubleexposure.entities

/** A texture; title and positionFolderParent are its folder's, filled when the list is read. */
data class DoubleExposureItemModel(
    val linkImage: String,
    val isLock: Boolean,
    var title: String = "",
    var positionFolderParent: Int = 0
)
