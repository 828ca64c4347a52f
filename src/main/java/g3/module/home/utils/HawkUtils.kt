/*
 * Keeps one list per key in Hawk: reads fall back to an empty list, and each add writes the whole
 * list back with the new item appended.
 */
package g3.module.home.utils

import com.orhanobut.hawk.Hawk

/** A list of items kept in Hawk under one key. */
class HawkUtils<T>(private val key: String) {
    fun getListAllDataCache(): List<T> = Hawk.get<List<T>>(key, arrayListOf())

    fun addCacheItem(item: T) {
        Hawk.put(key, ArrayList(getListAllDataCache()).apply { add(item) })
    }
}
