/*
 * Stores liked backgrounds as one list of uris in Hawk. Each call reads the whole list, edits it
 * and writes it all back, so items are matched by uri alone.
 */
package g3.module.backgroundchanger.database

import com.orhanobut.hawk.Hawk
import g3.module.list.data.entities.BgImageHorizontal

/** The liked items: their image links, kept in Hawk under the favourites table's name. */
class BGChangeFavoriteViewModel {
    private fun links(): ArrayList<String> = Hawk.get(BGChangeDBConstant.BG_FAVORITE_TABLE_NAME, ArrayList())

    fun insert(item: BgImageHorizontal) {
        // A uri that is already listed is not added again.
        Hawk.put(BGChangeDBConstant.BG_FAVORITE_TABLE_NAME, links().apply { if (!contains(item.uri)) add(item.uri) })
    }

    fun delete(item: BgImageHorizontal) {
        Hawk.put(BGChangeDBConstant.BG_FAVORITE_TABLE_NAME, links().apply { remove(item.uri) })
    }

    fun isLiked(item: BgImageHorizontal) = item.uri in links()
}
