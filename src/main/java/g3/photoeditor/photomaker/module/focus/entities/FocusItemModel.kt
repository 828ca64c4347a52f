package g3.photoeditor.photomaker.module.focus.entities

/** One mask shape: a picture whose opaque part is the sharp area. */
data class FocusItemModel(val link_download: String)
