/*
 * One background image with full and thumbnail links; isPremium and percent_random_free are set
 * after construction.
 */
package g3.module.list.data.entities

import java.io.Serializable

data class BgImageHorizontal(
    val index: Int,
    val uri: String,
    val uriThumb: String,
    val name: String,
    var isLiked: Boolean = false) : Serializable {
    var isPremium: Boolean = false
    var percent_random_free: Int = 0
}
