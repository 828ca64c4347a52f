/*
 * Shows a scrolling home screen whose rows come from a remote feed that is cached in Hawk, along
 * with groups of banner bitmaps loaded through Glide. The host calls setUrl and then createView
 * with its ad containers. createView sizes each item kind from the screen width, builds the
 * adapter and calls checkGetData. getDataFromServerOrHawk shows any cached response and, depending
 * on a per-screen counter and on connectivity, fetches a new one. readDataHome turns a response
 * into rows and starts one bitmap load per banner. When no banner group still holds a null slot,
 * all groups are handed to the adapter, and row clicks are forwarded to mMagicHomeListener.
 */
package g3.photoeditor.photomaker.module.homescreen.ui

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.orhanobut.hawk.Hawk
import g3.module.libcheckinternet.network.AppExecutors
import g3.module.libcheckinternet.network.NetworkConnectivity
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.photoeditor.photomaker.module.homescreen.R
import g3.photoeditor.photomaker.module.homescreen.adapter.MagicHomeRvAdapter
import g3.photoeditor.photomaker.module.homescreen.appinterface.MagicHomeListener
import g3.photoeditor.photomaker.module.homescreen.apputils.MagicHomeAppUtils
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataBanner
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataModel
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeDataSlideTop
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeResponseModel
import g3.photoeditor.photomaker.module.homescreen.retrofit.remote.MagicHomeDataFactory
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.home_screen_view.view.*

class MagicHomeScreenView : RelativeLayout {
    // Set by the first createView call. Later calls skip sizing, adapter setup and click wiring,
    // and only call recallHomeScreenViewWhenInitSuccess.
    var mIsViewCreated: Boolean = false

    // Passed with URL_HOME_ONLINE to MagicHomeDataFactory.getDataHome. Both stay empty until
    // setUrl runs, so setUrl has to come before any fetch.
    var BASE_URL_HOME = ""
    var URL_HOME_ONLINE = ""
    // Suffix for the Hawk keys that hold the load counter and the cached response, so each screen
    // name keeps its own cache and counter. The default value also selects the 28 dp bottom
    // padding in createView; any other name gets 5 dp.
    var SCREEN_NAME = "_HAWK_HOME"

    // Built in a property initializer, which runs after the RelativeLayout super constructor, so
    // context is already set here. Its checkInternetConnection result is moved to the UI thread in
    // getDataFromServerOrHawk.
    private val mNetworkConnectivity: NetworkConnectivity =
        NetworkConnectivity(AppExecutors(), context)
    // Rows for the adapter. An empty list is what checkGetData and the fetch callbacks read as
    // nothing shown yet.
    val mListDataHome = arrayListOf<MagicHomeDataModel>()

    // While this is null, row clicks and onCallApiSuccess are dropped, because every call goes
    // through a safe call.
    var mMagicHomeListener: MagicHomeListener? = null
    // Null until the first createView, so any adapter call made before then, such as from
    // onStopRvView, is skipped.
    var mHomeRvAdapter: MagicHomeRvAdapter? = null
    // The home request in flight, dropped when the view leaves the window.
    private val compositeDisposable = CompositeDisposable()

    // Pixel sizes for each item kind. They are computed once in createView from the screen width
    // and passed to the adapter. The banner pair also sets the size that Glide decodes banner
    // bitmaps to.
    var mWidthItemSlideTop: Int = 0
    var mHeightItemSlideTop: Int = 0
    var mWidthItemVip: Int = 0
    var mHeightItemVip: Int = 0
    var mWidthItemList: Int = 0
    var mHeightItemList: Int = 0
    var mWidthItemListCollage: Int = 0
    var mHeightItemListCollage: Int = 0
    var mWidthItemBanner: Int = 0
    var mHeightItemBanner: Int = 0

    // Read from the global HAWK_USE_HOME_COUNT key on every createView and passed to
    // MagicHomeDataFactory.readDataHome. Nothing in this class writes that key.
    var mCountHome: Int = 0

    // Counts banner load failures for the whole view, not per banner. Within this class it is only
    // ever raised, so with the default maximum of 3 the re-runs in onLoadFailed happen at most
    // three times for the life of the view.
    var mCountReloadBitmapBanner = 0
    var mMaxReloadBitmapBanner = 3

