/*
 * Runs the photo picker against a content provider registered under the media store's authority,
 * so the picker's query returns three fixed paths. Taps reach list rows only after the main looper
 * has run, and results are read from the finished activity's shadow. The file also covers the ad
 * slot, which follows the paid flag, and the purchase helper, which answers with a toast.
 */
package g3.photoeditor.photomaker.magic.activity

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import g3.photoeditor.photomaker.magic.vip.InApp
import g3.photoeditor.photomaker.magic.vip.VipUtils
import kotlinx.android.synthetic.main.activity_pick_image.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The picker as the editor and the tools start it: the device's photos, one or several picked. */
@RunWith(RobolectricTestRunner::class)
class DirectPickImageActivityTest {
    companion object {
        /**
         * The paths are listed newest first, so adapter position 0 is c.jpg and position 2 is
         * a.jpg.
         */
        val photos = listOf("/sdcard/DCIM/c.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/a.jpg")
    }

    /** The device's photo store, newest first as asked. */
    class Photos : ContentProvider() {
        /**
         * Rows are added only when the sort order is "date_added DESC"; any other order gives an
         * empty cursor and so an empty picker. Each row holds the path as its only value.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?) =
            MatrixCursor(projection).apply { if (sortOrder == "date_added DESC") photos.forEach { addRow(arrayOf(it)) } }

        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    @Before
    fun setUp() {
        // Granted before any picker starts, so the read permission is already present when the
        // picker queries.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        Robolectric.buildContentProvider(Photos::class.java).create(MediaStore.AUTHORITY)
    }

    private fun start(mode: String): DirectPickImageActivity = Robolectric.buildActivity(
        DirectPickImageActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), DirectPickImageActivity::class.java).putExtra("KEY_PICK_IMAGE", mode)
    ).setup().get()

    private fun tap(activity: Activity, position: Int) {
        // Idling 100 ms lets the list bind and lay out its rows. Without it,
        // findViewHolderForAdapterPosition returns null and the !! fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.mgPickList.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * Fails unless the picker has finished with RESULT_OK, then returns the paths it sent back.
     */
    private fun picked(activity: Activity): List<String>? {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return shadowOf(activity).resultIntent.getStringArrayListExtra("KEY_GET_IMAGE")
    }

    @Test
    fun onePhotoIsReturnedByOneTap() {
        val activity = start("PICK_A_PHOTO")
        // Single-pick mode hides the Done button, and one tap both picks and finishes.
        assertEquals(View.GONE, activity.mgPickDone.visibility)
        tap(activity, 1)
        assertEquals(listOf(photos[1]), picked(activity))
    }

    @Test
    fun severalPhotosAreReturnedByDoneInTheOrderMarked() {
        val activity = start("PICK_MULTIPLE_PHOTO")
        // The taps 2, 0, 1, 1 mark a.jpg, then c.jpg, then mark b.jpg and unmark it again. That
        // leaves two marked, hence "Done (2)" and a result of a.jpg, c.jpg in marking order.
        listOf(2, 0, 1, 1).forEach { tap(activity, it) }
        assertFalse(activity.isFinishing)
        assertEquals("Done (2)", activity.mgPickDone.text.toString())
        activity.mgPickDone.performClick()
        assertEquals(listOf(photos[2], photos[0]), picked(activity))
    }

    @Test
    fun adSlotIsHiddenForVipOnly() {
        // The paid flag is reset in finally, so a failure here cannot leave later tests running as
        // VIP.
        assertEquals(View.VISIBLE, start("PICK_A_PHOTO").mgLayoutAds.visibility)
        InApp.setPaidForTest(true)
        try {
            assertEquals(View.GONE, start("PICK_A_PHOTO").mgLayoutAds.visibility)
        } finally {
            InApp.setPaidForTest(false)
        }
    }

    @Test
    fun purchaseAnswersNotPaid() {
        var calls = 0
        // Both callbacks add to calls. showVip under the unpaid flag runs neither of them, and the
        // toast text starts with the key given to setKey.
        VipUtils(start("PICK_A_PHOTO")) { calls++ }.apply { setKey("subscription") { calls++ } }.showVip()
        assertEquals(0, calls)
        assertFalse(InApp.isVip())
        assertEquals("subscription: not paid", ShadowToast.getTextOfLatestToast())
    }
}
