package g3.module.list.data.entities

/** One folder of the list: its name on the server, its image count and its titles. */
data class DataDetailHorizontal(
    val nameFolder: String,
    val total: Int,
    val nameEn: String,
    val nameVi: String,
    val percent_random_free: Int,
    val default_alpha: Int,
    val watch_video: Boolean
)