    // Ad containers supplied by the host. They are stored even before the adapter exists, so
    // initHomeRvAdapter can forward them when it builds the adapter.
    var mLayoutAds50: LinearLayout? = null
    var mLayoutAds90: LinearLayout? = null
    var mLayoutAds180: LinearLayout? = null
    var mLayoutAdsSmall: LinearLayout? = null
    var mLayoutAdsLarger: LinearLayout? = null


    // One holder per banner function name. Its bitmap list gets a null slot for each banner of
    // that function, and each slot is filled when Glide delivers the bitmap.
    // checkDataBannerSuccess treats any remaining null as not finished.
    lateinit var mHomeDataBannerMagic1: MagicHomeDataBanner
    lateinit var mHomeDataBannerCollageCreate1: MagicHomeDataBanner
    lateinit var mHomeDataBannerChangeSky1: MagicHomeDataBanner
    lateinit var mHomeDataBannerBackgroundChanger2: MagicHomeDataBanner
    lateinit var mHomeDataBannerHair1: MagicHomeDataBanner
    lateinit var mHomeDataBannerBackgroundEffect1: MagicHomeDataBanner
    lateinit var mHomeDataBannerPip2: MagicHomeDataBanner
    lateinit var mHomeDataBannerSpiral1: MagicHomeDataBanner
    lateinit var mHomeDataBannerStory2: MagicHomeDataBanner
    lateinit var mHomeDataBannerPortrait1: MagicHomeDataBanner
    lateinit var mHomeDataBannerSticker1: MagicHomeDataBanner
    lateinit var mHomeDataBannerFilter1: MagicHomeDataBanner
    lateinit var mHomeDataBannerFramePhoto1: MagicHomeDataBanner
    lateinit var mHomeDataBannerBgBlur1: MagicHomeDataBanner
    lateinit var mHomeDataBannerCollageClassic1: MagicHomeDataBanner
    lateinit var mHomeDataBannerEmoji1: MagicHomeDataBanner
    lateinit var mHomeDataBannerGlitch1: MagicHomeDataBanner
    lateinit var mHomeDataBannerText1: MagicHomeDataBanner
    lateinit var mHomeDataBannerBrush1: MagicHomeDataBanner
    lateinit var mHomeDataBannerChangeFace1: MagicHomeDataBanner
    lateinit var mHomeDataBannerSlim1: MagicHomeDataBanner


    // Delegates with a default style of 0. There is no constructor that takes only a Context, so
    // an AttributeSet is always needed.
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Attaches the inflated children to this view. homeRVFunction, homeLayoutNoInternet and
        // homeTvTryAgain are then found through the synthetic accessors on this view.
        LayoutInflater.from(context).inflate(R.layout.home_screen_view, this, true)

        // Hawk has to be initialised before the Hawk.get calls in createView and
        // getDataFromServerOrHawk. It is built again each time one of these views is constructed.
        Hawk.init(context).build()

