package g3.photoeditor.photomaker.module.doubleexposure.entities

/** The double exposure JSON: {"listFolder": [{"title", "listItem": [{"linkImage", "isLock"}]}]}. */
data class DoubleExposureResponseModel(val listFolder: ArrayList<DoubleExposureFolderModel>)
