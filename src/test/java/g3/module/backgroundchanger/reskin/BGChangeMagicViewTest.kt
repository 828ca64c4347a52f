/*
 * Drives the background changer panel inside an AppCompatActivity against a stub server, covering
 * its blur, colour, change, effect and emoji tabs. setUp builds the activity, initialises Hawk,
 * creates the panel and registers a listener that records every callback by name in results. Tests
 * open a tab with open, wait with idleUntil and read pixels of the bitmap delivered under a key.
 * Shared state the tests change is reset in tearDown so it cannot carry into the next test: the
 * data callback, the presenter's background list, the unlock-video flag and the paid flag.
 */
package g3.module.backgroundchanger.reskin

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.orhanobut.hawk.Hawk
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.database.BGChangeDBConstant
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.backgroundchanger.reskin.datacallback.IBgChangeDataCallback
import g3.module.backgroundchanger.reskin.event.BGChangeUpdateItemCateEvent
import g3.module.backgroundchanger.reskin.event.WatchVideoEventUpdate
import g3.module.backgroundchanger.reskin.utils.BgChangeUtils
import g3.module.backgroundchanger.ui.adapter.DetailListBackgroundAdapter
import g3.module.backgroundchanger.ui.dialog.utils.BgBackgroundUtils
import g3.module.list.data.entities.BgImageHorizontal
import g3.module.list.data.remote.repository.HorizontalFactory
import g3.photoeditor.photomaker.changebackground.ItemPhotoChangeBGFragment
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.magic.vip.InApp
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BGChangeMagicViewTest {
    private lateinit var server: StubServer
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var panel: BGChangeMagicView
    /**
     * Records callbacks in insertion order; close and lock store null, so tests check for the key
     * rather than the value.
     */
    private val results = LinkedHashMap<String, Bitmap?>()
    /**
     * Background colours the tests expect from the stub pictures: blue for the first item of a
     * list, green for the second.
     */
    private val blue = 0xFF1E88E5.toInt()
    private val green = 0xFF43A047.toInt()

    /** A 40 x 30 white photo with a red person from (10, 5) to (30, 25). */
    private val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).also {
        Canvas(it).apply { drawColor(Color.WHITE); drawRect(10f, 5f, 30f, 25f, Paint().apply { color = Color.RED }) }
    }

    @Before
    fun setUp() {
        server = StubServer(File("stubs/data"))
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // Hawk is set up on this activity before the panel exists; the lock test later reads a
        // value from it.
        Hawk.init(controller.get()).build()
        panel = BGChangeMagicView(controller.get())
        controller.get().setContentView(panel)
        panel.setBGChangeListener(object : IBgChangeCallback {
            override fun onApplyGradientColor(bitmap: Bitmap) { results["gradient"] = bitmap }
            override fun onApplySingleColor(bitmap: Bitmap) { results["single"] = bitmap }
            override fun onClose() { results["close"] = null }
            override fun onSaveBackground(bitmap: Bitmap?) { results["save"] = bitmap }
            override fun onApplyBGChange(bitmap: Bitmap?) { results["bgchange"] = bitmap }
            override fun onApplyEffect(bitmap: Bitmap?) { results["effect"] = bitmap }
            override fun onApplyEmoji(bitmap: Bitmap?) { results["emoji"] = bitmap }
            override fun onApplyBlur(bitmap: Bitmap?) { results["blur"] = bitmap }
            override fun showDialogLock() { results["lock"] = null }
        })
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        server.stop()
        // These calls go through classes rather than instances, so without them one test's data
        // callback, list, unlock flag or paid state would reach the next.
        BGChangeMagicView.setDataCallback(null)
        BackgroundChangerPresenterV2.setListBgBgChange(ArrayList())
        ConstantMagic.updateAllUnlockVideo(false)
        InApp.setPaidForTest(false)
    }

    /**
     * Waits up to 8 s, idling the main looper in 10 ms steps and sleeping in real time so
     * background work can finish; the final assertTrue turns a timeout into a failure.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * The tab is picked by its enum ordinal before the bitmap is handed over.
     */
    private fun open(tab: BGChangeTypeCate, bitmap: Bitmap = photo) {
        panel.setCateWillShowIndex(tab.ordinal)
        panel.setBitmap(bitmap)
    }

    /** Adapter position [i] of [rv], once laid out. */
    private fun item(rv: RecyclerView, i: Int): View {
        // A holder exists only once its position has been laid out, so this waits for it.
        idleUntil { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Waits for the callback's key; the !! fails for keys stored with null.
     */
    private fun result(key: String): Bitmap {
        idleUntil { key in results }
        return results[key]!!
    }

    @Test
    fun blurTabPutsTheBlurredPhotoBehindThePersonAndSaveGivesThePersonAlone() {
        // An all-white photo comes first: the dialog that appears is dismissed, and the test waits
        // for onClose before opening the tab again with the real photo.
        open(BGChangeTypeCate.TYPE_BLUR, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().dismiss()
        idleUntil { "close" in results }
        open(BGChangeTypeCate.TYPE_BLUR)
        val seek = panel.findViewById<SeekBar>(R.id.bgChangeSeekBlur)
        idleUntil { seek.isShown }
        seek.progress = 60
        // Setting progress in code does not end a drag, so the stop-tracking callback is fired by
        // hand to make the panel deliver the blur.
        shadowOf(seek).onSeekBarChangeListener.onStopTrackingTouch(seek)
        val blur = result("blur")
        // The blur keeps the 40 x 30 size and the red person at (20, 20) over an opaque corner;
        // save then gives a fully transparent corner with the person kept.
        assertEquals(listOf(40, 30, Color.RED), listOf(blur.width, blur.height, blur.getPixel(20, 20)))
        assertEquals(255, Color.alpha(blur.getPixel(0, 0)))
        panel.findViewById<View>(R.id.bgChangeSave).performClick()
        assertEquals(listOf(0, Color.RED), result("save").let { listOf(Color.alpha(it.getPixel(0, 0)), it.getPixel(20, 20)) })
    }

    @Test
    fun colourTabGivesASingleColourOrAGradientBehindThePerson() {
        open(BGChangeTypeCate.TYPE_COLOR)
        idleUntil { panel.findViewById<ViewPager2>(R.id.vpColorPhoto) != null }
        val vp = panel.findViewById<ViewPager2>(R.id.vpColorPhoto)
        // The pager's child 0 is its inner RecyclerView; its page 0 is itself a RecyclerView,
        // whose item 0 is the first colour.
        item(item(vp.getChildAt(0) as RecyclerView, 0) as RecyclerView, 0).performClick()
        // The corner takes the single colour 0xFFE53935, while the person stays red.
        assertEquals(listOf(0xFFE53935.toInt(), Color.RED), result("single").let { listOf(it.getPixel(0, 0), it.getPixel(20, 20)) })
        // Title 1 switches the pages to gradients; the gradient's two top corners must differ.
        item(panel.findViewById(R.id.rvColorTitle), 1).performClick()
        item(item(vp.getChildAt(0) as RecyclerView, 1) as RecyclerView, 0).performClick()
        val gradient = result("gradient")
        assertNotEquals(gradient.getPixel(0, 0), gradient.getPixel(39, 0))
        assertEquals(Color.RED, gradient.getPixel(20, 20))
    }

    /** Opens the Change tab (from the loader's cache or the server) on "nature" as the host's data callback asks; its page's grid. */
    private fun openNature(cached: Boolean = false): RecyclerView {
        if (cached) {
            var loaded = false
            // With cached set, the loader reads its cache first, and the test waits for its
            // callback before opening the tab.
            HorizontalFactory(BgChangeUtils.urlApi, BgChangeUtils.parameterApi("bg"), context = panel.context) { loaded = true }.checkCache()
            idleUntil { loaded }
        }
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            // When the panel reports the Change tab active, this callback jumps to the nature
            // category.
            override fun onBgChangeActive() = panel.setSelectCate("nature", BGChangeTypeCate.TYPE_BACKGROUND.ordinal)
        })
        open(BGChangeTypeCate.TYPE_BACKGROUND)
        // Nature is expected at page 1; the grid is then found in the fragment whose data title is
        // nature.
        idleUntil { panel.findViewById<ViewPager2>(R.id.vpChangePhoto)?.currentItem == 1 }
        return controller.get().supportFragmentManager.fragments.filterIsInstance<ItemPhotoChangeBGFragment>()
            .first { it.mDataSuccess?.title == "nature" }.requireView().findViewById(g3.photoeditor.photomaker.R.id.recycleStaticPhoto)
    }

    @Test
    fun changeTabJumpsToTheCategoryKeepsLikesAndPutsThePictureBehindThePerson() {
        val grid = openNature()
        // Liking item 0 marks it liked, and a copy with isLiked false comes back liked from
        // checkItemIsLiked, so the presenter remembers the like.
        item(grid, 0).findViewById<View>(R.id.imgBgChangeLike).performClick()
        val liked = (grid.adapter as DetailListBackgroundAdapter).getData()!![0]
        assertTrue(liked.isLiked)
        val again = liked.copy(isLiked = false)
        BackgroundChangerPresenterV2.getInstance(panel.context).checkItemIsLiked(0, again)
        assertTrue(again.isLiked)
        item(grid, 0).performClick()
        // Choosing the item puts the blue picture behind the red person.
        assertEquals(listOf(blue, Color.RED), result("bgchange").let { listOf(it.getPixel(0, 0), it.getPixel(20, 20)) })
    }

    @Test
    fun changeTabComesBackAfterTheColourTabAndStillJumpsToACategory() {
        openNature()
        // Switching to Colour and back must leave the Change pager able to jump: city is expected
        // at page 0.
        panel.findViewById<View>(R.id.bgChangeTabColor).performClick()
        idleUntil { panel.findViewById<ViewPager2>(R.id.vpColorPhoto)?.isShown == true }
        panel.findViewById<View>(R.id.bgChangeTabBackground).performClick()
        idleUntil { panel.findViewById<ViewPager2>(R.id.vpChangePhoto).isShown }
        panel.setSelectCate("city", BGChangeTypeCate.TYPE_BACKGROUND.ordinal)
        idleUntil { panel.findViewById<ViewPager2>(R.id.vpChangePhoto).currentItem == 0 }
    }

    @Test
    fun lockedItemAsksForTheUnlockUntilItsCategoryIsUnlockedByVideoOrVipOpensIt() {
        // Every start allows unlocking by video, as ConstantMagic.setFolder does.
        ConstantMagic.updateAllUnlockVideo(true)
        val grid = openNature(cached = true)
        // Reads the icon afresh on each call, through item, which waits for the holder.
        val lock = { item(grid, 1).findViewById<View>(R.id.imgBgChangeLock).visibility }
        assertEquals(View.VISIBLE, lock())
        item(grid, 1).performClick()
        // A locked click only asks for the unlock and records the item's category, "Nature", in
        // Hawk under cateWillShowAds.
        assertTrue("lock" in results && "bgchange" !in results)
        assertEquals("Nature", Hawk.get(BGChangeDBConstant.cateWillShowAds, ""))
        // Posting BGChangeUpdateItemCateEvent unlocks the category, after which item 1 applies its
        // green picture.
        EventBus.getDefault().post(BGChangeUpdateItemCateEvent())
        idleUntil { lock() == View.GONE }
        item(grid, 1).performClick()
        assertEquals(green, result("bgchange").getPixel(0, 0))
        // With setUnLockAds(false), a WatchVideoEventUpdate brings the lock back.
        BackgroundChangerPresenterV2.setUnLockAds(false)
        EventBus.getDefault().post(WatchVideoEventUpdate())
        idleUntil { lock() == View.VISIBLE }
        // A premium item of another category stays locked until the paid flag is set.
        val premium = BgImageHorizontal(2, "u", "t", "other").apply { isPremium = true }
        assertTrue(BgBackgroundUtils.isLock(premium))
        InApp.setPaidForTest(true)
        assertFalse(BgBackgroundUtils.isLock(premium))
    }

    @Test
    fun effectAndEmojiTabsPutTheirPictureBehindThePerson() {
        open(BGChangeTypeCate.TYPE_EFFECT)
        val grid = panel.findViewById<RecyclerView>(R.id.bgChangeRvItems)
        item(grid, 0).performClick()
        assertEquals(listOf(blue, Color.RED), result("effect").let { listOf(it.getPixel(0, 0), it.getPixel(20, 20)) })
        panel.findViewById<View>(R.id.bgChangeTabEmoji).performClick()
        // The Emoji tab reuses the same grid; the test waits until its first item is named smile
        // before choosing item 1.
        idleUntil { (grid.adapter as DetailListBackgroundAdapter).getData()!!.firstOrNull()?.name == "smile" }
        item(grid, 1).performClick()
        assertEquals(green, result("emoji").getPixel(0, 0))
    }
}
