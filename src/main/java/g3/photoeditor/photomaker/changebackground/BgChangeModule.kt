/*
 * Loads background categories through HorizontalFactory, then fills a horizontal title strip and a
 * ViewPager2 with one ItemPhotoChangeBGFragment per category. viewConfig must run first: it binds
 * the views, builds the title adapter, starts loading and wires title taps. When data arrives on
 * the UI thread, callDataSuccess builds the pages and registers the page-change callback. Swipes
 * and taps keep in step the highlighted title, the fragment holding photos and positionDefault,
 * which the update methods act on.
 */
package g3.photoeditor.photomaker.changebackground

import android.app.Activity
import android.content.Context
import android.os.Handler
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import g3.module.backgroundchanger.model.BGChangeType
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.adapter.BGChangeTitleHorizontalChangeAdapter
import g3.module.backgroundchanger.reskin.adapter.OnTitleChangeSelectListener
import g3.module.backgroundchanger.reskin.adapter.ViewPageAdapter
import g3.module.backgroundchanger.reskin.callback.IBgChangeChangeEvent
import g3.module.backgroundchanger.reskin.callback.OnDataEventLoading
import g3.module.backgroundchanger.reskin.utils.ViewUtils
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.remote.repository.HorizontalFactory
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus

/**
 * The context must be an Activity that is also a FragmentActivity, because loading and page
 * building cast it to both.
 */
class BgChangeModule(private val context: Context, private val bgChangeBgTabFragment: BgChangeBgTabFragment) {
    /**
     * Last position seen by fixShowTabTitle, used only to tell the scroll direction.
     */
    private var positionState = 0
    private lateinit var vpStaticPhoto: ViewPager2
    private var titleAdapter: BGChangeTitleHorizontalChangeAdapter? = null
    private var listCateStaticWallpaper: List<BackgroundDataHorizontal>? = null
    private var iWallpaperStaticEvent: IBgChangeChangeEvent? = null
    private var myViewPageStateAdapter: ViewPageAdapter? = null
    private lateinit var rvStaticTitle: RecyclerView
    /**
     * Index of the shown page; its fragment is released before each switch.
     */
    var positionDefault = 0
    /**
     * Base URL and path handed to HorizontalFactory; the path is built from ViewUtils.folderApi.
     */
    val urlApiListBackground = "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/"
    val parameterApiListBackground: String = "o/API%2F" + ViewUtils.folderApi + "%2Fbackground_magic_bg.json?alt=media&token=YOUR_STORAGE_TOKEN"
    val cacheApiFolderListBackground = "BGCHANGE_cacheApiFolderListBackground_magic"
    val folderCacheTimeListBackground = "BGCHANGE_cache_timeListBackground_magic"
    private var titlePositionSelected = 0

    private val compositeDisposable = CompositeDisposable()
    /**
     * Order matters: the lateinit views are set before anything reads them, and initView creates
     * titleAdapter before loading, so callDataSuccess can give it the data.
     */
    fun viewConfig(_rvTitle: RecyclerView, _vpStaticPhoto: ViewPager2) {
        rvStaticTitle = _rvTitle
        vpStaticPhoto = _vpStaticPhoto
        initView()
        initData()
        onRecycleViewEvent()
    }

    private fun initView() {
        titleAdapter = BGChangeTitleHorizontalChangeAdapter(context)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvStaticTitle.layoutManager = layoutManager
        rvStaticTitle.adapter = titleAdapter
    }

    fun initData() {
        // Stays an empty list until callDataSuccess replaces it.
        listCateStaticWallpaper = ArrayList()
        loadData(context)
    }

    /**
     * Expects a non-empty list, which callDataSuccess checks. Each category's images are checked
     * for liked state and one fragment is added per category; after the last one, the adapter is
     * attached and page 0 gets its photos directly.
     */
    private fun addItemSticker(listData: List<BackgroundDataHorizontal>) {
        // Keeps two pages on each side of the current one alive.
        vpStaticPhoto.offscreenPageLimit = 2
        myViewPageStateAdapter = ViewPageAdapter(context as FragmentActivity)
        (0 until listData.size).map {
            if (listData[it] != null && listData[it].listImage != null) {
                listData[it].listImage.forEach {
                    BackgroundChangerPresenterV2.getInstance(context)?.checkItemIsLiked(BGChangeType.TYPE_BACKGROUND.ordinal, it)
                }
            }

            myViewPageStateAdapter!!.addFragment(ItemPhotoChangeBGFragment.newInstance(listData[it], listData[it].nameEn), "")
            if (listData.size - 1 == it) {
                vpStaticPhoto.adapter = myViewPageStateAdapter
                (myViewPageStateAdapter!!.createFragment(0) as ItemPhotoChangeBGFragment)
                    .addListPhoto(listData[0].listImage)
            }
        }
        // The loading event and page callback come only after all pages exist.
        sendEventLoadingData()
        scrollViewpager()
    }

    private fun sendEventLoadingData() {
        // Posts OnDataEventLoading to the default EventBus 300 ms later, for both filled and empty
        // results; Handler() uses the calling thread's looper.
        Handler().postDelayed({
            EventBus.getDefault().post(OnDataEventLoading())
        }, 300)
    }

