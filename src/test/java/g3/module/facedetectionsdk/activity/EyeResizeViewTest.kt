/*
 * Declares shared helpers for the face-resize view tests in this package and tests EyeResizeView.
 * facePicture draws a synthetic 400x300 face. open runs a start block, idles the main looper,
 * draws one frame and idles again, while drag, touch and click drive controls. changedAround and
 * darkPixels measure edits. Tests compare the bitmap the save button hands to the listener with
 * mBitmapCompare, treated as the unedited picture at 320x240, and inspect mListPositionAuto and
 * mListPositionManual for stored points.
 */
package g3.module.facedetectionsdk.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import com.orhanobut.hawk.Hawk
import g3.module.facedetectionsdk.R
import g3.module.facedetectionsdk.appinterface.EyeResizeListener
import g3.module.facedetectionsdk.appinterface.EyeResizeObjectHistory
import g3.module.facedetectionsdk.graphic.GraphicOverlay
import g3.module.facedetectionsdk.process.VisionImageProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A 400x300 grey picture with a skin-coloured oval face in the box, with black eyes where the detector puts them. */
fun facePicture(l: Float, t: Float, r: Float, b: Float): Bitmap {
    val bm = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)
    val c = Canvas(bm)
    c.drawColor(Color.rgb(220, 220, 220))
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    p.color = Color.rgb(224, 160, 128)
    c.drawOval(l, t, r, b, p)
    p.color = Color.BLACK
    // Eyes sit at 30% and 70% of the box width and 40% of its height, with a radius of 6% of the
    // width. The box (100, 30, 300, 280) puts them at (160, 130) and (240, 130) with radius 12,
    // which scale by 0.8 to (128, 104) and (192, 104) in the 320x240 picture.
    c.drawCircle(l + .3f * (r - l), t + .4f * (b - t), .06f * (r - l), p)
    c.drawCircle(l + .7f * (r - l), t + .4f * (b - t), .06f * (r - l), p)
    return bm
}

/**
 * Advances the main looper's clock by ms and runs every task that falls due; the default is 2 s.
 */
fun idle(ms: Long = 2000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Lays out, lets detection answer, draws one frame (the overlay reports the face) and waits for the mode switch. */
fun View.open(start: () -> Unit) {
    start()
    idle(500)
    // Draws the frame into a bitmap of the view's own size, so layout must have given the view a
    // non-zero width and height or createBitmap throws.
    draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)))
    idle()
}

fun View.drag(id: Int, vararg values: Int) {
    val bar = findViewById<SeekBar>(id)
    // Setting progress in code reports fromUser false, so the listener taken from the shadow is
    // called directly with true, making each value count as a user drag.
    val listener = shadowOf(bar).onSeekBarChangeListener
    for (v in values) {
        bar.progress = v
        listener.onProgressChanged(bar, v, true)
        idle()
    }
    // Stop tracking is reported once, after the last value, and start tracking is never reported.
    listener.onStopTrackingTouch(bar)
    idle()
}

fun View.touch(id: Int, action: Int, x: Float = 0f, y: Float = 0f) {
    // Each event gets fresh uptime stamps.
    val t = SystemClock.uptimeMillis()
    findViewById<View>(id).dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
}

fun View.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

/**
 * Counts differing pixels in the (2r + 1) square around (x, y); for example, r = 2 checks 25
 * pixels. There is no bounds check, so the square must lie inside both bitmaps.
 */
fun Bitmap.changedAround(other: Bitmap, x: Int, y: Int, r: Int) =
    (x - r..x + r).sumOf { i -> (y - r..y + r).count { j -> getPixel(i, j) != other.getPixel(i, j) } }

/** Hands each detection on to the processor and counts it. */
fun VisionImageProcessor.counted(count: () -> Unit) = object : VisionImageProcessor by this {
    override fun processBitmap(bitmap: Bitmap, graphicOverlay: GraphicOverlay) {
        count()
        this@counted.processBitmap(bitmap, graphicOverlay)
    }
}

/**
 * Counts pixels whose red channel is below 60. The black eyes qualify, while the grey background
 * (220) and the skin (224) do not.
 */
