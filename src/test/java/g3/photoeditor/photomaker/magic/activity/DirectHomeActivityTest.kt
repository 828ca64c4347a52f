/*
 * Tests DirectHomeActivity on a fixed 360x640 dp xhdpi screen. The launch count is the size of a
 * Hawk-backed list under "folderCacheTutorial", and it decides what shows first: the intro, the
 * rate screen or the plain splash. calls() swaps mHomeListener for a recorder that appends each
 * method's name, with its arguments where given, so taps on buttons and feed rows are checked as
 * one ordered list. The feed comes from a StubServer or from the Hawk cache under cacheKey, with
 * countKey counting loads. setOnline() sets the shadow network state the activity sees.
 */
package g3.photoeditor.photomaker.magic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import g3.module.home.R
import g3.module.home.appinterface.HomeListener
import g3.module.home.utils.ConstantsHome
import g3.module.home.utils.HawkUtils
import g3.module.permissionutils.utils.PermissionConstants
import g3.module.pickimage.activity.PickImageActivity
import g3.photoeditor.photomaker.activity.BlurActivity
import g3.photoeditor.photomaker.forgetFileProviderRoots
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.module.homescreen.R as HR
import g3.photoeditor.photomaker.module.homescreen.adapter.MagicHomeRvAdapter.BannerHolder
import g3.photoeditor.photomaker.module.homescreen.entities.MagicHomeResponseModel
import g3.photoeditor.photomaker.module.homescreen.ui.MagicHomeScreenView
import g3.photoeditor.photomaker.recorder
import g3.photoeditor.photomaker.runLooper
import g3.photoeditor.photomaker.tap
import g3.photoeditor.photomaker.waitUntil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class DirectHomeActivityTest {
    /**
     * A getter, since each test gets a fresh application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val launched get() = HawkUtils<Boolean>("folderCacheTutorial")
    /**
     * These keys must match the ones the feed reads and writes.
     */
    private val cacheKey = "HAWK_CACHE_DATA_HOME_HAWK_HOME"
    private val countKey = "HAWK_KEY_COUNT_LOAD_DATA_HOME_HAWK_HOME"

    @Before
    fun setUp() {
        Hawk.init(app).build()
        // As on a device, the app's own external files lie in the external storage that FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath())
        forgetFileProviderRoots()
    }

    private fun launch() = Robolectric.buildActivity(DirectHomeActivity::class.java).setup().get()

    /**
     * Adds one entry per earlier launch, so the next launch() counts as launch number times + 1.
     */
    private fun launchedBefore(times: Int) = repeat(times) { launched.addCacheItem(true) }

    private fun DirectHomeActivity.view(id: Int) = findViewById<View>(id)

    /**
     * After this the buttons report to the recorder instead of the real listener, so they no
     * longer start activities.
     */
    private fun DirectHomeActivity.calls() = mutableListOf<String>().also { mHomeListener = recorder<HomeListener>(it) }

    private fun DirectHomeActivity.feed() = findViewById<MagicHomeScreenView>(R.id.homeHomeScreenView)

    private fun setOnline(online: Boolean) {
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // Online means a connected Wi-Fi network, and offline means no active network at all.
        connectivity.setActiveNetworkInfo(
            if (online) ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
            ) else null
        )
    }

    @Test
    fun firstLaunchGoesFromSplashToIntroThenAsksForPhotos() {
        val activity = launch()
        assertEquals(View.VISIBLE, activity.view(R.id.llViewLoading).visibility)
        // Nine seconds takes the first launch past the splash to the intro.
        runLooper(9000)
        assertEquals(View.VISIBLE, activity.view(R.id.llViewIntro).visibility)

        val next = activity.view(R.id.mpOpenAppLayoutNextOne)
        val pager = activity.findViewById<ViewPager2>(R.id.mpOpenAppLayoutViewPage)
        tap(next)
        tap(next)
        // Two taps in a row turn only one page.
        assertEquals(1, pager.currentItem)
        // Taps 1.1 s apart each take effect. After four of them the pager rests on page 4 and the
        // tutorial is closed.
        repeat(4) {
            runLooper(1100)
            tap(next)
        }
        runLooper(1000)
        assertEquals(4, pager.currentItem)
        assertEquals(View.GONE, activity.view(R.id.rootViewTutorial).visibility)
        // Finishing the tutorial records this launch.
        assertEquals(1, launched.getListAllDataCache().size)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(2001, request.requestCode)
        // The storage permissions are then requested with code 2001.
        assertArrayEquals(PermissionConstants.listPermissionsStorageNew, request.requestedPermissions)
    }

    @Test
    fun secondLaunchShowsTheRateScreenLaterLaunchesThePlainSplash() {
        launchedBefore(1)
        val second = launch()
        // With one earlier launch, the rate screen shows instead of the intro.
        assertEquals(View.VISIBLE, second.view(R.id.llViewRateSplash).visibility)
        tap(second.view(R.id.txtRateOpen))
        assertEquals("market://details?id=${app.packageName}", shadowOf(second).nextStartedActivity.dataString)
        tap(second.view(R.id.rlNextRate))
        runLooper(1000)
        assertEquals(View.GONE, second.view(R.id.rootViewTutorial).visibility)
        // Moving on from the rate screen records the second launch.
        assertEquals(2, launched.getListAllDataCache().size)
        // The splash countdown, due to start at 5.5 s, neither starts nor reopens the intro.
        runLooper(15000)
        assertEquals(View.GONE, second.view(R.id.llViewIntro).visibility)

        val later = launch()
        // A third launch shows the loading splash without the rate screen, and after 16 s the
        // tutorial is closed.
        assertEquals(View.VISIBLE, later.view(R.id.llViewLoading).visibility)
        assertEquals(View.GONE, later.view(R.id.llViewRateSplash).visibility)
        runLooper(16000)
        assertEquals(View.GONE, later.view(R.id.rootViewTutorial).visibility)
    }

    @Test
    fun myAlbumListsSavedPhotosNewestFirstAndATapOpensOne() {
        val folder = File(ConstantsHome.PATH_FILE_SAVE_PHOTO).apply { mkdirs() }
        // Adds an old and a new image plus a text file. The upper-case .PNG still counts as an
        // image and the .txt does not.
        File(folder, "old.jpg").apply { writeText("x"); setLastModified(1_000_000) }
        File(folder, "new.PNG").apply { writeText("x"); setLastModified(2_000_000) }
        File(folder, "note.txt").writeText("x")
        launchedBefore(2)
        val activity = launch()
        val calls = activity.calls()
        // Photos are listed newest first by modification time, and the text file is left out.
        assertEquals(listOf("$folder/new.PNG", "$folder/old.jpg"), activity.mListImage)
        assertEquals(View.GONE, activity.view(R.id.mgLayoutNoImageHome).visibility)
        runLooper(100)
        activity.findViewById<RecyclerView>(R.id.mgRcvImageHome).getChildAt(0).performClick()
        tap(activity.view(R.id.mgLayoutViewAllHome))
        // The strip's first photo reaches the listener with its path, and "view all" reaches it
        // without one.
        assertEquals(listOf("galleryHomeClick:$folder/new.PNG", "onClickViewAll"), calls)
        // More photos than the strip shows, then none: the strip, scrolled straight after the
        // reload, shows none.
        repeat(6) { File(folder, "$it.jpg").writeText("x") }
        // permissionSuccess reloads the album, first with six more photos, then straight after the
        // folder is gone.
        activity.permissionSuccess()
        runLooper(100)
        folder.deleteRecursively()
        activity.permissionSuccess()
        val strip = activity.findViewById<RecyclerView>(R.id.mgRcvImageHome)
        // Scrolling right after the empty reload must not bring back rows from the longer list.
        strip.scrollBy(strip.width, 0)
        runLooper(100)
        assertEquals(0, strip.childCount)
    }

    @Test
    fun emptyAlbumShowsCreateImage() {
        File(ConstantsHome.PATH_FILE_SAVE_PHOTO).deleteRecursively()
        launchedBefore(2)
        val activity = launch()
        val calls = activity.calls()
        assertEquals(View.VISIBLE, activity.view(R.id.mgLayoutNoImageHome).visibility)
        // An empty album shows the create-image prompt and hides the "My album" title.
        assertEquals(View.GONE, activity.view(R.id.tvMyAlbum).visibility)
        tap(activity.view(R.id.mgLayoutNoImageHome))
        assertEquals(listOf("onClickPhotoEditor"), calls)
    }

    @Test
    fun homeButtonsCallTheirHomeListenerMethods() {
        launchedBefore(2)
        val activity = launch()
        // Before calls(), the real listener acts, so the buttons start their screens.
        activity.view(R.id.mgLayoutMoreTools).performClick()
        assertEquals(DirectMoreToolsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.view(R.id.mgLayoutCamera).performClick()
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        // The camera is started for a result with ACTION_IMAGE_CAPTURE.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera writes its photo to the given uri; on RESULT_OK the editor opens on that file.
        app.contentResolver.openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(byteArrayOf(7, 8)) }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(BeautyEditorActivity::class.java.name, edit.component?.className)
        // The editor's file holds exactly the bytes written through the camera's uri.
        assertArrayEquals(byteArrayOf(7, 8), File(edit.getStringExtra(ConstantMagic.PATH_BEAUTY)!!).readBytes())
        tap(activity.view(R.id.llShareApp))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        val calls = activity.calls()
        listOf(
            R.id.mgHomeImgSetting, R.id.imgChangeColor, R.id.imgRateApp, R.id.llMyPhoto, R.id.llRateApp,
            R.id.llShareApp, R.id.llUpdateVip, R.id.mgLayoutPolicySettingHome, R.id.mgLayoutFeedbackSettingHome,
            R.id.mgLayoutRestoreSettingHome
        ).forEach { tap(activity.view(it)) }
        listOf(R.id.mgLayoutPhotoEditor, R.id.mgLayoutMoreTools, R.id.mgLayoutCamera).forEach { activity.view(it).performClick() }
        // imgRateApp and llRateApp both map to onRate, llMyPhoto maps to onClickViewAll, and
        // imgChangeColor maps to onBannerBackgroundChange.
        assertEquals(
            listOf(
                "onClickSetting", "onBannerBackgroundChange", "onRate", "onClickViewAll", "onRate", "onClickShareApp",
                "onClickVip", "onClickPolicyHomeSetting", "onClickCheckFeedbackHomeSetting", "onClickRestoreHomeSetting",
                "onClickPhotoEditor", "onMoreTools", "onCamera"
            ), calls
        )
    }

    @Test
    fun aRecreatedLauncherSendsTheEditorsPickToTheEditorAndTheBlurPickToTheBlurScreen() {
        launchedBefore(2)
        // The controller is kept so the activity can be recreated between starting a pick and
        // receiving its result.
        val controller = Robolectric.buildActivity(DirectHomeActivity::class.java).setup()
        controller.get().view(R.id.mgLayoutPhotoEditor).performClick()
        // The recreated launcher must still send this pick to the editor.
        controller.recreate()
        pickAndEdit(controller.get(), "/a.jpg")

        // Called directly on the listener, after which the activity is recreated before the pick
        // returns.
        controller.get().mHomeListener!!.onBannerBackgroundBlur()
        controller.recreate()
        val pick = shadowOf(controller.get()).nextStartedActivityForResult.intent
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra(PickImageActivity.KEY_GET_IMAGE, arrayListOf("/b.jpg")))
        // The blur pick goes to BlurActivity, carrying the picked path.
        assertEquals("/b.jpg", controller.get().started(BlurActivity::class.java).getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR"))
    }

    private fun RecyclerView.row(position: Int): View {
        // Scrolling there and letting layout run binds the row, so the holder lookup finds it.
        scrollToPosition(position)
        runLooper(100)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun homeFeedLoadsFromTheServerAndItsTapsReachHomeListener() {
        // Each feed test starts its own server and stops it in finally.
        val server = StubServer(File("stubs/data"))
        try {
            launchedBefore(2)
            val activity = launch()
            val calls = activity.calls()
            val feed = activity.feed()
            // Waits until the four sky-change banner pictures are downloaded.
            waitUntil { feed.mHomeRvAdapter!!.mHomeDataBannerChangeSky1.listBitmap.size == 4 }
            assertEquals(2, feed.mHomeRvAdapter!!.mHomeDataBannerBgBlur1.listBitmap.size)
            // The ten feed items come in served order. The ADS item at position 4 gets no tap
            // below.
            assertEquals(
                listOf("SLIDE_TOP", "VIP", "LIST", "BANNER", "ADS", "LIST", "BANNER", "BANNER", "BANNER", "BANNER"),
                feed.mListDataHome.map { it.type }
            )
            assertEquals(
                (1..3).map { "${server.base}home_slide_$it.png" },
                feed.mHomeRvAdapter!!.mListSlideTop.map { it.linkSlideTop }
            )
            // One load from the server sets the counter to 1 and caches all ten items.
            assertEquals(1, Hawk.get<Int>(countKey))
            assertEquals(10, Hawk.get<MagicHomeResponseModel>(cacheKey).data.size)
            val list = feed.findViewById<RecyclerView>(HR.id.homeRVFunction)
            // The list has 28 dp of bottom padding, which at xhdpi density 2.0 is 56 px.
            assertEquals((28 * app.resources.displayMetrics.density).toInt(), list.paddingBottom)

            val slideTop = list.row(0)
            tap(slideTop.findViewById(HR.id.homeItemSlideTopImgSetting))
            val pager = slideTop.findViewById<ViewPager>(HR.id.homeItemSlideTopViewPager)
            // Shows the first slide at once, without animation, before clicking it.
            pager.setCurrentItem(0, false)
            runLooper(100)
            pager.getChildAt(0).performClick()
            tap(list.row(1))
            val listRow = list.row(2)
            runLooper(100)
            listRow.findViewById<RecyclerView>(HR.id.homeItemListRvDemo).getChildAt(1).performClick()
            tap(listRow.findViewById(HR.id.homeItemListTvViewAll))
            tap(list.row(3))
            tap(list.row(5).findViewById(HR.id.homeItemListTvViewAll))
            tap(list.row(9))
            // Each tap maps to one listener call. The list row's demo item 1 reports its index and
            // "birthday", and the collage row's view-all reports "grid".
            assertEquals(
                listOf(
                    "onClickSetting", "onBannerFilter", "onClickVip", "onListMagic:1,birthday", "onViewAllMagicFrame",
                    "onBannerMagic", "onViewAllCollage:grid", "onBannerBackgroundBlur"
                ), calls
            )
        } finally {
            server.stop()
        }
    }

    @Test
    fun homeFeedComesFromTheHawkCacheAndFailedBannersStopRetrying() {
        // The base is replaced by an address where downloads fail, so the banners only ever retry.
        val json = File("stubs/data/magic_home.json").readText().replace("{{base}}", "http://127.0.0.1:9/")
        Hawk.put(cacheKey, Gson().fromJson(json, MagicHomeResponseModel::class.java))
        // The feed is cached, the load counter stands at 19, and the device is offline.
        Hawk.put(countKey, 19)
        setOnline(false)
        launchedBefore(2)
        val feed = launch().feed()
        // The feed is the ten cached items, and the counter comes back as 0.
        assertEquals(10, feed.mListDataHome.size)
        assertEquals(0, Hawk.get<Int>(countKey))
        // Retries stop at 44, and two more seconds add none.
        waitUntil { feed.mCountReloadBitmapBanner == 44 }
        runLooper(2000)
        assertEquals(44, feed.mCountReloadBitmapBanner)
        assertEquals(2, feed.mHomeDataBannerMagic1.listBitmap.size)
        // With cached data, the no-internet layout stays hidden.
        assertEquals(View.GONE, feed.findViewById<View>(HR.id.homeLayoutNoInternet).visibility)
    }

    @Test
    fun feedBannerRowsBindAnyPictureCountAndStopTheirTimersWhenRecycledOrTheScreenGoes() {
        val server = StubServer(File("stubs/data"))
        try {
            // The cached feed, its one-picture text banner made a filter banner.
            val json = File("stubs/data/magic_home.json").readText().replace("{{base}}", server.base)
            // Swapping "TEXT_1" for "FILTER_1" turns the one-picture text banner into a filter
            // banner.
            Hawk.put(cacheKey, Gson().fromJson(json.replace("\"TEXT_1\"", "\"FILTER_1\""), MagicHomeResponseModel::class.java))
            Hawk.put(countKey, 1)
            launchedBefore(2)
            val controller = Robolectric.buildActivity(DirectHomeActivity::class.java).setup()
            val adapter = controller.get().feed().mHomeRvAdapter!!
            // The filter banner still binds with just one picture.
            waitUntil { adapter.mHomeDataBannerFilter1.listBitmap.size == 1 }
            val list = controller.get().feed().findViewById<RecyclerView>(HR.id.homeRVFunction)
            // With no view cache, rows leaving the screen go straight to the recycled pool.
            list.setItemViewCacheSize(0)
            fun holder(position: Int) = list.getChildViewHolder(list.row(position)) as BannerHolder
            // The filter banner at row 7 is shown.
            assertEquals(View.VISIBLE, holder(7).itemView.findViewById<View>(HR.id.homeItemBannerFilter1).visibility)
            // cancel() is false for a task cancelled already: the hair row's, put in the pool once
            // the list is back at the top, and the magic row's, when the screen goes.
            val hair = holder(8)
            val magic = holder(3)
            assertFalse(hair.mHair1TimeTask!!.cancel())
            // Destroying the activity cancels the timers of rows still on screen.
            controller.pause().stop().destroy()
            assertFalse(magic.mMagic1Folder2TimeTask!!.cancel())
        } finally {
            server.stop()
        }
    }

    @Test
    fun withoutInternetOrCacheTheFeedOffersTryAgain() {
        // Offline and with no cache, the feed has nothing to show.
        setOnline(false)
        launchedBefore(2)
        val feed = launch().feed()
        val noInternet = feed.findViewById<View>(HR.id.homeLayoutNoInternet)
        waitUntil { noInternet.visibility == View.VISIBLE }
        // A no-internet toast accompanies the try-again layout.
        assertEquals(app.getString(R.string.general_util_no_internet), ShadowToast.getTextOfLatestToast())

        val server = StubServer(File("stubs/data"))
        try {
            setOnline(true)
            tap(feed.findViewById(HR.id.homeTvTryAgain))
            // Once online, try again loads the ten items from the server and hides the no-internet
            // layout.
            waitUntil { feed.mListDataHome.size == 10 }
            assertEquals(View.GONE, noInternet.visibility)
        } finally {
            server.stop()
        }
    }
}
