/*
 * Drives DoubleExposureView in a Robolectric activity against the stub server. It checks loading
 * of folders and items, the Hawk cache and load counter, blending an item's texture into the
 * photo, blend modes and opacity, the person-only blend, locked items, apply and close. result
 * reads the filter view's output so it can be compared pixel by pixel with the made photo.
 */
package g3.photoeditor.photomaker.module.doubleexposure.view

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import com.orhanobut.hawk.Hawk
import g3.photoeditor.photomaker.module.doubleexposure.apputils.DoubleExposureConstants
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureFolderModel
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureItemModel
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureResponseModel
import g3.photoeditor.photomaker.module.idle
import g3.photoeditor.photomaker.module.makePhoto
import g3.photoeditor.photomaker.module.touch
import g3.photoeditor.photomaker.module.waitFor
import kotlinx.android.synthetic.main.de_activity_main.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

/**
 * Native graphics mode makes bitmap drawing produce real pixels, which the pixel comparisons
 * depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DoubleExposureViewTest {
    private lateinit var server: StubServer
    private lateinit var activity: Activity
    private lateinit var view: DoubleExposureView
    private val photo = makePhoto()
    /**
     * Every bitmap passed to onClickApply is collected here, and backs and lockAsks count the
     * other two callbacks.
     */
    private val applied = ArrayList<Bitmap?>()
    private var backs = 0
    private var lockAsks = 0

    @Before
    fun setUp() {
        server = StubServer(File("stubs/data"))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = newView()
        activity.setContentView(view)
    }

    @After
    fun tearDown() {
        server.stop()
        Glide.tearDown()
        // These flags are static, so they are reset after each test to keep an unlock from leaking
        // into the next one.
        DoubleExposureConstants.unLockAds = false
        DoubleExposureConstants.premium = false
    }

    private fun newView() = DoubleExposureView(activity, Robolectric.buildAttributeSet().build()).apply {
        setDoubleExposureViewListener(object : DoubleExposureView.DoubleExposureViewListener {
            override fun onShowDialogLock() { lockAsks++ }
            override fun onClickBack() { backs++ }
            override fun onClickApply(bitmap: Bitmap?) { applied.add(bitmap) }
        })
    }

    /**
     * createView takes the photo plus the list's address in two parts.
     */
    private fun open(v: DoubleExposureView = view) =
        v.createView(photo, "https://firebasestorage.googleapis.com/v0/b/bucket/o/", "API%2Fv2%2Fdoubleexposure.json?alt=media")

    private fun result() = view.deViewFilter.saveBitmapWithFilter()

    private fun pick(position: Int) {
        view.deRvItem.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // After a pick, the test waits for the loading layer to go and then idles 300 ms so the
        // blend has been drawn.
        waitFor { view.deLayoutLoading.visibility == View.GONE }
        idle()
    }

    private fun openWithItems() {
        open()
        // The first folder of the served list has three items.
        waitFor { view.deRvItem.adapter!!.itemCount == 3 }
        idle()
    }

    @Test
    fun opensWithTheFoldersAndItemsFromTheServer() {
        openWithItems()
        assertEquals(2, view.deRvFolder.adapter!!.itemCount)
        assertNotNull(Hawk.get<DoubleExposureResponseModel>("HAWK_CACHE_DATA_DE"))
        // The first load stores the response in Hawk and sets the counter to 1.
        assertEquals(1, Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_DE", 0))
    }

    @Test
    fun anItemBlendsItsTextureAndNoneClearsIt() {
        openWithItems()
        pick(0)
        assertNotEquals(photo.getPixel(5, 5), result().getPixel(5, 5))
        touch(view.deLayoutNone)
        assertTrue(result().sameAs(photo))
    }

    @Test
    fun anItemWhoseImageFailsToDownloadLeavesTheEditorFree() {
        Hawk.put("HAWK_CACHE_DATA_DE", DoubleExposureResponseModel(arrayListOf(DoubleExposureFolderModel("Cached",
            arrayListOf(DoubleExposureItemModel("${server.base}missing.png", false))))))
        // A non-zero counter makes the view use the cached list, whose only item points at a file
        // the server lacks.
        Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_DE", 3)
        open()
        idle()
        pick(0)
        assertTrue(result().sameAs(photo))
    }

    @Test
    fun blendModesAndOpacityReachTheResult() {
        openWithItems()
        pick(0)
        pick(0) // a second tap on the chosen item opens the settings
        assertEquals(View.VISIBLE, view.deLayoutSetting.visibility)
        // Each of the six mode views is tapped in turn, and the pixel at (5, 5) must differ for
        // every mode.
        val pixels = (0 until 6).map {
            touch(view.deLayoutMode.getChildAt(it))
            result().getPixel(5, 5)
        }
        assertEquals(6, pixels.toSet().size)
        // At opacity 0 the output must equal the photo exactly.
        view.deSeekBarAlpha.progress = 0
        assertTrue(result().sameAs(photo))
        view.deSeekBarAlpha.progress = 50
        assertNotEquals(photo.getPixel(5, 5), result().getPixel(5, 5))
        assertNotEquals(pixels[5], result().getPixel(5, 5))
        // backDoubleEx hides the settings layout as INVISIBLE rather than GONE.
        view.backDoubleEx { }
        assertEquals(View.INVISIBLE, view.deLayoutSetting.visibility)
    }

    @Test
    fun onlyBodyBlendsOnThePersonAlone() {
        openWithItems()
        pick(0)
        view.deTvOnlyBody.performClick()
        waitFor { view.deLayoutLoading.visibility == View.GONE }
        // (5, 5) lies on the background and (30, 35) inside makePhoto's person, so only the second
        // should change.
        assertEquals(photo.getPixel(5, 5), result().getPixel(5, 5))
        assertNotEquals(photo.getPixel(30, 35), result().getPixel(30, 35))
        view.deTvAllImage.performClick()
        assertNotEquals(photo.getPixel(5, 5), result().getPixel(5, 5))
    }

    @Test
    fun aLockedItemAsksTheHostToUnlockItUntilItIsUnlocked() {
        // unlockVip is called before createView, so the panel must accept it early, and the call
        // does not unlock item 2.
        view.unlockVip(false) // before the panel was ever opened
        openWithItems()
        // The click is made directly rather than through pick, because a locked item never shows
        // the loading layer.
        view.deRvItem.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(1, lockAsks)
        assertEquals(View.GONE, view.deLayoutLoading.visibility)
        assertTrue(result().sameAs(photo))
        view.unlockVideo(true)
        idle()
        // After unlockVideo(true) the same item blends without asking the host again, so lockAsks
        // stays at 1.
        pick(2)
        assertEquals(1, lockAsks)
        assertFalse(result().sameAs(photo))
    }

    @Test
    fun applyHandsBackTheBlendAndCloseCloses() {
        openWithItems()
        pick(1)
        touch(view.deLayoutApply)
        // single() fails unless apply was reported exactly once.
        val blended = applied.single()!!
        assertFalse(blended.sameAs(photo))
        // After apply, the view's output returns to the unblended photo.
        assertTrue(result().sameAs(photo))
        // Opened again on the applied photo, the panel works on that photo.
        view.createView(blended, "", "")
        assertTrue(result().sameAs(blended))
        touch(view.deLayoutClose)
        assertEquals(1, backs)
    }

    @Test
    fun listsComeFromTheCacheAndFromTheServerOnlyWhenTheCounterIsZero() {
        val cached = DoubleExposureResponseModel(arrayListOf(DoubleExposureFolderModel("Cached",
            arrayListOf(DoubleExposureItemModel("${server.base}de_texture_sky.png", false)))))
        Hawk.put("HAWK_CACHE_DATA_DE", cached)
        Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_DE", 3)
        open()
        assertEquals(1, view.deRvItem.adapter!!.itemCount)
        // With the counter at 3 only the one cached item is shown, and the counter is raised to 4.
        assertEquals(4, Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_DE", 0))
        // At 0 the cache is shown first and the server's list replaces the cache for next time.
        Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_DE", 0)
        val second = newView()
        open(second)
        assertEquals(1, second.deRvItem.adapter!!.itemCount)
        // The server's two folders replace the cache in the background, and the counter goes back
        // to 1.
        waitFor { Hawk.get<DoubleExposureResponseModel>("HAWK_CACHE_DATA_DE").listFolder.size == 2 }
        assertEquals(1, Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_DE", 0))
    }
}
