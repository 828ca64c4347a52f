/*
 * Tests DirectGalleryActivity as the home screen opens it. setUp starts a StubServer and writes
 * three placeholder photos into the save folder, with rising modification times. openFromHome
 * builds the gallery from the intent the home screen starts after a tap on the album strip or on
 * "view all". Tests check the pager position, which photo edit opens, the share chooser's
 * contents, and the make-video prompt online and offline.
 */
package g3.photoeditor.photomaker.magic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import g3.module.home.R
import g3.module.home.utils.ConstantsHome
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.forgetFileProviderRoots
import g3.photoeditor.photomaker.runLooper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File

/** The gallery as the launcher's "My album" opens it, over three saved photos. */
@RunWith(RobolectricTestRunner::class)
class DirectGalleryActivityTest {
    /**
     * The folder and everything in it is deleted after each test.
     */
    private val folder = File(ConstantsHome.PATH_FILE_SAVE_PHOTO)
    private lateinit var photos: List<String>
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer(File("stubs/data"))
        folder.mkdirs()
        // Files p3, p2 and p1 get modification times of 3, 2 and 1 million ms, so the newest comes
        // first and photos[i] is the album's i-th photo. Their contents are not real images.
        photos = (3 downTo 1).map { File(folder, "p$it.jpg").apply { writeText("x"); setLastModified(it * 1_000_000L) }.path }
    }

    @After
    fun tearDown() {
        folder.deleteRecursively()
        server.stop()
    }

    /** The gallery from the album photo at [position], or from "view all" when it is -1. */
    private fun openFromHome(position: Int): DirectGalleryActivity {
        val home = launchHome()
        runLooper(100)
        // Position -1 taps "view all", and any other position clicks the strip's child at that
        // position.
        if (position < 0) g3.photoeditor.photomaker.tap(home.findViewById(R.id.mgLayoutViewAllHome))
        else home.findViewById<RecyclerView>(R.id.mgRcvImageHome).getChildAt(position).performClick()
        val gallery = Robolectric.buildActivity(DirectGalleryActivity::class.java, home.started(DirectGalleryActivity::class.java)).setup().get()
        runLooper(100)
        return gallery
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun showsTheAlbumPhotoAndEditOpensTheEditorOnIt() {
        val gallery = openFromHome(1)
        val pager = gallery.findViewById<ViewPager2>(R.id.mgGalleryPager)
        // Opening album photo 1 shows the pager on page 1 of 3.
        assertEquals(listOf(View.VISIBLE, 1, 3), listOf(pager.visibility, pager.currentItem, pager.adapter!!.itemCount))
        gallery.click(R.id.mgGalleryViewEdit)
        assertEquals(photos[1], gallery.started(BeautyEditorActivity::class.java).getStringExtra("PATH_BEAUTY"))

        gallery.onBackPressed()
        // Back closes the pager and leaves the list showing.
        assertEquals(View.GONE, pager.visibility)
        gallery.findViewById<RecyclerView>(R.id.mgGalleryList).getChildAt(2).performLongClick()
        gallery.click(R.id.mgGalleryEdit)
        // Long-clicking list item 2 and then pressing edit opens the editor on the oldest photo,
        // p1.
        assertEquals(photos[2], gallery.started(BeautyEditorActivity::class.java).getStringExtra("PATH_BEAUTY"))
    }

    @Test
    fun shareSendsThePhotoWithTheTextAndStoreLink() {
        // On a device the public Pictures folder lies in the external storage the provider shares.
        ShadowEnvironment.setExternalStorageDirectory(folder.parentFile!!.parentFile!!.toPath())
        forgetFileProviderRoots()
        // Album position 0 is the newest photo, p3.
        val gallery = openFromHome(0)
        gallery.click(R.id.mgGalleryViewShare)
        val chooser = shadowOf(gallery).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The chooser is titled with the app name. It wraps a send intent carrying the share text
        // with the store link, and a FileProvider uri for the photo.
        assertEquals(gallery.getString(R.string.app_name), chooser.getStringExtra(Intent.EXTRA_TITLE))
        assertEquals(
            gallery.getString(R.string.message_share) + "https://play.google.com/store/apps/details?id=g3.photoeditor.photomaker",
            send.getStringExtra(Intent.EXTRA_TEXT)
        )
        val photo = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(listOf("g3.photoeditor.photomaker.provider", "p3.jpg"), listOf(photo.authority, photo.lastPathSegment))
    }

    @Test
    fun makeVideoAsksThenOpensTheStorePageOnlineAndSaysNoNetworkOffline() {
        val gallery = openFromHome(-1)
        // When opened from "view all", the pager starts hidden.
        assertEquals(View.GONE, gallery.findViewById<View>(R.id.mgGalleryPager).visibility)
        gallery.click(R.id.mgGalleryVideo)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        runLooper(100)
        // Confirming the dialog opens the store page for name_id_package.
        assertEquals("market://details?id=" + gallery.getString(R.string.name_id_package), shadowOf(gallery).nextStartedActivity.dataString)

        // With no active network, the button shows a toast instead of starting anything.
        shadowOf(gallery.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        gallery.click(R.id.mgGalleryVideo)
        assertEquals(gallery.getString(R.string.message_network_not_available), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(gallery).nextStartedActivity)
    }
}