        // Every holder gets an empty object here, so the lateinit fields are set before
        // readDataHome or checkDataBannerSuccess reads them.
        mHomeDataBannerMagic1 = MagicHomeDataBanner()
        mHomeDataBannerCollageCreate1 = MagicHomeDataBanner()
        mHomeDataBannerChangeSky1 = MagicHomeDataBanner()
        mHomeDataBannerBackgroundChanger2 = MagicHomeDataBanner()
        mHomeDataBannerHair1 = MagicHomeDataBanner()
        mHomeDataBannerBackgroundEffect1 = MagicHomeDataBanner()
        mHomeDataBannerPip2 = MagicHomeDataBanner()
        mHomeDataBannerSpiral1 = MagicHomeDataBanner()
        mHomeDataBannerStory2 = MagicHomeDataBanner()
        mHomeDataBannerPortrait1 = MagicHomeDataBanner()
        mHomeDataBannerSticker1 = MagicHomeDataBanner()
        mHomeDataBannerFilter1 = MagicHomeDataBanner()
        mHomeDataBannerFramePhoto1 = MagicHomeDataBanner()
        mHomeDataBannerBgBlur1 = MagicHomeDataBanner()
        mHomeDataBannerCollageClassic1 = MagicHomeDataBanner()
        mHomeDataBannerEmoji1 = MagicHomeDataBanner()
        mHomeDataBannerGlitch1 = MagicHomeDataBanner()
        mHomeDataBannerText1 = MagicHomeDataBanner()
        mHomeDataBannerBrush1 = MagicHomeDataBanner()
        mHomeDataBannerChangeFace1 = MagicHomeDataBanner()
        mHomeDataBannerSlim1 = MagicHomeDataBanner()
    }

    // Converts dp to pixels with the display density and truncates the result, so 28 dp at density
    // 3.0 gives 84 pixels. Only the bottom padding of the list is set; the other three sides are
    // set to 0.
    private fun setPaddingBottom(sizeDp: Int) {
        val scale = context.resources.displayMetrics.density
        val pixels = (sizeDp * scale).toInt()
        homeRVFunction.setPadding(0, 0, 0, pixels)
    }

    // Entry point the host calls to show the screen. The first call sets up the sizes, the ads,
    // the adapter and the retry button, then loads data. Later calls load again only if nothing is
    // shown. The padding and the home count are applied on every call.
    fun createView(
        ads50: LinearLayout?,
        ads90: LinearLayout?,
        ads180: LinearLayout?,
        adsSmall: LinearLayout?,
        adsLarger: LinearLayout?
    ) {
        // Compares against the default screen name, so setUrl has to run first for any other name
        // to get the smaller padding.
        if (SCREEN_NAME.equals("_HAWK_HOME")) {
            setPaddingBottom(28)
        } else {
            setPaddingBottom(5)
        }

        // Read on every call, so rows read after a later createView use whatever value is stored
        // at that time.
        mCountHome = Hawk.get("HAWK_USE_HOME_COUNT", 0)

        if (!mIsViewCreated) {
            mIsViewCreated = true

            // Worked example for a screen 1080 pixels wide: the slide top is 1080 by 723 (1080
            // times 0.67, truncated), and the banner below gets the same size.
            val displayMetrics = MagicHomeAppUtils.getDisplayMetrics()
            mWidthItemSlideTop = displayMetrics.widthPixels
            mHeightItemSlideTop = (mWidthItemSlideTop * 0.67f).toInt()

            // If dpToPx(40f) gives 120 on that screen, the VIP item is 960 wide and 960 times
            // 0.15625, which is 150, high.
            mWidthItemVip =
                (mWidthItemSlideTop - MagicHomeAppUtils.dpToPx(40f, context)).toInt()
            mHeightItemVip = (mWidthItemVip * 0.15625).toInt()

            // The screen width minus a margin, divided by 3.1, so a little more than three items
            // fit across. If dpToPx(50f) gives 150 on a 1080 pixel screen, (1080 − 150) / 3.1
            // gives 300 wide, and times 1.3333333333 gives 400 high.
            mWidthItemList =
                ((mWidthItemSlideTop - MagicHomeAppUtils.dpToPx(50f, context)) / 3.1f).toInt()
            mHeightItemList = (mWidthItemList * 1.3333333333f).toInt()


            // Same width rule as the list items but 1.78 times as high, so the 300 pixel width
            // from the example above gives 534.
            mWidthItemListCollage =
                ((mWidthItemSlideTop - MagicHomeAppUtils.dpToPx(50f, context)) / 3.1f).toInt()
            mHeightItemListCollage = (mWidthItemListCollage * 1.78f).toInt()

            mWidthItemBanner = mWidthItemSlideTop
            mHeightItemBanner = (mWidthItemBanner * 0.67f).toInt()


            // The adapter does not exist yet, so this call only stores the containers.
            // initHomeRvAdapter forwards them just after.
            setLayoutAds(
                ads50,
                ads90,
                ads180,
                adsSmall,
                adsLarger,
                false
            )


            // Built after the sizes above, because the adapter takes them in its constructor.
            initHomeRvAdapter()

            // The try-again button hides the no-internet layout and loads again. That load is
            // skipped if rows are already shown.
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                homeTvTryAgain,
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: MotionEvent?) {
                        homeLayoutNoInternet.visibility = GONE
                        recallHomeScreenViewWhenInitSuccess()
                    }
                })

            // First load. If a response is cached, it is read at once, before any network check.
            checkGetData()
        } else {
            // Repeat calls reload only while the list is still empty, for example after a failed
            // fetch.
            recallHomeScreenViewWhenInitSuccess()
        }
    }

    // Public way back into the load path. It loads only while nothing is shown.
    fun recallHomeScreenViewWhenInitSuccess() {
        checkGetData()
    }

    // Passes true to the adapter's stopAllTimer, and onResumeRvView passes false. Neither does
    // anything before the adapter exists.
    fun onStopRvView() {
        mHomeRvAdapter?.stopAllTimer(true)
    }

    fun onResumeRvView() {
        mHomeRvAdapter?.stopAllTimer(false)
    }

    // Stores the containers and, once the adapter exists, hands them to it with the VIP flag and
    // redraws every row.
    fun setLayoutAds(
        ads50: LinearLayout?,
        ads90: LinearLayout?,
        ads180: LinearLayout?,
        adsSmall: LinearLayout?,
        adsLarger: LinearLayout?,
        isVip: Boolean
    ) {
        mLayoutAds50 = ads50
        mLayoutAds90 = ads90
        mLayoutAds180 = ads180
        mLayoutAdsSmall = adsSmall
        mLayoutAdsLarger = adsLarger

        mHomeRvAdapter?.setLayoutAds(
            mLayoutAds50,
            mLayoutAds90,
            mLayoutAds180,
            mLayoutAdsSmall,
            mLayoutAdsLarger, isVip
        )
        mHomeRvAdapter?.notifyDataSetChanged()
    }


    // Creates the adapter with the row list, every size pair and six click callbacks, each of
    // which forwards to mMagicHomeListener.
    private fun initHomeRvAdapter() {
        mHomeRvAdapter = MagicHomeRvAdapter(
            mListDataHome,
            mWidthItemSlideTop,
            mHeightItemSlideTop,
            mWidthItemVip,
            mHeightItemVip,
            mWidthItemList,
            mHeightItemList,
            mWidthItemListCollage,
            mHeightItemListCollage,
            mWidthItemBanner,
            mHeightItemBanner,
            { homeDataSlideTop, position ->
                mMagicHomeListener?.onClickSlideTop(homeDataSlideTop, position)
            },
            {
                mMagicHomeListener?.onClickSetting()
            },
            {
                mMagicHomeListener?.onClickVip()
            },
            {
                mMagicHomeListener?.onClickBanner(it)
            },
            { homeDataModel, position ->
                mMagicHomeListener?.onClickList(homeDataModel, position)
            },
            {
                mMagicHomeListener?.onClickViewAll(it)
            })
        // Initial ads are passed with isVip false, and a later setLayoutAds call can change that.
        // The cast below needs the inflated layout to give homeRVFunction a LinearLayoutManager,
        // or it throws.
        mHomeRvAdapter?.setLayoutAds(
            mLayoutAds50,
            mLayoutAds90,
            mLayoutAds180,
            mLayoutAdsSmall,
            mLayoutAdsLarger, false
        )

        // When the view leaves the window its rows are recycled, which stops their banner timers.
        (homeRVFunction.layoutManager as LinearLayoutManager).recycleChildrenOnDetach = true
        homeRVFunction.adapter = mHomeRvAdapter
    }

    // Guard used by createView, by the recall method and by the retry button: once rows exist,
    // none of them loads again. Only onLoadFailed calls getDataFromServerOrHawk without this
    // guard.
    private fun checkGetData() {
        if (mListDataHome.isNullOrEmpty()) {
            getDataFromServerOrHawk()
        }
    }

    // Reads any cached response first, then fetches when the per-screen counter is 0 or no cache
    // exists. With a cache present, successive calls move the counter through 0, 1, …, 19 and back
    // to 0, so one call in twenty starts a fetch and the other nineteen only read the cache. A
    // fetch started while cached rows are shown does not replace them, because getDataFromServer
    // reads a response only into an empty list; the new response is still saved for a later read
    // of the cache.
    private fun getDataFromServerOrHawk() {
        val countCheckHawk = Hawk.get<Int>("HAWK_KEY_COUNT_LOAD_DATA_HOME" + SCREEN_NAME, 0)
        val homeHawk: MagicHomeResponseModel? =
            Hawk.get<MagicHomeResponseModel?>("HAWK_CACHE_DATA_HOME" + SCREEN_NAME, null)

        // If readDataHome has filled mListDataHome by the time the callbacks below run, those
        // callbacks show no error.
        if (homeHawk != null)
            readDataHome(homeHawk)

        if (countCheckHawk == 0 || homeHawk == null) {
            // runOnUiThread moves the connectivity result onto the UI thread before any view is
            // touched. The cast requires this view's context to be an Activity.
            mNetworkConnectivity.checkInternetConnection {
                (context as Activity).runOnUiThread {
                    // The counter is stored only on this online branch. Offline it is left as it
                    // was, so a screen whose counter is 0 checks again on its next call.
                    if (it) {
                        getDataFromServer()
                        // The counter advances once the request has been started, not when it
                        // succeeds. A failed fetch therefore still moves the counter and does not
                        // force a retry on the next call. It wraps at 20 as below.
                        Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_HOME" + SCREEN_NAME, (countCheckHawk + 1) % 20)
                    } else {
                        // Offline with nothing shown: the no-internet layout and a toast appear,
                        // and the listener is still called through refreshHome. Offline with rows
                        // already shown, nothing happens.
                        if (mListDataHome.isNullOrEmpty()) {
                            homeLayoutNoInternet.visibility = VISIBLE
                            MagicHomeAppUtils.showToast(
                                context as Activity,
                                R.string.general_util_no_internet
                            )
                            refreshHome()
                        }
                    }
                }
            }
        } else {
            // The cached data is reused until the counter wraps around at 20
            if (countCheckHawk + 1 == 20)
                // A counter of 19 is stored as 0, so the next call fetches. In the online branch,
                // (19 + 1) % 20 gives the same 0.
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_HOME" + SCREEN_NAME, 0)
            else
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_HOME" + SCREEN_NAME, countCheckHawk + 1)
        }
    }

    // clear disposes the request in flight but leaves the container usable, so a fetch made after
    // the view is attached again can still be added to it.
    override fun onDetachedFromWindow() {
        compositeDisposable.clear()
        super.onDetachedFromWindow()
    }

    // Fetches with the two URLs from setUrl and registers the request in compositeDisposable. On
    // success the response always overwrites this screen's cache, but it becomes rows only if none
    // are shown. On error, the error layout and toast appear only when no rows are shown.
    private fun getDataFromServer() {
        MagicHomeDataFactory().getDataHome(
            compositeDisposable,
            BASE_URL_HOME,
            URL_HOME_ONLINE,
            {
                // Saved even when the rows are not replaced, so the next read of the cache uses
                // this response.
                Hawk.put("HAWK_CACHE_DATA_HOME" + SCREEN_NAME, it)
                if (mListDataHome.isNullOrEmpty()) {
                    readDataHome(it)
                }
            },
            {
                if (mListDataHome.isNullOrEmpty()) {
                    homeLayoutNoInternet.visibility = VISIBLE
                    MagicHomeAppUtils.showToast(
                        context as Activity,
                        R.string.home_text_load_data_error
                    )

                    // Refresh also runs on this error path, so onCallApiSuccess is called even
                    // when the request failed and nothing was shown.
                    refreshHome()
                }
            })

    }

    // Passes the response and mCountHome to MagicHomeDataFactory.readDataHome, then handles the
    // list it returns. The handler replaces the rows, rebuilds the slide top list and queues a
    // bitmap load for each banner. Rows are shown at the end through refreshHome, while banners
    // reach the adapter only later, from loadBitmapBanner.
    private fun readDataHome(response: MagicHomeResponseModel) {
        MagicHomeDataFactory().readDataHome(response, mCountHome, { listData ->
            homeLayoutNoInternet.visibility = GONE
            // mListDataHome is a val, so the object passed to the adapter's constructor is the
            // same one refilled here.
            mListDataHome.clear()
            mListDataHome.addAll(listData)
            // Each read fills the banner groups afresh.
            listOf(
                mHomeDataBannerMagic1, mHomeDataBannerCollageCreate1, mHomeDataBannerChangeSky1,
                mHomeDataBannerBackgroundChanger2, mHomeDataBannerHair1, mHomeDataBannerBackgroundEffect1,
                mHomeDataBannerPip2, mHomeDataBannerSpiral1, mHomeDataBannerStory2, mHomeDataBannerPortrait1,
                mHomeDataBannerSticker1, mHomeDataBannerFilter1, mHomeDataBannerFramePhoto1,
                mHomeDataBannerBgBlur1, mHomeDataBannerCollageClassic1, mHomeDataBannerEmoji1,
                mHomeDataBannerGlitch1, mHomeDataBannerText1, mHomeDataBannerBrush1,
                mHomeDataBannerChangeFace1, mHomeDataBannerSlim1
            ).forEach { it.getListBitmap().clear() }

            // Collects cover links from every SLIDE_TOP row in row order. A row with a null or
            // empty photo list adds nothing.
            val listSlideTop = arrayListOf<MagicHomeDataSlideTop>()

            mListDataHome.forEach { dataHome ->
                if (dataHome.getType().equals("SLIDE_TOP")) {
                    if (dataHome.getProperty().getList_photo().isNullOrEmpty()) {
                    } else {
                        dataHome.getProperty().getList_photo().forEach { photoSlideTop ->
                            val item = MagicHomeDataSlideTop()
                            // A Vietnamese locale uses the VI cover link and every other locale
                            // uses the EN link. The same rule picks the banner links below.
                            if (MagicHomeAppUtils.isLocaleVn()) {
                                item.setLinkSlideTop(photoSlideTop.getLinkCoverVI())
                            } else {
                                item.setLinkSlideTop(photoSlideTop.getLinkCoverEN())
                            }

                            listSlideTop.add(item)
                        }
                    }
                } else if (dataHome.getType().equals("BANNER")) {
                    // For each banner in the row, a null slot is added to the group named by the
                    // row's function, then a load starts that later writes index i of that group.
                    // The slot is added before the load, so checkDataBannerSuccess reports not
                    // done until the bitmap arrives. Function names are compared case-sensitively,
                    // and a name that matches no branch is skipped, adding neither a slot nor a
                    // load.
                    val listBanner = dataHome.getProperty().getList_banner()
                    val size = listBanner.size



                    for (i in 0 until size) {
                        val linkBanner = if (MagicHomeAppUtils.isLocaleVn()) {
                            listBanner[i].getBanner_make_link_vi()
                        } else {
                            listBanner[i].getBanner_make_link_en()
                        }



                        when {
                            dataHome.getProperty().getFuntion().equals("MAGIC_1") -> {
                                mHomeDataBannerMagic1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "MAGIC_1")
                            }
                            dataHome.getProperty().getFuntion().equals("COLLAGE_CREATE_1") -> {
                                mHomeDataBannerCollageCreate1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "COLLAGE_CREATE_1")
                            }
                            dataHome.getProperty().getFuntion().equals("CHANGE_SKY_1") -> {
                                mHomeDataBannerChangeSky1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "CHANGE_SKY_1")
                            }
                            dataHome.getProperty().getFuntion().equals("BACKGROUND_CHANGER_2") -> {
                                mHomeDataBannerBackgroundChanger2.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "BACKGROUND_CHANGER_2")
                            }
                            dataHome.getProperty().getFuntion().equals("HAIR_1") -> {
                                mHomeDataBannerHair1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "HAIR_1")
                            }
                            dataHome.getProperty().getFuntion().equals("BACKGROUND_EFFECT_1") -> {
                                mHomeDataBannerBackgroundEffect1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "BACKGROUND_EFFECT_1")
                            }
                            dataHome.getProperty().getFuntion().equals("PIP_2") -> {
                                mHomeDataBannerPip2.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "PIP_2")
                            }
                            dataHome.getProperty().getFuntion().equals("SPIRAL_1") -> {
                                mHomeDataBannerSpiral1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "SPIRAL_1")
                            }
                            dataHome.getProperty().getFuntion().equals("STORY_2") -> {
                                mHomeDataBannerStory2.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "STORY_2")
                            }
                            dataHome.getProperty().getFuntion().equals("PORTRAIT_1") -> {
                                mHomeDataBannerPortrait1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "PORTRAIT_1")
                            }
                            dataHome.getProperty().getFuntion().equals("STICKER_1") -> {
                                mHomeDataBannerSticker1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "STICKER_1")
                            }
                            dataHome.getProperty().getFuntion().equals("FILTER_1") -> {
                                mHomeDataBannerFilter1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "FILTER_1")
                            }
                            dataHome.getProperty().getFuntion().equals("FRAME_PHOTO_1") -> {
                                mHomeDataBannerFramePhoto1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "FRAME_PHOTO_1")
                            }
                            dataHome.getProperty().getFuntion().equals("BLUR_BACKGROUNG_1") -> {
                                mHomeDataBannerBgBlur1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "BLUR_BACKGROUNG_1")
                            }
                            dataHome.getProperty().getFuntion().equals("COLLAGE_CLASSIC_1") -> {
                                mHomeDataBannerCollageClassic1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "COLLAGE_CLASSIC_1")
                            }
                            dataHome.getProperty().getFuntion().equals("EMOJI_1") -> {
                                mHomeDataBannerEmoji1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "EMOJI_1")
                            }
                            dataHome.getProperty().getFuntion().equals("GLITCH_1") -> {
                                mHomeDataBannerGlitch1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "GLITCH_1")
                            }
                            dataHome.getProperty().getFuntion().equals("TEXT_1") -> {
                                mHomeDataBannerText1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "TEXT_1")
                            }
                            dataHome.getProperty().getFuntion().equals("BRUSH_1") -> {
                                mHomeDataBannerBrush1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "BRUSH_1")
                            }
                            dataHome.getProperty().getFuntion().equals("CHANGE_FACE_1") -> {
                                mHomeDataBannerChangeFace1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "CHANGE_FACE_1")
                            }
                            // This name is mixed case, unlike the others, and has to match the
                            // feed exactly.
                            dataHome.getProperty().getFuntion().equals("Slim_1") -> {
                                mHomeDataBannerSlim1.getListBitmap().add(null)
                                loadBitmapBanner(i, linkBanner, "Slim_1")
                            }
                        }

                    }


                }
            }

            // Slide tops go to the adapter now, while the banner groups wait until all of their
            // bitmaps have loaded.
            mHomeRvAdapter?.setListSlideTop(listSlideTop)

            refreshHome()
        })

    }

    // Decodes one banner at the banner item size, at high priority, with Glide caching both the
    // source and the decoded result on disk. The bitmap is stored in the group named by keyBanner
    // at positionInListBanner. A keyBanner that matches none of the names used in readDataHome
    // stores nothing.
    private fun loadBitmapBanner(
        positionInListBanner: Int,
        linkBanner: String,
        keyBanner: String
    ) {
        Glide.with(context)
            .asBitmap()
            .override(mWidthItemBanner, mHeightItemBanner)
            .load(linkBanner)
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {

                    // These branches mirror the ones in readDataHome, so each bitmap lands in the
                    // same group that received its null slot.
                    when {
                        keyBanner.equals("MAGIC_1") -> {
                            mHomeDataBannerMagic1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("COLLAGE_CREATE_1") -> {
                            mHomeDataBannerCollageCreate1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("CHANGE_SKY_1") -> {
                            mHomeDataBannerChangeSky1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("BACKGROUND_CHANGER_2") -> {
                            mHomeDataBannerBackgroundChanger2.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("HAIR_1") -> {
                            mHomeDataBannerHair1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("BACKGROUND_EFFECT_1") -> {
                            mHomeDataBannerBackgroundEffect1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("PIP_2") -> {
                            mHomeDataBannerPip2.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("SPIRAL_1") -> {
                            mHomeDataBannerSpiral1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("STORY_2") -> {
                            mHomeDataBannerStory2.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("PORTRAIT_1") -> {
                            mHomeDataBannerPortrait1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("STICKER_1") -> {
                            mHomeDataBannerSticker1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("FILTER_1") -> {
                            mHomeDataBannerFilter1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("FRAME_PHOTO_1") -> {
                            mHomeDataBannerFramePhoto1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("BLUR_BACKGROUNG_1") -> {
                            mHomeDataBannerBgBlur1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("COLLAGE_CLASSIC_1") -> {
                            mHomeDataBannerCollageClassic1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("EMOJI_1") -> {
                            mHomeDataBannerEmoji1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("GLITCH_1") -> {
                            mHomeDataBannerGlitch1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("TEXT_1") -> {
                            mHomeDataBannerText1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("BRUSH_1") -> {
                            mHomeDataBannerBrush1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("CHANGE_FACE_1") -> {
                            mHomeDataBannerChangeFace1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                        keyBanner.equals("Slim_1") -> {
                            mHomeDataBannerSlim1.getListBitmap()
                                .set(positionInListBanner, resource)
                        }
                    }

                    // The check runs after every bitmap, and it passes only once the last missing
                    // bitmap has arrived. Only then are all twenty-one groups handed to the
                    // adapter together, followed by a full refresh, so one slow banner holds back
                    // every banner on the screen.
                    if (checkDataBannerSuccess()) {
                        Log.e("TAG", " checkDataBannerSuccess ----- ")
                        mHomeRvAdapter?.setListBannerMagic1(mHomeDataBannerMagic1)
                        mHomeRvAdapter?.setListBannerCollageCreate1(mHomeDataBannerCollageCreate1)
                        mHomeRvAdapter?.setListBannerChangeSky1(mHomeDataBannerChangeSky1)
                        mHomeRvAdapter?.setListBannerBackgroundChanger2(
                            mHomeDataBannerBackgroundChanger2
                        )
                        mHomeRvAdapter?.setListBannerHair1(mHomeDataBannerHair1)
                        mHomeRvAdapter?.setListBannerBackgroundEffect1(
                            mHomeDataBannerBackgroundEffect1
                        )
                        mHomeRvAdapter?.setListBannerPip2(mHomeDataBannerPip2)
                        mHomeRvAdapter?.setListBannerSpiral1(mHomeDataBannerSpiral1)
                        mHomeRvAdapter?.setListBannerStory2(mHomeDataBannerStory2)
                        mHomeRvAdapter?.setListBannerPortrait1(mHomeDataBannerPortrait1)
                        mHomeRvAdapter?.setListBannerSticker1(mHomeDataBannerSticker1)
                        mHomeRvAdapter?.setListBannerFilter1(mHomeDataBannerFilter1)
                        mHomeRvAdapter?.setListBannerFramePhoto1(mHomeDataBannerFramePhoto1)
                        mHomeRvAdapter?.setListBannerBgBlur1(mHomeDataBannerBgBlur1)
                        mHomeRvAdapter?.setListBannerCollageClassic1(mHomeDataBannerCollageClassic1)
                        mHomeRvAdapter?.setListBannerEmoji1(mHomeDataBannerEmoji1)
                        mHomeRvAdapter?.setListBannerGlitch1(mHomeDataBannerGlitch1)
                        mHomeRvAdapter?.setListBannerText1(mHomeDataBannerText1)
                        mHomeRvAdapter?.setListBannerBrush1(mHomeDataBannerBrush1)
                        mHomeRvAdapter?.setListBannerChangeFace1(mHomeDataBannerChangeFace1)
                        mHomeRvAdapter?.setListBannerSlim1(mHomeDataBannerSlim1)

                        refreshHome()
                    }

                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                // The failed slot stays null, so checkDataBannerSuccess stays false until a later
                // read rebuilds the groups. With a cached response, the re-run below does that by
                // reading the cache again and reloading every banner.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)

                    // The retry count is shared by all banners. With a maximum of 3, failures
                    // seen at counts 0, 1 and 2 re-run getDataFromServerOrHawk. Later failures
                    // only refresh.
                    if (mCountReloadBitmapBanner >= mMaxReloadBitmapBanner) {
                        refreshHome()
                    } else {
                        getDataFromServerOrHawk()
                    }
                    // The increment comes after the branch, so the check above sees the count from
                    // before this failure.
                    mCountReloadBitmapBanner++
                }
            })

    }

    // Redraws every row and then calls the listener. It runs after rows are read, after the
    // banners complete, on the no-internet and fetch-error paths when nothing is shown, and once
    // the banner retry limit is reached.
    fun refreshHome() {
        mHomeRvAdapter?.notifyDataSetChanged()
        mMagicHomeListener?.onCallApiSuccess()
    }

    // Returns false as soon as any group still holds a null slot, and true otherwise, so a group
    // with no banners counts as complete. In this class it is called only from onResourceReady, so
    // a feed with no banners never hands its groups to the adapter.
    fun checkDataBannerSuccess(): Boolean {

        if (mHomeDataBannerMagic1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerCollageCreate1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerChangeSky1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerBackgroundChanger2.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerHair1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerBackgroundEffect1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerPip2.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerSpiral1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerStory2.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerPortrait1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerSticker1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerFilter1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerFramePhoto1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerBgBlur1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerCollageClassic1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerEmoji1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerGlitch1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerText1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerBrush1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerChangeFace1.getListBitmap().contains(null)) {
            return false
        }

        if (mHomeDataBannerSlim1.getListBitmap().contains(null)) {
            return false
        }

        return true
    }


    // Turns off nested scrolling on the list. Nothing in this class turns it back on.
    fun setScrollRecyclerView() {
        homeRVFunction.isNestedScrollingEnabled = false
    }

    // Sets the endpoint and the Hawk key suffix. It has to run before createView, which reads
    // SCREEN_NAME for the padding and starts a load that reads all three values.
    fun setUrl(baseUrl: String, urlHome: String, screenName: String) {
        BASE_URL_HOME = baseUrl
        URL_HOME_ONLINE = urlHome
        SCREEN_NAME = screenName
    }


}
