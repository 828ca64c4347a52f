/*
 * Drives BlurActivity through its own widgets under Robolectric with native graphics, so blurs and
 * frames are really drawn and their pixels can be read. open() starts it for a result from a plain
 * host activity, on a generated two-colour PNG. Tests then drag the overlay, pick blur levels,
 * frame shapes, width and colour, and press apply. The save goes through AsyncTask, whose executor
 * is swapped so the save runs inline on the click, or in one test is held back until the overlay
 * has moved. Results are checked by decoding the file whose path the result intent carries and
 * sampling its pixels with near().
 */
package g3.photoeditor.photomaker.activity

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import g3.photoeditor.photomaker.enums.BlurLevel
import kotlinx.android.synthetic.main.blur_photo_activity.*
import net.margaritov.preference.colorpicker.MyBottomSheetFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.util.ReflectionHelpers
import java.io.File
import kotlin.math.abs
import kotlin.math.min

/** The blur screen: backdrop blur, frame, colour picker, and saving behind the storage permission. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BlurActivityTest {

    /**
     * Every AsyncTask runs at once on the calling thread, so a save finishes inside the apply
     * click and idle() only has to deliver what the activity posts afterwards. One test swaps this
     * executor for its own.
     */
    @Before
    fun runTasksInPlace() = ShadowPausedAsyncTask.overrideExecutor { it.run() }

    /**
     * Under the paused looper, posted work such as fragment commits, layout and finishing waits
     * until this runs everything queued.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the screen the way the program does, on a 120x80 photo: green left half, blue right half. */
    private fun open(path: String? = null): BlurActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val file = File(host.cacheDir, "photo.png")
        // Columns 0 to 59 stay green and columns 60 to 119 turn blue, so the colour edge lies at x
        // = 60, the middle of the photo.
        Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.GREEN)
            for (x in 60 until 120) for (y in 0 until 80) setPixel(x, y, Color.BLUE)
            // A PNG at quality 100 is lossless, so the file keeps exactly these two colours.
            file.outputStream().use { compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        BlurActivity.startBlurActivityForResult(host, path ?: file.path, 7)
        val started = shadowOf(host).nextStartedActivityForResult
        // Request code 7 on the recorded intent shows the screen was started for a result, which
        // the apply tests read back.
        assertEquals(7, started.requestCode)
        // Idling after setup lets the first backdrop blur and the layout finish before any test
        // looks at them.
        return Robolectric.buildActivity(BlurActivity::class.java, started.intent).setup().get().also { idle() }
    }

    private fun bitmapOf(view: ImageView) = (view.drawable as BitmapDrawable).bitmap

    /**
     * Compares red, green and blue (shifts 16, 8 and 0), ignoring alpha, and allows a difference
     * of up to 39 in each. For example, RED 0xFFFF0000 against 0xFFE01010 differs by 31, 16 and
     * 16, so it counts as near. The slack absorbs blur mixing and edge smoothing.
     */
    private fun near(expected: Int, actual: Int) = listOf(16, 8, 0).all {
        abs((expected shr it and 0xFF) - (actual shr it and 0xFF)) < 40
    }

    @Test
    fun blurFrameAndApplyReturnTheSavedPicture() {
        val blur = open()
        assertFalse(bitmapOf(blur.blurPhoto).sameAs(bitmapOf(blur.overlayPhoto)))
        val t = SystemClock.uptimeMillis()
        // A drag from (5, 5) to (15, 11) moves 10 px right and 6 px down, and the probes after the
        // save add these same offsets.
        blur.rootOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        blur.rootOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_MOVE, 15f, 11f, 0))
        assertEquals(10f, blur.rootOverlay.translationX)
        blur.button_blur_level_5.performClick()
        blur.button_border_2.performClick()
        blur.seek_border_blur.progress = 20
        blur.button_border_color.performClick()
        idle()
        val sheet = blur.supportFragmentManager.findFragmentByTag("Blur") as MyBottomSheetFragment
        (sheet.requireView() as ViewGroup).getChildAt(2).performClick()
        assertEquals(Color.RED, blur.overlayBorder.color)

        // No permission granted: from Android 13 the picture goes into the app's own files without one.
        blur.button_apply_blur.performClick()
        idle()
        // Apply closes the screen with RESULT_OK and returns the saved file's path under
        // "BUNDLE_KEY_PATH_FILE_BLUR".
        assertTrue(blur.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(blur).resultCode)
        val saved = BitmapFactory.decodeFile(shadowOf(blur).resultIntent.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR"))
        // The saved picture is sampled in the overlay's layout coordinates, shifted by the drag.
        val left = blur.rootOverlay.left + 10
        val middle = blur.rootOverlay.top + 6 + blur.rootOverlay.height / 2
        // A point 2 px inside the overlay's left edge falls within the red frame, whose depth is
        // 20% of the overlay's shorter side.
        assertTrue(near(Color.RED, saved.getPixel(left + 2, middle)))
        // A point a third of the way across lies past that frame and over the photo's green half.
        assertTrue(near(Color.GREEN, saved.getPixel(left + blur.rootOverlay.width / 3, middle)))
    }

    @Test
    fun applySavesThePictureAsItWasWhenTappedThoughTheOverlayMovesOnDuringTheSave() {
        val blur = open()
        val saving = ArrayList<Runnable>()
        // Save tasks are now collected in a list instead of run, so the overlay can move before
        // the save work executes.
        ShadowPausedAsyncTask.overrideExecutor { saving.add(it) }
        blur.button_apply_blur.performClick()
        blur.rootOverlay.translationX = 30f
        // The held save runs only after the 30 px move, yet the picture must still match where the
        // overlay was at the tap.
        saving.forEach { it.run() }
        idle()
        val saved = BitmapFactory.decodeFile(shadowOf(blur).resultIntent.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR"))
        // 10 px right of the overlay's middle: its blue half where it was at the tap, its green half 30 px on.
        val x = blur.rootOverlay.left + blur.rootOverlay.width / 2 + 10
        assertTrue(near(Color.BLUE, saved.getPixel(x, blur.rootOverlay.top + blur.rootOverlay.height / 2)))
    }

    @Test
    fun blankPathClosesTheScreen() {
        assertTrue(open(" ").isFinishing)
    }

    @Test
    fun eachLevelButtonBlursTheBackdropMoreStrongly() {
        val blur = open()
        val origin = bitmapOf(blur.overlayPhoto)
        val buttons = listOf(
            blur.button_blur_level_1, blur.button_blur_level_2, blur.button_blur_level_3,
            blur.button_blur_level_4, blur.button_blur_level_5
        )
        val backdrops = buttons.mapIndexed { i, button ->
            button.performClick()
            idle()
            // Buttons are taken in BlurLevel declaration order, so the i-th button must give
            // exactly addPhotoBlur at the i-th level. sameAs only passes if the blur is repeatable
            // pixel for pixel.
            bitmapOf(blur.blurPhoto).also { assertTrue(it.sameAs(blur.addPhotoBlur(origin, BlurLevel.values()[i]))) }
        }
        // 30 pixels left of the green/blue edge: out of reach of LEVEL_1's blur, mixed at LEVEL_5.
        val x = origin.width / 2 - 30
        val y = origin.height / 2
        assertEquals(Color.GREEN, backdrops[0].getPixel(x, y))
        assertTrue(Color.blue(backdrops[4].getPixel(x, y)) > 40)
        // Each level gives a backdrop different from the level before it.
        for (i in 1..4) assertFalse(backdrops[i].sameAs(backdrops[i - 1]))
    }

    @Test
    fun borderChoicesShowHideAndShapeTheFrame() {
        val blur = open()
        val border = blur.overlayBorder
        // Renders the frame view alone into a fresh bitmap of its own size.
        fun drawn() = Bitmap.createBitmap(border.width, border.height, Bitmap.Config.ARGB_8888).also { border.draw(Canvas(it)) }

        blur.button_border_none.performClick()
        assertEquals(View.INVISIBLE, border.visibility)
        assertEquals(View.INVISIBLE, blur.layoutBorderSize.visibility)
        blur.seek_border_blur.progress = 30
        blur.button_border_color.performClick()
        idle()
        assertTrue(blur.supportFragmentManager.findFragmentByTag("Blur") is MyBottomSheetFragment)
        assertTrue(blur.button_border_none.isSelected)
        // A hidden frame draws nothing, so the result equals a freshly created bitmap.
        assertTrue(drawn().sameAs(Bitmap.createBitmap(border.width, border.height, Bitmap.Config.ARGB_8888)))

        // At width 30% the frame is b pixels deep; probes just inside the top-left corner and the left middle.
        val b = min(border.width, border.height) * 30 / 100
        // Each probe lies 2 px past the frame depth. For a 300x200 frame, b is 60, so the corner
        // probe sits at (62, 62) and the side probe at (62, 100).
        val corner = listOf(b + 2, b + 2)
        val side = listOf(b + 2, border.height / 2)
        // Shape 1 covers neither probe, shape 2 covers both, and shape 3 covers the side but not
        // the corner.
        for ((button, framed) in listOf(
            blur.button_border_1 to listOf(false, false),
            blur.button_border_2 to listOf(true, true),
            blur.button_border_3 to listOf(true, false)
        )) {
            button.performClick()
            assertEquals(View.VISIBLE, border.visibility)
            assertEquals(View.VISIBLE, blur.layoutBorderSize.visibility)
            assertTrue(button.isSelected)
            val frame = drawn()
            // Halfway into the frame depth at the left middle, every shape draws white, since no
            // colour is picked in this test.
            assertEquals(Color.WHITE, frame.getPixel(b / 2, border.height / 2))
            assertEquals(framed, listOf(corner, side).map { (x, y) -> frame.getPixel(x, y) == Color.WHITE })
        }
    }

    @Test
    fun belowAndroid13ApplyAsksForStorageBeforeSaving() {
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to API 32 by reflection and restored in finally, so later tests in the
        // same run see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        try { askThenSave() } finally { ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk) }
    }

    private fun askThenSave() {
        val blur = open()
        val shadow = shadowOf(blur)
        // Below Android 13, apply first requests WRITE_EXTERNAL_STORAGE with code 101, and does
        // not save or finish yet.
        blur.button_apply_blur.performClick()
        val asked = shadow.lastRequestedPermission
        assertEquals(101, asked.requestCode)
        assertArrayEquals(arrayOf(WRITE_EXTERNAL_STORAGE), asked.requestedPermissions)
        assertFalse(blur.isFinishing)

        // Sets whether the system would show a rationale, reports a denial, then presses the
        // positive button of the dialog the activity shows.
        fun deny(rationale: Boolean) {
            shadowOf(blur.packageManager).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, rationale)
            blur.onRequestPermissionsResult(101, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // Denied but the system may ask again: "ask again" requests it once more.
        deny(true)
        // A new request object means a second request was made, with the same code.
        assertNotSame(asked, shadow.lastRequestedPermission)
        assertEquals(101, shadow.lastRequestedPermission.requestCode)
        // Denied for good: the dialog leads to the app's settings.
        deny(false)
        val settings = shadow.nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + blur.packageName, settings.dataString)
        assertFalse(blur.isFinishing)

        shadowOf(blur.application).grantPermissions(WRITE_EXTERNAL_STORAGE)
        // A granted result starts the save, which the @Before executor runs inline, and the file
        // it writes must not be empty.
        blur.onRequestPermissionsResult(101, arrayOf(WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        assertTrue(File(shadow.resultIntent.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR")!!).length() > 0)
    }
}
