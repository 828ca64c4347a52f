package g3.photoeditor.photomaker.module.focus.entities

/** The shape JSON: {"listShape": [{"link_download": "..."}]}. */
data class FocusShapeResponseModel(val listShape: ArrayList<FocusItemModel>)
