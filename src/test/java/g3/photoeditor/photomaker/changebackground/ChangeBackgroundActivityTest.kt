/*
 * Runs ChangeBackgroundActivity and ListBackgroundFragment against a StubServer serving
 * stubs/data, with Hawk set up for storage. The first test walks the whole path. Categories load,
 * and a category opens its grid. A picked photo without a person shows a dialog, while one with a
 * red "person" is cut out into the TempHuman folder. A background tap then opens
 * BeautyEditorActivity with both paths. The second test hosts two list pages side by side and
 * checks that each sends its own background and person.
 */
package g3.photoeditor.photomaker.changebackground

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.orhanobut.hawk.Hawk
import g3.module.backgroundchanger.reskin.dialog.ConstanceBGChangeV3
import g3.module.list.data.entities.BackgroundDataHorizontal
import g3.module.list.data.entities.BgImageHorizontal
import g3.photoeditor.photomaker.R
import g3.photoeditor.photomaker.magic.activity.DirectPickImageActivity
import g3.photoeditor.photomaker.magic.beauty.BeautyEditorActivity
import g3.photoeditor.photomaker.runLooper
import g3.photoeditor.photomaker.waitUntil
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChangeBackgroundActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Hawk is set up before any activity reads or writes it.
        Hawk.init(RuntimeEnvironment.getApplication()).build()
        server = StubServer(File("stubs/data"))
    }

    /**
     * Stops the server so the next test can start its own.
     */
    @After
    fun tearDown() = server.stop()

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Fails at once when the row at that position is not laid out.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    /** A 40x30 white picture, with a red 10x20 "person" at (12, 6) when [person]. */
    private fun picture(activity: Activity, person: Boolean) = File(activity.cacheDir, "pick$person.png").apply {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
        // The red block covers x 12 to 21 and y 6 to 25, which is 10x20 pixels.
        if (person) for (x in 12 until 22) for (y in 6 until 26) bitmap.setPixel(x, y, Color.RED)
        outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.path

    private fun pick(activity: ChangeBackgroundActivity, person: Boolean) {
        activity.findViewById<View>(R.id.imgBgAddImage).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        // The picker must be DirectPickImageActivity, asked with KEY_PICK_IMAGE "PICK_A_PHOTO" and
        // request code 110.
        assertEquals(listOf(DirectPickImageActivity::class.java.name, "PICK_A_PHOTO", 110),
            listOf(request.intent.component?.className, request.intent.getStringExtra("KEY_PICK_IMAGE"), request.requestCode))
        // Replies as the picker would, with RESULT_OK and a one-path list under KEY_GET_IMAGE.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(picture(activity, person))))
    }

    @Test
    fun categoriesOpenTheirGridsAPickedPersonIsCutOutAndABackgroundOpensTheEditor() {
        val activity = Robolectric.buildActivity(ChangeBackgroundActivity::class.java).setup().get()
        val categories = activity.list(R.id.rvListBackgroundCountry)
        // The stub data holds two categories, and the extra looper time lets the loading overlay
        // hide.
        waitUntil { categories.adapter?.itemCount == 2 }
        runLooper(200)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rlProgressLoadingBgChangeBackground).visibility)
        assertEquals("Nature", categories.row(1).findViewById<TextView>(R.id.txtTitle).text)

        categories.row(1).performClick()
        runLooper(500)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.viewAllBackground).visibility)
        // Tapping category row 1 opens the all-backgrounds view on pager page 1 and colours that
        // title white.
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.vpChangeBackgroundPhoto).currentItem)
        val titles = activity.list(R.id.rvChangeBackgroundTitle)
        assertEquals(activity.getColor(R.color.c_FFFFFF), titles.row(1).findViewById<TextView>(R.id.txtTitle).currentTextColor)
        // The fragment for the shown page holds the grid of that category's two backgrounds.
        val grid = activity.fragmentBackground!!.requireView().findViewById<RecyclerView>(R.id.rvDataBackground)
        assertEquals(2, grid.adapter?.itemCount)

        pick(activity, person = false)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // A picture with no person shows a dialog and leaves pathHuman empty.
        assertEquals("", activity.pathHuman)

        pick(activity, person = true)
        waitUntil { activity.pathHuman.isNotEmpty() }
        val cut = BitmapFactory.decodeFile(activity.pathHuman)
        // The cut-out is exactly the 10x20 red block, so the crop follows the person's bounds.
        assertEquals(listOf(10, 20, Color.RED), listOf(cut.width, cut.height, cut.getPixel(5, 10)))
        // After the failed pick and the successful one, TempHuman holds only this cut-out.
        assertEquals(listOf(activity.pathHuman), activity.getDir("TempHuman", 0).listFiles()!!.map { it.path })
        // Once a person is picked, the image button offers to change the photo.
        assertEquals(activity.getString(R.string.change_your_photo), activity.findViewById<TextView>(R.id.tvFuntionButtonImage).text)

        runLooper(300)
        grid.row(0).performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(BeautyEditorActivity::class.java.name, editor.component?.className)
        // The background path is the served link with its path percent-encoded. The editor also
        // receives the cut-out path and the beauty category.
        assertTrue(editor.getStringExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_IMAGE)!!.endsWith("BG%2Fnature%2F1.jpg?alt=media"))
        assertEquals(listOf(activity.pathHuman, "TYPE_BEAUTY_BACKGROUND"),
            listOf(editor.getStringExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_HUMAN), editor.getStringExtra("BEAUTY_CATE")))
        // The served background is photo-sized, so the editor opens on it.
        val opened = Robolectric.buildActivity(BeautyEditorActivity::class.java, editor).setup().get()
        // Waits for the editor to load the 400x300 background from the server.
        waitUntil { opened.bitmapOrigin != null }
        assertEquals(400 to 300, opened.bitmapOrigin!!.width to opened.bitmapOrigin!!.height)
    }

    @Test
    fun eachPageKeepsItsOwnBackgroundsAndSendsThemWithItsPersonToTheEditor() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val boxes = List(2) { FrameLayout(host).apply { id = View.generateViewId() } }
        // Two 300x600 boxes sit side by side, and each needs a generated id for its fragment
        // transaction.
        host.setContentView(LinearLayout(host).apply { boxes.forEach { addView(it, 300, 600) } })
        val data = arrayListOf("city", "nature").mapTo(ArrayList()) {
            // Each category holds one background, bg/<name>.jpg.
            BackgroundDataHorizontal(it, it, it, arrayListOf(BgImageHorizontal(1, "bg/$it.jpg", "thumb/$it.jpg", it)))
        }
        val pages = boxes.mapIndexed { i, box ->
            ListBackgroundFragment.newInstance().also {
                // commitNow creates the view at once, so setDataBackground can fill it. Page i
                // shows category i with person i.
                host.supportFragmentManager.beginTransaction().add(box.id, it).commitNow()
                it.setDataBackground(data, i, "person$i.png")
            }
        }
        // Lets both grids lay out, so their first rows exist.
        runLooper(300)
        val sent = pages.map { page ->
            page.requireView().findViewById<RecyclerView>(R.id.rvDataBackground).row(0).performClick()
            shadowOf(host).nextStartedActivity.let {
                it.getStringExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_IMAGE) + " " + it.getStringExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_HUMAN)
            }
        }
        // Each page sends its own category's background together with its own person path.
        assertEquals(listOf("bg/city.jpg person0.png", "bg/nature.jpg person1.png"), sent)
    }
}
