/*
 * Checks the more-tools screen's tiles. Each editing tile asks the picker for one photo and opens
 * the editor at its own tool, the collage tile asks for several photos, and three tiles start
 * nothing. The screen is reached from the launcher and from the save screen. The shared helpers
 * launchHome, pickAndEdit and started each consume the intents they check, so every step sees only
 * its own.
 */
package g3.photoeditor.photomaker.magic.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import g3.module.home.R
import g3.photoeditor.photomaker.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DirectMoreToolsActivityTest {
    /**
     * A new server is made for every test and stopped in tearDown, so the launcher's feed never
     * carries over from one test to the next.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(File("stubs/data"))
    }

    @After
    fun tearDown() = server.stop()

    private fun open(intent: Intent) = Robolectric.buildActivity(DirectMoreToolsActivity::class.java, intent).setup().get()

    @Test
    fun eachToolPicksAPhotoAndOpensTheEditorAtThatTool() {
        val home = launchHome()
        home.findViewById<View>(R.id.mgLayoutMoreTools).performClick()
        // Builds the tools screen from the very intent the launcher started, so it gets the extras
        // a real tap sends.
        val tools = open(home.started(DirectMoreToolsActivity::class.java))
        // A linked map keeps the tiles in the listed order. Each entry pairs a view id with the
        // BEAUTY_CATE the editor must receive.
        val tiles = linkedMapOf(
            R.id.mgLayoutFilter to "TYPE_BEAUTY_FILTER", R.id.mgLayoutChange to "TYPE_BEAUTY_CHANGE_BG",
            R.id.mgLayoutPip to "TYPE_BEAUTY_PIP", R.id.mgLayoutSky to "TYPE_BEAUTY_SKY",
            R.id.mgLayoutGlitch to "TYPE_BEAUTY_GLITCH", R.id.mgLayoutSpiral to "TYPE_BEAUTY_SPIRAL",
            R.id.mgLayoutBrush to "TYPE_BEAUTY_BRUSH", R.id.mgLayoutFrameMoreTool to "TYPE_BEAUTY_FRAME",
            R.id.mgLayoutSticker to "TYPE_BEAUTY_STICKER", R.id.mgLayoutText to "TYPE_BEAUTY_TEXT",
            R.id.mgLayoutPortrait to "TYPE_BEAUTY_PORTRAIT", R.id.mgLayoutChangeFace to "TYPE_BEAUTY_CHANGE_FACE",
            R.id.mgLayoutFunnyFace to "TYPE_BEAUTY_FUNNY_FACE", R.id.mgLayoutHeadSize to "TYPE_BEAUTY_HEAD_SIZE",
            R.id.mgLayoutRemoveObject to "TYPE_BEAUTY_REMOVE_OBJECT"
        )
        tiles.forEach { (id, cate) ->
            tap(tools.findViewById(id))
            // pickAndEdit consumes both the pick request and the editor intent, so the next tile
            // starts from an empty queue. A distinct path per tile checks that the editor opens
            // the photo picked for that tile.
            assertEquals(cate, pickAndEdit(tools, "/sdcard/$cate.jpg").getStringExtra("BEAUTY_CATE"))
        }
    }

    @Test
    fun collagePicksSeveralPhotosAndMagicHairStoryDoNothing() {
        val tools = open(Intent(RuntimeEnvironment.getApplication(), DirectMoreToolsActivity::class.java))
        tap(tools.findViewById(R.id.mgLayoutCollage))
        val pick = shadowOf(tools).nextStartedActivityForResult
        assertEquals("PICK_MULTIPLE_PHOTO", pick.intent.getStringExtra("KEY_PICK_IMAGE"))
        shadowOf(tools).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf("/a.jpg", "/b.jpg")))
        // Drops whatever the collage answer started, so the null check below sees only the three
        // later taps.
        shadowOf(tools).clearNextStartedActivities()
        listOf(R.id.mgLayoutMagic, R.id.mgLayoutHair, R.id.mgLayoutStory).forEach { tap(tools.findViewById(it)) }
        assertNull(shadowOf(tools).nextStartedActivity)
    }

    @Test
    fun saveScreenMoreToolsOpensThem() {
        val save = Robolectric.buildActivity(
            SaveBeautyActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), SaveBeautyActivity::class.java).putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", "/sdcard/p.jpg")
        ).setup().get()
        tap(save.findViewById(R.id.mgLayoutMoreToolsSave))
        // started checks the class and consumes the intent, which is the whole check here.
        save.started(DirectMoreToolsActivity::class.java)
    }
}
