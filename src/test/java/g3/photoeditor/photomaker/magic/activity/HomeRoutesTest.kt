/*
 * Holds the helpers that the launcher and tools tests share, and checks where the launcher's
 * callbacks lead. launchHome builds the launcher, pickAndEdit answers the picker with one path and
 * returns the editor intent that follows, and started consumes the next started intent after
 * checking its class. The tests call the home listener's callbacks directly. For each one they
 * check either the BEAUTY_CATE and frame extras the editor receives, the store's unpaid answer, or
 * that nothing starts.
 */
package g3.photoeditor.photomaker.magic.activity

import android.app.Activity
import android.content.Intent
import com.orhanobut.hawk.Hawk
import g3.module.home.R
import g3.module.home.utils.HawkUtils
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.vip.InApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/** The launcher past its intro, its feed served from stubs/data. */
fun launchHome(): DirectHomeActivity {
    // Hawk is initialised before the tutorial flag is stored, and both come before the launcher is
    // built, so it opens past its intro.
    Hawk.init(RuntimeEnvironment.getApplication()).build()
    repeat(2) { HawkUtils<Boolean>("folderCacheTutorial").addCacheItem(true) }
    return Robolectric.buildActivity(DirectHomeActivity::class.java).setup().get()
}

/** What [activity] started next, checked to be of class [cls]. */
fun Activity.started(cls: Class<*>): Intent =
    shadowOf(this).nextStartedActivity.also { assertEquals(cls.name, it.component?.className) }

/** The picker [activity] opened for one photo answers [path]; the editor it then opened. */
fun pickAndEdit(activity: Activity, path: String = "/sdcard/p.jpg"): Intent {
    // nextStartedActivityForResult consumes the request, so each call handles exactly one pick.
    val pick = shadowOf(activity).nextStartedActivityForResult
    assertEquals(DirectPickImageActivity::class.java.name, pick.intent.component?.className)
    // Request code 110 is the single-photo pick that the editor routes use.
    assertEquals(110, pick.requestCode)
    shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(path)))
    // Returns the editor intent so callers can check the tool extras.
    return activity.started(BeautyEditorActivity::class.java).also { assertEquals(path, it.getStringExtra("PATH_BEAUTY")) }
}

@RunWith(RobolectricTestRunner::class)
class HomeRoutesTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // A new server per test, stopped in tearDown, serves the launcher's feed.
        server = StubServer(File("stubs/data"))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun photoEditorPicksAPhotoAndOpensTheEditorOnIt() {
        val home = launchHome()
        home.findViewById<android.view.View>(R.id.mgLayoutPhotoEditor).performClick()
        // peek leaves the request queued so that pickAndEdit can consume it.
        assertEquals("PICK_A_PHOTO", shadowOf(home).peekNextStartedActivityForResult().intent.getStringExtra("KEY_PICK_IMAGE"))
        // The plain editor route sets no BEAUTY_CATE, so the editor opens on no tool.
        assertNull(pickAndEdit(home).getStringExtra("BEAUTY_CATE"))
    }

    @Test
    fun bannersListsAndViewAllOpenTheEditorAtTheirTool() {
        val home = launchHome()
        val listener = home.mHomeListener!!
        // Both the frame banner and the frame view-all callback map to TYPE_BEAUTY_FRAME. Each
        // callback runs in order, and its pick and editor intents are consumed before the next one
        // runs.
        val routes = linkedMapOf<() -> Unit, String>(
            listener::onBannerFramePhoto to "TYPE_BEAUTY_FRAME", listener::onViewAllMagicFrame to "TYPE_BEAUTY_FRAME",
            listener::onBannerText to "TYPE_BEAUTY_TEXT", listener::onBannerSlim to "TYPE_BEAUTY_SLIM",
            listener::onBannerSticker to "TYPE_BEAUTY_STICKER", listener::onBannerSpiral to "TYPE_BEAUTY_SPIRAL",
            listener::onBannerSky to "TYPE_BEAUTY_SKY", listener::onBannerFilter to "TYPE_BEAUTY_FILTER",
            listener::onBannerPip to "TYPE_BEAUTY_PIP", listener::onBannerGlitch to "TYPE_BEAUTY_GLITCH",
            listener::onBannerChangeFace to "TYPE_BEAUTY_CHANGE_FACE", listener::onBannerBrush to "TYPE_BEAUTY_BRUSH",
            listener::onBannerPortrait to "TYPE_BEAUTY_PORTRAIT", listener::onBannerHair to "TYPE_BEAUTY_HAIR"
        )
        routes.forEach { (callback, cate) ->
            callback()
            assertEquals(cate, pickAndEdit(home).getStringExtra("BEAUTY_CATE"))
        }
        // List callbacks take a frame index and a category, which the editor receives as
        // DATA_FRAME_INDEX and DATA_FRAME_CATE. The filter and pip lists use their own LIST
        // categories, unlike the banners.
        val lists = linkedMapOf<(Int, String) -> Unit, String>(
            listener::onListMagic to "TYPE_BEAUTY_FRAME", listener::onListSky to "TYPE_BEAUTY_SKY",
            listener::onListFilter to "TYPE_BEAUTY_LIST_FILTER", listener::onListPip to "TYPE_BEAUTY_LIST_PIP"
        )
        lists.forEach { (callback, cate) ->
            callback(3, "birthday")
            val editor = pickAndEdit(home)
            // getIntExtra defaults to 0, so reading 3 proves the index was passed.
            assertEquals(listOf(cate, 3, "birthday"), listOf(editor.getStringExtra("BEAUTY_CATE"), editor.getIntExtra("DATA_FRAME_INDEX", 0), editor.getStringExtra("DATA_FRAME_CATE")))
        }
    }

    @Test
    fun vipAndRestoreAskTheStoreWhichAnswersNotPaid() {
        val home = launchHome()
        home.mHomeListener!!.onClickVip()
        // The toast names the key that was asked for, here "vip".
        assertEquals("vip: not paid", ShadowToast.getTextOfLatestToast())
        home.mHomeListener!!.onClickRestoreHomeSetting()
        // Restore leaves the user non-VIP while the store answers unpaid.
        assertFalse(InApp.isVip())
    }

    @Test
    fun callbacksNoScreenServesStartNothing() {
        val home = launchHome()
        home.mHomeListener!!.run {
            // Ten callbacks that start no screen, including those given an empty category or index
            // 0.
            onClickSetting(); onClickPolicyHomeSetting(); onListStory(0, ""); onListCollage(0, ""); onViewAllStory("")
            onViewAllCollage(""); onBannerCollageClassic(); onBannerStory(""); onBannerCollageCreate(""); onBannerMagic()
        }
        assertNull(shadowOf(home).nextStartedActivity)
    }
}
