package g3.module.list.data.entities

/** The folder list as the server sends it, with the link parts that HorizontalFactory joins. */
data class DataResponseHorizontal(
    val dataList: List<DataDetailHorizontal>,
    val start_link: String,
    val root_folder: String,
    val end_link: String,
    val start_link_travel: String,
    val root_folder_travel: String,
    val end_link_travel: String,
    val max_index_travel: Int
)