fun Bitmap.darkPixels() = (0 until width * height).count { Color.red(getPixel(it % width, it / width)) < 60 }

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EyeResizeViewTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * The view is attached to the activity at construction so it can lay out.
     */
    private val view = EyeResizeView(activity, null).also { activity.setContentView(it) }
    private var applied: Bitmap? = null
    private var closed = false

    init {
        view.setOnEyeResizeListener(object : EyeResizeListener {
            override fun onClickClose() { closed = true }
            override fun onClickApplyEyeResize(bitmapSave: Bitmap) { applied = bitmapSave }
        })
    }

    /**
     * Returns the last bitmap the listener received, so a click that delivers nothing returns an
     * earlier result.
     */
    private fun apply(): Bitmap {
        view.click(R.id.mgEyeResizeImSaveFilter)
        return applied!!
    }

    @Test
    fun autoModeEnlargesBothEyesAndApplyReturnsTheResult() {
        var detections = 0
        view.open {
            view.createView(facePicture(100f, 30f, 300f, 280f))
            // The counter wraps the processor right after createView, so only detections that run
            // after set-up are counted.
            view.mVisionImageProcessor = view.mVisionImageProcessor!!.counted { detections++ }
        }
        // One picture, one set-up: the overlay's own layout pass does not start it again.
        assertEquals(1, detections)
        // The overlay shows the face's centre dot over the picture and tints the left eye only,
        // not a wedge from the top-left corner.
        val shown = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)
        // Drawn at the picture's 320x240 size, the overlay can be compared pixel by pixel with
        // mBitmapCompare.
        view.mEyeResizeGraphicOverlay.draw(Canvas(shown))
        // (160, 124) is the face centre: (200, 155) in the 400x300 picture times 0.8.
        assertTrue(shown.changedAround(view.mBitmapCompare!!, 160, 124, 2) > 0)
        // The 75x75 square at the top-left corner must stay untouched.
        assertEquals(0, shown.changedAround(view.mBitmapCompare!!, 37, 37, 37))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mgEyeResizeViewSeekBarAuto).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.mgEyeResizeViewLoading).visibility)
        // Sends two values, 250 then 300, so the deform follows progress changes and ends at the
        // maximum.
        view.drag(R.id.mgEyeResizeSeekBarAuto, 250, 300)

        // Holding the compare image shows the top view, and releasing it hides the top view again.
        view.touch(R.id.mgEyeResizeImgShowViewDefault, MotionEvent.ACTION_DOWN)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mgEyeResizeViewTop).visibility)
        view.touch(R.id.mgEyeResizeImgShowViewDefault, MotionEvent.ACTION_UP)
        assertEquals(View.GONE, view.findViewById<View>(R.id.mgEyeResizeViewTop).visibility)

        val before = view.mBitmapCompare!!
        val after = apply()
        assertEquals(320, after.width)
        assertEquals(240, after.height)
        // The eyes (at 128,104 and 192,104 in the 320x240 picture) grew; the corners did not move.
        assertTrue(after.darkPixels() > before.darkPixels() * 3 / 2)
        assertTrue(after.changedAround(before, 128, 104, 20) > 100)
        assertTrue(after.changedAround(before, 192, 104, 20) > 100)
        // The four corners, far from both eyes, keep their colours.
        for ((x, y) in listOf(10 to 10, 310 to 10, 10 to 230, 310 to 230)) {
            assertEquals(before.getPixel(x, y), after.getPixel(x, y))
        }

        view.click(R.id.mgEyeResizeImgClose)
        assertTrue(closed)
    }

    @Test
    fun autoIntensityAndRadiusReachTheDeform() {
        view.open { view.createView(facePicture(100f, 30f, 300f, 280f)) }
        val original = view.mBitmapCompare!!.darkPixels()
        // Each value is applied and measured in turn. 75 shrinks the eyes below the original
        // count, 225 enlarges them, and 300 enlarges them most.
        view.drag(R.id.mgEyeResizeSeekBarAuto, 75)
        val shrunk = apply().darkPixels()
        view.drag(R.id.mgEyeResizeSeekBarAuto, 225)
        val half = apply().darkPixels()
        view.drag(R.id.mgEyeResizeSeekBarAuto, 300)
        val full = apply().darkPixels()
        // A touch radius of 20 still enlarges the eyes, but less than the default radius at the
        // same strength.
        view.drag(R.id.mgEyeResizeSeekBarTouchAuto, 20)
        val small = apply().darkPixels()
        assertTrue("$shrunk < $original < $half < $full", shrunk < original && original < half && half < full)
        assertTrue("$small < $full", original < small && small < full)
        // Both auto points end with the radius 20 from the bar and the intensity 1 that 300 gives.
        assertEquals(listOf(20f, 20f), view.mListPositionAuto.map { it.radius })
        assertEquals(listOf(1f, 1f), view.mListPositionAuto.map { it.intensity })
    }

    @Test
    fun manualPointsKeepAnUndoRedoHistory() {
        view.open { view.createView(facePicture(100f, 30f, 300f, 280f)) }
        view.click(R.id.mgEyeResizeTvtEyeManual)
        val gl = R.id.mgEyeResizeImageGLSurfaceView
        // Taps are stored relative to the render viewport (which starts 42 px down).
        view.touch(gl, MotionEvent.ACTION_DOWN, 128f, 146f)
        view.touch(gl, MotionEvent.ACTION_UP, 128f, 146f)
        // The manual strength bar applies to the point just tapped, giving it intensity 1 while it
        // keeps the default radius 60.
        view.drag(R.id.mgEyeResizeSeekBarManual, 300)
        view.touch(gl, MotionEvent.ACTION_DOWN, 192f, 146f)
        view.touch(gl, MotionEvent.ACTION_UP, 192f, 146f)
        // The touch-radius bar sets the second point's radius to 40. That point never gets a
        // strength value, so its intensity stays 0.
        view.drag(R.id.mgEyeResizeSeekBarTouchManual, 40)
        val first = EyeResizeObjectHistory(128f, 104f, 320f, 240f, 60f, 1f)
        val both = listOf(first, EyeResizeObjectHistory(192f, 104f, 320f, 240f, 40f, 0f))
        assertEquals(both, view.mListPositionManual)

        // Undo removes the newest point first.
        view.click(R.id.mgEyeResizeImgUndo)
        assertEquals(listOf(first), view.mListPositionManual)
        val undone = apply()
        view.click(R.id.mgEyeResizeImgUndo)
        assertEquals(emptyList<EyeResizeObjectHistory>(), view.mListPositionManual)
        // With no points, the result equals the unedited picture.
        assertTrue(apply().sameAs(view.mBitmapCompare))
        // Two redos restore both points in order.
        view.click(R.id.mgEyeResizeImgRedo)
        view.click(R.id.mgEyeResizeImgRedo)
        assertEquals(both, view.mListPositionManual)
        // Only the first point has an intensity, so redo restores the picture undo had.
        assertTrue(apply().sameAs(undone))
        // Without a new tap the sliders change nothing and ask for a touch.
        view.drag(R.id.mgEyeResizeSeekBarManual, 0)
        assertEquals(both, view.mListPositionManual)
        // The refusal shows as the pleas_touch toast.
        assertEquals(activity.getString(R.string.pleas_touch), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noFaceFallsBackToManualAndShowsTheTutorialOnce() {
        // A plain grey picture contains no face.
        val plain = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        view.open { view.createView(plain) }
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mgEyeResizeViewSeekBarManual).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.mgEyeResizeViewLoading).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mgEyeResizeViewTutorial).visibility)
        // The default passed here is true, so false proves the view stored the flag when it showed
        // the tutorial.
        assertFalse(Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_EYE", true))
        view.click(R.id.mgEyeResizeViewTutorial)
        // Auto mode without a face refuses the bar and shows the string_not_faceId toast.
        view.click(R.id.mgEyeResizeTvEyeAuto)
        view.drag(R.id.mgEyeResizeSeekBarAuto, 300)
        assertEquals(activity.getString(R.string.string_not_faceId), ShadowToast.getTextOfLatestToast())
        view.click(R.id.mgEyeResizeTvtEyeManual)
        // Returning to manual mode does not show the tutorial again.
        assertEquals(View.GONE, view.findViewById<View>(R.id.mgEyeResizeViewTutorial).visibility)
    }
}
