/*
 * Loads background folders from a remote API, keeps the last response in a Hawk cache, and counts
 * cached starts in SharedPreferences to decide when to fetch again. checkCache is the entry point:
 * it shows any cached response, then fetches when the count is 0 or at least 10. Cached and
 * fetched responses both go through onDataBackground, which turns each folder's total into
 * numbered image and thumbnail URLs and passes the list to onLoadDataSuccess. The link fields are
 * shared state taken from the last applied response, so they must be set before onDataBackground
 * runs. When a cache exists and a fetch also succeeds, the callback fires twice, first with cached
 * data.
 */
package g3.module.list.data.remote.repository

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.orhanobut.hawk.Hawk

import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.entities.BgImageHorizontal
import g3.module.list.data.entities.DataDetailHorizontal
import g3.module.list.data.entities.DataResponseHorizontal
import g3.module.list.data.remote.api.HorizontalClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HorizontalFactory(
    urlApi: String,
    private val parameterName: String,
    private val folderCacheName: String = "BGCHANGE_cacheApiFolderListBackground_magic",
    private val cacheTimeFolder: String = "BGCHANGE_cache_timeListBackground_magic",
    private val context: Context,
    private val compositeDisposable: CompositeDisposable = CompositeDisposable(),
    private val onLoadDataSuccess: (ArrayList<BackgroundDataHorizontal>) -> Unit
) {
    /**
     * Built once from urlApi; every fetch calls getPopular with parameterName.
     */
    private val apiService = HorizontalClient.getClient(urlApi)
    /**
     * Raw folder entries of the response currently applied, whether from cache or network.
     */
    private val listBackground = ArrayList<DataDetailHorizontal>()
    /**
     * Refilled by each onDataBackground call, and the callback always receives this same list.
     */
    private val listBackgroundData  = ArrayList<BackgroundDataHorizontal>()
    /**
     * These link parts and folder roots are copied from the latest applied response and joined
     * into URLs by getLinkBackground and getLinkThumbBackground.
     */
    private var end_link = ""
    private var end_link_travel = ""
    private var start_link = ""
    private var start_link_travel = ""
    private var folder_data = ""
    private var folder_data_travel = ""
    /**
     * Stays -1 until a response is applied; with -1 every folder index is above it, so all folders
     * use the regular links.
     */
    private var max_index_travel = -1

    /**
     * Holds only the latest response, so the stored cache has one entry.
     */
    private val listData = ArrayList<DataResponseHorizontal>()
    /**
     * Read from Hawk once at construction and not refreshed, so a fetch in this instance changes
     * neither what checkCache replays nor the failure check in loadData.
     */
    private val listCache: ArrayList<DataResponseHorizontal> = Hawk.get(folderCacheName, ArrayList())

    /**
     * Trace: after a successful fetch the count is 0; the next start raises it to 1 and shows the
     * cache without fetching, and the start that raises 9 to 10 fetches again. A failed fetch at
     * 10 leaves the count there, so the next start, at 11, fetches again.
     */
    fun checkCache() {
        if (listCache.size > 0) {
            val count = getCacheCount(context)
            // The count is raised before the check below, so with a cache present the fetch runs
            // on the start that brings it to 10.
            setCacheCount(context, count + 1)

            listBackground.clear()
            // Only the first cached entry is used.
            listBackground.addAll(listCache[0].dataList)
            end_link = listCache[0].end_link
            end_link_travel = listCache[0].end_link_travel
            start_link = listCache[0].start_link
            start_link_travel = listCache[0].start_link_travel
            folder_data = listCache[0].root_folder
            folder_data_travel = listCache[0].root_folder_travel
            max_index_travel  = listCache[0].max_index_travel

            onDataBackground(listBackground)
        }
        // Fetch from the network when nothing was counted yet or after ten cached starts
        val count = getCacheCount(context)
        // With a cache the increment makes the count at least 1, so count 0 here means no cache
        // was found.
        if (count >= 10 || count == 0) {
            loadData()
        }
    }

    /**
     * The preferences file and the key are both named cacheTimeFolder; a missing value reads as 0.
     */
    private fun getCacheCount(context: Context): Int {
        val prefs: SharedPreferences = context.getSharedPreferences(
            cacheTimeFolder,
            Context.MODE_PRIVATE
        )
        return prefs.getInt(cacheTimeFolder, 0)

    }

    private fun setCacheCount(context: Context, count: Int) {
        val editor = context.getSharedPreferences(
            cacheTimeFolder,
            Context.MODE_PRIVATE
        ).edit()

        editor.putInt(cacheTimeFolder, count)
        // apply updates the in-memory value at once, so the read in checkCache right after sees
        // the new count.
        editor.apply()
    }

    /**
     * The response is handled on the main thread. A failed request leaves the cache and the count
     * unchanged; with no cache to show, it hands the callback the empty list.
     */
    private fun loadData() {
        compositeDisposable.add(
            apiService.getPopular(parameterName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response: DataResponseHorizontal ->
                        Log.d("loadData", "loadData= " + response.dataList.size)
                        // Cleared so the saved cache holds just this response.
                        listData.clear()


                        end_link = response.end_link
                        end_link_travel = response.end_link_travel
                        start_link = response.start_link
                        start_link_travel = response.start_link_travel
                        folder_data = response.root_folder
                        folder_data_travel = response.root_folder_travel
                        max_index_travel  = response.max_index_travel
                        listBackground.clear()
                        listBackground.addAll(response.dataList)

                        // The callback runs before the cache is written.
                        onDataBackground(listBackground)
                        listData.add(response)
                        // Resetting to 0 makes the next nine starts use the cache.
                        setCacheCount(context, 0)
                        // Persists for later instances; the in-memory listCache is not updated.
                        Hawk.put(folderCacheName, listData)



                    },
                    {
                        if (listCache.isEmpty()) onLoadDataSuccess.invoke(listBackgroundData)
                    }
                )
        )
    }

    /**
     * Returns number + 1 values alternating 0 and 1, shuffled; number 3 gives two 0s and two 1s in
     * random order.
     */
    private fun getListNumberRandom(number: Int): ArrayList<Int> {
        val listNumberRandom = ArrayList<Int>()
        for (i in 0..number) {
            listNumberRandom.add(i % 2)
        }
        listNumberRandom.shuffle()
        return listNumberRandom
    }

    /**
     * Rebuilds listBackgroundData from listBg, one entry per folder in the same order.
     */
    private fun onDataBackground(listBg: ArrayList<DataDetailHorizontal>) {
        listBackgroundData.clear()

        for (indexFolder in listBg.indices) {
            val list = ArrayList<BgImageHorizontal>()
            // The range includes total, and index 0 is skipped below, so total 3 yields images 1,
            // 2 and 3, and total 0 yields none.
            for (index_image in 0..listBg[indexFolder].total) {
                if (index_image > 0) {
                    // Folders after max_index_travel use the regular links, the others the travel links
                    if(indexFolder>max_index_travel) {
                        val data = BgImageHorizontal(
                            index_image,
                            getLinkBackground(
                                listBg[indexFolder].nameFolder,
                                index_image.toString(),
                                start_link,
                                folder_data,
                                end_link
                            ),
                            getLinkThumbBackground(
                                listBg[indexFolder].nameFolder,
                                index_image.toString(),
                                start_link,
                                folder_data,
                                end_link
                            ),
                            listBg[indexFolder].nameFolder
                        )
                        // Only percent_random_free is copied; isPremium stays false.
                        data.percent_random_free = listBg[indexFolder].percent_random_free

                        list.add(data)
                    }else {
                        val data = BgImageHorizontal(
                            index_image,
                            getLinkBackground(
                                listBg[indexFolder].nameFolder,
                                index_image.toString(),
                                start_link_travel,
                                folder_data_travel,
                                end_link_travel
                            ),
                            getLinkThumbBackground(
                                listBg[indexFolder].nameFolder,
                                index_image.toString(),
                                start_link_travel,
                                folder_data_travel,
                                end_link_travel
                            ),
                            listBg[indexFolder].nameFolder
                        )
                        data.percent_random_free = listBg[indexFolder].percent_random_free

                        list.add(data)
                    }
                }
            }


            // type is not passed, so every entry gets TYPE_ITEM, and the title is the folder name.
            listBackgroundData.add(BackgroundDataHorizontal(listBg[indexFolder].nameFolder,listBg[indexFolder].nameEn,listBg[indexFolder].nameVi,list,listBg[indexFolder].default_alpha,listBg[indexFolder].watch_video))

            // The callback is made once, after the last folder; an empty listBg skips the loop, so
            // no callback is made.
            if (indexFolder == listBg.size - 1) {
                onLoadDataSuccess.invoke(listBackgroundData)
            }

        }
    }

    private fun getLinkBackground(
        folder: String,
        name: String,
        start_link: String,
        folder_name: String,
        end_link: String
    ): String {
        // With start_link "A", folder_name "R", folder "F" and name "2", this gives
        // "AR%2FF%2F2.jpg" followed by end_link; %2F is an encoded slash.
        return "${start_link}${folder_name}%2F${folder}%2F${name}.jpg${end_link}"
    }

    private fun getLinkThumbBackground(
        folder: String,
        name: String,
        start_link: String,
        folder_name: String,
        end_link: String
    ): String {
        // Same as getLinkBackground with a thumb segment, so the same inputs give
        // "AR%2FF%2Fthumb%2F2.jpg" followed by end_link.
        return "${start_link}${folder_name}%2F${folder}%2Fthumb%2F${name}.jpg${end_link}"
    }

}
