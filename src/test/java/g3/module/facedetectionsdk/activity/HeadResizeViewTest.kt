/*
 * Tests HeadResizeView with the helpers declared in EyeResizeViewTest.kt in the same package. Auto
 * mode places one head point from the detected face, and applying changes the picture near that
 * point while leaving the corners alone. Manual mode keeps tapped points with undo and redo, and
 * the radius and strength bars edit only the point of the latest tap. The tutorial shows once,
 * guarded by a stored Hawk flag.
 */
package g3.module.facedetectionsdk.activity

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import com.orhanobut.hawk.Hawk
import g3.module.facedetectionsdk.R
import g3.module.facedetectionsdk.appinterface.EyeResizeObjectHistory
import g3.module.facedetectionsdk.appinterface.HeadResizeListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HeadResizeViewTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val view = HeadResizeView(activity, null).also { activity.setContentView(it) }
    private var applied: Bitmap? = null
    private var closed = false

    init {
        // The listener is set as a property before any test opens the view.
        view.mHeadResizeListener = object : HeadResizeListener {
            override fun onClickApplyHeadResize(bitmapSave: Bitmap) { applied = bitmapSave }
            override fun onClickClose() { closed = true }
        }
    }

    @Test
    fun autoModeResizesTheHeadAroundTheNose() {
        // A 60x80 face: 48x64 in the 320x240 picture, its nose bridge ending at (160, 126.4).
        var detections = 0
        view.open {
            view.onCreateViewHead(facePicture(170f, 110f, 230f, 190f))
            view.mVisionImageProcessor = view.mVisionImageProcessor!!.counted { detections++ }
        }
        // One picture, one set-up: the overlay's own layout pass does not start it again.
        assertEquals(1, detections)
        val head = view.mListPositionHead.single()
        // x is the face's centre, (170 + 230) / 2 = 200 in the 400x300 picture, scaled by 0.8 to
        // 160.
        assertEquals(160f, head.x, .01f)
        assertEquals(126.4f, head.y, .01f)
        // The radius is 1.34 times the face height as shown: 64 * 1.34 = 85.76.
        assertEquals(64 * 1.34f, head.radius, .01f)
        // Maximum strength, so the change around the nose is large.
        view.drag(R.id.mgHeadResizeSeekBar, 300)

        view.findViewById<View>(R.id.mgHeadResizeImSaveFilter).performClick()
        idle()
        val before = view.mBitmapCompare!!
        val after = applied!!
        // More than 1000 of the 81 * 81 = 6561 pixels around the nose change.
        assertTrue(after.changedAround(before, 160, 126, 40) > 1000)
        for ((x, y) in listOf(10 to 10, 310 to 10, 10 to 230, 310 to 230)) {
            assertEquals(before.getPixel(x, y), after.getPixel(x, y))
        }
        view.click(R.id.mgHeadResizeImgClose)
        assertTrue(closed)
    }

    @Test
    fun manualTapsTakeTheLastChosenRadiusAndTheTutorialShowsOnce() {
        // A 200x250 face, 200 high in the 320x240 picture: radius 1.34 x 200, bars up to 2 x 200.
        view.open { view.onCreateViewHead(facePicture(100f, 30f, 300f, 280f)) }
        val radiusBar = view.findViewById<SeekBar>(R.id.mgHeadResizeSeekBarRadiusManual)
        // The bars reach 2 * 200 = 400 and start at 1.34 * 200 = 268.
        assertEquals(400, radiusBar.max)
        assertEquals(268, radiusBar.progress)
        view.click(R.id.mgHeadResizeTvtManual)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.mgHeadResizeViewTutorial).visibility)
        // The default passed here is true, so false shows the flag was stored when the tutorial
        // appeared.
        assertFalse(Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_HEAD", true))
        // The tutorial is clicked away before the taps.
        view.click(R.id.mgHeadResizeViewTutorial)

        val gl = R.id.mgHeadResizeImageGLSurfaceView
        view.touch(gl, MotionEvent.ACTION_DOWN, 100f, 100f)
        view.touch(gl, MotionEvent.ACTION_UP, 100f, 100f)
        // The radius bar edits the point just tapped, and the next tap takes 50 as well, the last
        // chosen radius.
        view.drag(R.id.mgHeadResizeSeekBarRadiusManual, 50)
        view.touch(gl, MotionEvent.ACTION_DOWN, 200f, 150f)
        view.touch(gl, MotionEvent.ACTION_UP, 200f, 150f)
        // The strength bar reaches only the newest point: 225 gives it .5 while the first point
        // keeps 0.
        view.drag(R.id.mgHeadResizeSeekBarManual, 225)
        assertEquals(listOf(50f, 50f), view.mListPositionManual.map { it.radius })
        assertEquals(listOf(0f, .5f), view.mListPositionManual.map { it.intensity })

        view.click(R.id.mgHeadResizeTvAuto)
        // Switching away and back does not show the tutorial again.
        view.click(R.id.mgHeadResizeTvtManual)
        assertEquals(View.GONE, view.findViewById<View>(R.id.mgHeadResizeViewTutorial).visibility)
    }

    @Test
    fun manualEditsNeedATapOfThisPicture() {
        val face = facePicture(170f, 110f, 230f, 190f)
        view.open { view.onCreateViewHead(face) }
        view.drag(R.id.mgHeadResizeSeekBar, 300)
        view.click(R.id.mgHeadResizeTvtManual)
        // The manual radius without a tap leaves the auto head resized.
        view.drag(R.id.mgHeadResizeSeekBarRadiusManual, 50)
        view.click(R.id.mgHeadResizeImSaveFilter)
        // The auto edit survives a manual radius change made without a tap.
        assertTrue(applied!!.changedAround(view.mBitmapCompare!!, 160, 126, 40) > 1000)

        val gl = R.id.mgHeadResizeImageGLSurfaceView
        view.touch(gl, MotionEvent.ACTION_DOWN, 100f, 100f)
        view.touch(gl, MotionEvent.ACTION_UP, 100f, 100f)
        // This time the radius bar follows a tap and sets that point's radius to 50.
        view.drag(R.id.mgHeadResizeSeekBarRadiusManual, 50)
        view.click(R.id.mgHeadResizeImgUndo)
        // Undo then redo brings the point back.
        view.click(R.id.mgHeadResizeImgRedo)
        // Redo brings the tap back, but the radius bar edits it only after a new tap.
        view.drag(R.id.mgHeadResizeSeekBarRadiusManual, 120)
        // The redone point keeps 50, since 120 arrives without a new tap.
        assertEquals(listOf(50f), view.mListPositionManual.map { it.radius })

        // A new picture starts without the old picture's history.
        view.onCreateViewHead(face)
        view.click(R.id.mgHeadResizeImgUndo)
        view.click(R.id.mgHeadResizeImgRedo)
        // After the reload, undo and redo have nothing to restore.
        assertEquals(emptyList<EyeResizeObjectHistory>(), view.mListPositionManual)
    }
}