    private fun scrollViewpager() {
        vpStaticPhoto.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Releases the fragment at the old positionDefault, fills the new page, moves the
            // highlight, then updates positionDefault and the title scroll.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                (myViewPageStateAdapter!!.createFragment(positionDefault) as ItemPhotoChangeBGFragment).onDestroy()
                (myViewPageStateAdapter!!.createFragment(position) as ItemPhotoChangeBGFragment)
                    .addListPhoto(listCateStaticWallpaper!![position].listImage)


                if (null != titleAdapter) {
                    titleAdapter!!.setCurrentPosition(position)
                }
                positionDefault = position
                fixShowTabTitle(position, listCateStaticWallpaper!!, rvStaticTitle)
            }
        })
    }

    // Scrolls the title strip so that a neighbouring title stays visible in the moving direction.
    fun <T> fixShowTabTitle(position: Int, data: List<T>, recyclerView: RecyclerView) {
        // With 10 titles, moving from 3 to 4 scrolls to 5; at 8 or 9 it scrolls to the position
        // itself. Moving back to 5 scrolls to 4, to 1 or 0 scrolls to 0. An unchanged position
        // counts as moving back.
        if (position > positionState) {
            if (position < data.size - 2) {
                recyclerView.scrollToPosition(position + 1)
            } else recyclerView.scrollToPosition(position)
        } else {
            if (position > 1) recyclerView.scrollToPosition(position - 1)
            else recyclerView.scrollToPosition(0)
        }
        positionState = position
    }

    private fun onRecycleViewEvent() {
        titleAdapter?.setOnTitleSelectListener(object : OnTitleChangeSelectListener {
            // Setting currentItem below also reaches the page-change callback in scrollViewpager.
            override fun onSelectTitle(item: BackgroundDataHorizontal, position: Int) {
                if (null != titleAdapter) {
                    titleAdapter!!.setCurrentPosition(position)
                }

                iWallpaperStaticEvent?.onTitleItemListener(item)
                titlePositionSelected = position
                (myViewPageStateAdapter!!.createFragment(positionDefault) as ItemPhotoChangeBGFragment).onDestroy()
                (myViewPageStateAdapter!!.createFragment(position) as ItemPhotoChangeBGFragment)
                    .addListPhoto(listCateStaticWallpaper!![position].listImage)

                vpStaticPhoto.currentItem = position
                positionDefault = position
            }
        })
    }


    /**
     * Switches page and title scroll after 200 ms, through the calling thread's looper.
     */
    fun gotoPositionItem(position: Int) {
        Handler().postDelayed({
            vpStaticPhoto.currentItem = position
            positionDefault = position
            fixShowTabTitle(position, listCateStaticWallpaper!!, rvStaticTitle)
        }, 200)

    }

    /**
     * Does nothing when context is null.
     */
    fun loadData(context: Context?) {
        context?.let {
            loadDataJSon(
                it,
                urlApiListBackground,
                parameterApiListBackground,
                cacheApiFolderListBackground,
                folderCacheTimeListBackground
            )
        }

    }

    private fun loadDataJSon(
        context: Context,
        apiUrl: String?,
        parameter: String?,
        cacheApiFolder: String?,
        folderCacheTime: String?
    ) {
        // The result lambda is run on the UI thread because callDataSuccess touches views.
        val horizontalFactory = HorizontalFactory(
            apiUrl!!,
            parameter!!,
            cacheApiFolder!!,
            folderCacheTime!!,
            context,
            compositeDisposable
        ) {
            (context as Activity).runOnUiThread {
                callDataSuccess(context, it)
            }
        }
        horizontalFactory.checkCache()
    }

    /**
     * A non-empty list feeds the titles, the pages and the presenter's shared list, then notifies
     * BGChangeMagicView's callback if set; an empty list only posts the loading event and leaves
     * earlier pages in place.
     */
    internal fun callDataSuccess(context: Context, dataList: ArrayList<BackgroundDataHorizontal>) {
        if (dataList.isNotEmpty()) {
            listCateStaticWallpaper = dataList
            if (null != titleAdapter) {
                titleAdapter!!.setData(dataList)
            }

            addItemSticker(listCateStaticWallpaper!!)
            BackgroundChangerPresenterV2.setListBgBgChange(dataList)
            BGChangeMagicView.getDataCallback()?.onBgChangeActive()
        } else {
            sendEventLoadingData()
        }
    }

    fun setStaticWallpaperCallback(callBack: IBgChangeChangeEvent) {
        this.iWallpaperStaticEvent = callBack
    }

    /**
     * Acts on the shown page's fragment; any failure, such as a null adapter before data arrives,
     * is caught and printed.
     */
    fun updateUnlock() {
        try {
            val fragment = myViewPageStateAdapter!!.createFragment(positionDefault) as ItemPhotoChangeBGFragment
            fragment.updateUnlock()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same target and failure handling as updateUnlock.
     */
    fun updateItemCate() {
        try {
            val fragment = myViewPageStateAdapter!!.createFragment(positionDefault) as ItemPhotoChangeBGFragment
            fragment.updateItemCate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
