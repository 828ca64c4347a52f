/*
 * Drives a BGChangeDetailV3 in a Robolectric AppCompatActivity with native graphics. It feeds the
 * view small PNG files written to the cache directory and reads back the bitmap its listener
 * receives on save. setUp builds the view, routes listener callbacks into events and saved, and
 * loads a 40x30 background and a person picture through initData. It then polls until the sticker
 * view has a focused sticker and the loading overlay is hidden, and every test starts from that
 * state. Edits go through the seek bar, tab clicks and touches, and savedPixel checks their effect
 * on the saved composite.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.reskin.travel.stickerview.StickerViewBGChange
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BGChangeDetailV3Test {
    private lateinit var activity: AppCompatActivity
    private lateinit var detail: BGChangeDetailV3
    /**
     * Records the close and add-people callbacks in call order, so one list assertion checks both
     * order and count.
     */
    private val events = ArrayList<String>()
    /**
     * Holds the last bitmap handed to clickSaveBGPickImage; it is null until the first save.
     */
    private var saved: Bitmap? = null
    /**
     * Both getters look the view up on every access, so they follow the current layout of detail.
     */
    private val sticker get() = detail.findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
    private val seek get() = detail.findViewById<SeekBar>(R.id.uiEditSeekBar)

    /**
     * Every picture is 40x30 whatever is drawn on it. PNG is lossless, so exact colours survive
     * the round trip, and the path is returned because initData and setBitmapPeople take file
     * paths.
     */
    private fun png(name: String, draw: (Canvas) -> Unit): String {
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }
        return File(activity.cacheDir, name).apply { outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    /**
     * Each round advances the main looper by 10 ms of fake time and sleeps 10 ms of real time, so
     * work finishing off the main looper can post back. After 5 s it returns without failing, and
     * the caller's next assertion reports the timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /**
     * Every event has down and event time 0 and defaults to (1, 1), near the top-left corner and
     * away from the person box.
     */
    private fun touch(view: View, vararg actions: Int, x: Float = 1f, y: Float = 1f) =
        actions.forEach { view.dispatchTouchEvent(MotionEvent.obtain(0, 0, it, x, y, 0)) }

    /**
     * Goes through dispatchTouchEvent rather than performClick, so the button's own touch handling
     * is exercised.
     */
    private fun tap(id: Int) = touch(detail.findViewById(id), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)

    /**
     * Reads from whatever the listener last received, so only edits made before this tap show in
     * the pixel.
     */
    private fun savedPixel(x: Int, y: Int): Int {
        tap(R.id.uiEditSave)
        return saved!!.getPixel(x, y)
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        detail = BGChangeDetailV3(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(detail)
        detail.setListener(object : BGChangeDetailV3.BGChangeListener {
            override fun clickSaveBGPickImage(bitmap: Bitmap) {
                saved = bitmap
            }

            override fun clickClose() {
                events.add("close")
            }

            override fun clickAddPeople() {
                events.add("add")
            }
        })
        // Background: blue left half, green right half. Person: a red box away from the corner.
        val background = png("bg.png") {
            it.drawColor(Color.BLUE)
            // The halves meet at x 20, the column where the person pixel is later sampled.
            it.drawRect(20f, 0f, 40f, 30f, Paint().apply { color = Color.GREEN })
        }
        // The person picture is transparent apart from the red box, so only the box holds content.
        detail.initData(background, png("human.png") { it.drawRect(25f, 10f, 35f, 28f, Paint().apply { color = Color.RED }) })
        // Waiting for both the sticker and the hidden overlay means every test starts after
        // loading has fully ended.
        idleUntil { sticker.currentStickerFocus != null && !detail.findViewById<View>(R.id.rlProgressLoadingBgChangeReskin).isShown }
    }

    @Test
    fun initDataPutsThePersonCutToItsBoxOnTheBackgroundAndSaveGivesTheResult() {
        // The FindImage box (25..35, 10..28) is cut as 10 x 18, not up to the end coordinates.
        val person = sticker.currentStickerFocus!!.bitmap
        // Width is 35 - 25 = 10 and height is 28 - 10 = 18.
        assertEquals(listOf(10, 18), listOf(person.width, person.height))
        // The saved composite shows the person at (20, 15), on the first green column of the
        // background.
        assertEquals(Color.RED, savedPixel(20, 15))
        // The result keeps the background's 40x30 size, and its corner (2, 2) still shows the
        // untouched blue.
        assertEquals(listOf(40, 30, Color.BLUE), listOf(saved!!.width, saved!!.height, saved!!.getPixel(2, 2)))
        // Each button calls its listener method once, in tap order.
        tap(R.id.uiEditAddPeople)
        tap(R.id.uiEditBack)
        assertEquals(listOf("add", "close"), events)
    }

    @Test
    fun aBackgroundOrPersonThatFailsToLoadStillEndsTheLoading() {
        // This path is never written, so loading from it fails.
        val missing = File(activity.cacheDir, "missing.png").path
        // Covers two failure cases: a missing background with an empty person path, and a valid
        // blue background with a missing person.
        for ((bg, human) in listOf(missing to "", png("bg2.png") { it.drawColor(Color.BLUE) } to missing)) {
            // Uses a fresh view per case, so the load already finished in setUp cannot hide a
            // stuck overlay.
            val other = BGChangeDetailV3(activity, Robolectric.buildAttributeSet().build())
            activity.setContentView(other)
            other.initData(bg, human)
            val loading = other.findViewById<View>(R.id.rlProgressLoadingBgChangeReskin)
            idleUntil { !loading.isShown }
            // isShown is also false when an ancestor is hidden, so the overlay's own visibility is
            // checked for GONE.
            assertEquals(View.GONE, loading.visibility)
        }
    }

    @Test
    fun blurAndBlendTabsReachTheBackgroundAndThePerson() {
        // With the view as loaded, the bar drives the background. The label shows 80, and the
        // corner pixel stops being pure blue.
        seek.progress = 80
        assertEquals("80", detail.findViewById<TextView>(R.id.tvAdjustValue).text)
        assertNotEquals(Color.BLUE, savedPixel(2, 2))
        // Pairs each blend tab with the PorterDuff mode it should give the focused person sticker.
        val modes = listOf(R.id.uiEditOverLay to PorterDuff.Mode.OVERLAY, R.id.uiEditMultiple to PorterDuff.Mode.MULTIPLY,
            R.id.uiEditLighten to PorterDuff.Mode.LIGHTEN, R.id.uiEditScreen to PorterDuff.Mode.SCREEN,
            R.id.uiEditDarken to PorterDuff.Mode.DARKEN, R.id.uiEditAdd to PorterDuff.Mode.ADD)
        // Every tab click resets the bar to 0. The values 10, 20 … 60 then differ per mode, so a
        // per-mode store is checked rather than one shared value.
        modes.forEachIndexed { i, (id, mode) ->
            detail.findViewById<View>(id).performClick()
            assertEquals(0, seek.progress)
            seek.progress = 10 + i * 10
            val focus = sticker.currentStickerFocus!!
            assertEquals(listOf(mode, 10 + i * 10), listOf(focus.mode, focus.getProgressByMode(mode)))
            // With any blend at a non-zero value, the person pixel is no longer pure red.
            assertNotEquals(Color.RED, savedPixel(20, 15))
        }
        // Back on Blur, a touch on the person brings back its mode's tab and value.
        detail.findViewById<View>(R.id.uiEditBlur).performClick()
        // Blur's 80 comes back, so each tab keeps its own value.
        assertEquals(80, seek.progress)
        touch(sticker, MotionEvent.ACTION_DOWN, x = sticker.width / 2f, y = sticker.height / 2f)
        // The sticker still holds ADD, the last mode chosen, set to 10 + 5 * 10 = 60. Touching it
        // selects the tab at position 7 and restores that value.
        assertEquals(listOf(7, 60), listOf(detail.pos, seek.progress))
    }

    @Test
    fun multiplyDarkensThePersonByTheBackgroundAndKeepsItsShape() {
        // A grey L-shaped person, its box 20 x 20 fitted as (5, 0)..(35, 30): its top right corner is empty.
        val first = sticker.currentStickerFocus
        detail.setBitmapPeople(png("l.png") {
            it.drawColor(Color.WHITE)
            val grey = Paint().apply { color = Color.GRAY }
            it.drawRect(10f, 5f, 20f, 25f, grey)
            it.drawRect(10f, 20f, 30f, 25f, grey)
        })
        // Waits for a new sticker object, compared by identity, because the new person replaces
        // the old one.
        idleUntil { sticker.currentStickerFocus !== first }
        detail.findViewById<View>(R.id.uiEditMultiple).performClick()
        // Multiply starts at 0 after the tab click, so the person stays grey. (32, 8) maps back to
        // (28, 10) of the L picture: x = 10 + 27 / 1.5 and y = 5 + 8 / 1.5. That point is outside
        // both bars, so the green background shows through.
        assertEquals(listOf(Color.GRAY, Color.GREEN), listOf(savedPixel(8, 10), saved!!.getPixel(32, 8)))
        seek.progress = 100
        // At full strength the grey multiplies the blue background channel by channel. Red and
        // green become 0 and blue keeps the grey's value, while the empty corner stays green.
        assertEquals(listOf(Color.rgb(0, 0, Color.blue(Color.GRAY)), Color.GREEN), listOf(savedPixel(8, 10), saved!!.getPixel(32, 8)))
    }

    @Test
    fun addedPhotoGivesAnotherPersonOrTheNoPeopleDialog() {
        val first = sticker.currentStickerFocus
        // A white picture with one red box gives a different person.
        detail.setBitmapPeople(png("people.png") {
            it.drawColor(Color.WHITE)
            it.drawRect(5f, 5f, 15f, 25f, Paint().apply { color = Color.RED })
        })
        idleUntil { sticker.currentStickerFocus !== first }
        assertNotSame(first, sticker.currentStickerFocus)
        // An all-white picture yields no person, so a dialog is shown instead of a new sticker.
        detail.setBitmapPeople(png("empty.png") { it.drawColor(Color.WHITE) })
        // getLatestDialog is null until a dialog has been created, hence the safe call.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
