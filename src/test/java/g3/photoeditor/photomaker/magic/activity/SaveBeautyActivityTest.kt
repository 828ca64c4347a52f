/*
 * Checks the screen shown after saving. It shows the saved path and loads a two-section feed from
 * the stub server, and each button starts its own intent, read back in turn from the activity's
 * shadow. The shared helpers tap, waitUntil, runLooper and pickAndEdit drive the screen. The last
 * test checks that the auto-slide timer stops when the screen is destroyed.
 */
package g3.photoeditor.photomaker.magic.activity

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.SeekBar
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.photoeditor.photomaker.module.homescreen.R as HR

import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.forgetFileProviderRoots
import g3.photoeditor.photomaker.runLooper
import g3.photoeditor.photomaker.tap
import g3.photoeditor.photomaker.waitUntil
import kotlinx.android.synthetic.main.layout_save_activity.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowTelephony
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SaveBeautyActivityTest {
    /**
     * A getter, so each use returns the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        Hawk.init(app).build()
        // As on a device, the public folders lie in the external storage that FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath())
        // Runs after the storage root moves and before any activity builds a content URI.
        forgetFileProviderRoots()
        // Makes "com.sms" the default SMS app, which the message share is expected to target.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms")
        server = StubServer(File("stubs/data"))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun showsTheSavedPhotoWithItsFeedAndEachButtonDoesItsJob() {
        // Copies a stub photo into Pictures/PhotoMaker under external storage, the folder the
        // provider URI below maps.
        val path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoMaker/1.jpg").apply { parentFile!!.mkdirs(); writeBytes(File("stubs/data/1.jpg").readBytes()) }.path
        val save = Robolectric.buildActivity(
            SaveBeautyActivity::class.java,
            Intent(app, SaveBeautyActivity::class.java).putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path)
        ).setup().get()
        assertEquals(path, save.mgTvSavePath.text.toString())
        // The feed arrives asynchronously, so the test waits for both sections before checking
        // their order: LIST, then BANNER.
        waitUntil { save.magicHomeScreenViewSave.mListDataHome.size == 2 }
        assertEquals(listOf("LIST", "BANNER"), save.magicHomeScreenViewSave.mListDataHome.map { it.type })

        // Taps a button and consumes the intent it started, so each check sees only that button's
        // intent.
        fun next(button: android.view.View): Intent {
            tap(button)
            return shadowOf(save).nextStartedActivity
        }
        val uri = next(save.mgLayoutCarViewImage)
        assertEquals(Intent.ACTION_VIEW to "image/*", uri.action to uri.type)
        // The URI is built from the provider authority, then the root named pictures, then the
        // file's path relative to external storage.
        assertEquals("content://g3.photoeditor.photomaker.provider/pictures/Pictures/PhotoMaker/1.jpg", uri.data.toString())
        assertEquals(DirectMoreToolsActivity::class.java.name, next(save.mgLayoutMoreToolsSave).component!!.className)
        // Rating opens the store page for this app's own package name.
        assertEquals(Uri.parse("market://details?id=${app.packageName}"), next(save.imgRateApp).data)
        val shares = listOf(save.btnShareFacebook, save.btnShareInstagram, save.btnShareTwitter, save.btnShareMessage).map {
            next(it).run { assertEquals(Intent.ACTION_SEND, action); `package` }
        }
        // One share intent goes to each named app, in the order tapped. The message share goes to
        // the default SMS package set up before the test.
        assertEquals(listOf("com.facebook.katana", "com.instagram.android", "com.twitter.android", "com.sms"), shares)
        // The more button and the save screen's share button both open a chooser. Its inner send
        // intent carries the same content URI the viewer got.
        for (any in listOf(save.btnShareMore, save.mgLayoutShareSave)) {
            val chooser = next(any)
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(uri.data, send.getParcelableExtra(Intent.EXTRA_STREAM))
        }
        val edit = next(save.mgLayoutEditSave)
        assertEquals(BeautyEditorActivity::class.java.name to path, edit.component!!.className to edit.getStringExtra(ConstantMagic.PATH_BEAUTY))
        // Editing again finishes the save screen, yet the home button below still starts the
        // launcher.
        assertTrue(save.isFinishing)
        val home = next(save.mgLayoutHomeSave)
        assertEquals(DirectHomeActivity::class.java.name, home.component!!.className)
        // CLEAR_TOP must be set, so returning home drops the screens above the launcher.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun aTapInTheFeedGoesThroughThePickerToTheEditorAtItsTool() {
        // Built without a saved path, and the feed still loads.
        val save = Robolectric.buildActivity(SaveBeautyActivity::class.java).setup().get()
        waitUntil { save.magicHomeScreenViewSave.mListDataHome.size == 2 }
        // Lets the feed rows lay out so their view holders exist.
        runLooper(100)
        val list = save.magicHomeScreenViewSave.findViewById<RecyclerView>(HR.id.homeRVFunction)
        // Child 1 of the first row's demo list must reach the editor as frame index 1 of
        // "birthday".
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(HR.id.homeItemListRvDemo).getChildAt(1).performClick()
        val edit = pickAndEdit(save)
        assertEquals(
            listOf(ConstantMagic.TYPE_BEAUTY_FRAME, 1, "birthday"),
            listOf(edit.getStringExtra(ConstantMagic.BEAUTY_CATE), edit.getIntExtra(ConstantMagic.DATA_FRAME_INDEX, 0), edit.getStringExtra(ConstantMagic.DATA_FRAME_CATE))
        )
    }

    @Test
    fun theAutoSlideEndsWithTheScreen() {
        // Keeps the controller so the screen can be taken through pause, stop and destroy.
        val controller = Robolectric.buildActivity(SaveBeautyActivity::class.java).setup()
        val bar = SeekBar(controller.get())
        controller.get().startAutoStart(ViewPager(controller.get()), 4, bar)
        controller.pause().stop().destroy()
        // The first slide was due 1 s after the start.
        Thread.sleep(1200)
        runLooper(100)
        // The bar never advanced, so the timer ended with the screen. runLooper first runs
        // anything that was posted by then.
        assertEquals(0, bar.progress)
    }
}
