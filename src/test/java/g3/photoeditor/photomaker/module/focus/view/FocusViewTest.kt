/*
 * Drives the focus editor under Robolectric with native graphics, so blurs and masks are real
 * pixel work. Each test opens the view on a photo from makePhoto while a StubServer over
 * stubs/data runs. It then acts through touches, clicks or the seek bar's listener, taps apply or
 * close, and compares pixels of the bitmap the listener got with the photo and with the view's
 * blurred copy, mBitmapBgUnder. Teardown stops the server and resets Glide, so nothing loaded
 * carries into the next test.
 */
package g3.photoeditor.photomaker.module.focus.view

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.Glide
import g3.photoeditor.photomaker.module.focus.appinterface.OnFocusViewListener
import g3.photoeditor.photomaker.module.idle
import g3.photoeditor.photomaker.module.makePhoto
import g3.photoeditor.photomaker.module.touch
import g3.photoeditor.photomaker.module.waitFor
import kotlinx.android.synthetic.main.fo_focus_main.view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FocusViewTest {
    private lateinit var server: StubServer
    private lateinit var view: FocusView
    private val photo = makePhoto()
    /**
     * apply() reads only the last entry, so earlier applies in the same test don't disturb it.
     */
    private val applied = ArrayList<Bitmap?>()
    private val closed = ArrayList<Bitmap?>()

    @Before
    fun setUp() {
        server = StubServer(File("stubs/data"))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        view = FocusView(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(view)
        view.setMOnFocusViewListener(object : OnFocusViewListener {
            override fun onClickClose(bitmap: Bitmap?) { closed.add(bitmap) }
            override fun onClickApply(bitmap: Bitmap?) { applied.add(bitmap) }
        })
    }

    @After
    fun tearDown() {
        server.stop()
        Glide.tearDown()
    }

    private fun open(url: String = "API%2Fmask_shape.json?alt=media") {
        view.setUrl("https://firebasestorage.googleapis.com/v0/b/bucket/o/", url)
        view.createView(photo)
        // The loading layer going GONE is taken as the view being ready, and this holds even when
        // the shape list fails.
        waitFor { view.foLayoutLoading.visibility == View.GONE }
        idle()
    }

    private fun apply(): Bitmap {
        touch(view.foLayoutApply)
        return applied.last()!!
    }

    /** Paints at a photo pixel through the brush view's touch. */
    private fun paint(x: Int, y: Int) {
        // The divisor takes the photo as 60 pixels across the brush view: a 600 px wide view gives
        // s = 10, so paint(8, 8) touches (80, 80).
        val s = view.foFocusBrushView.width / 60f
        touch(view.foFocusBrushView, x * s, y * s)
    }

    @Test
    fun openBlursACopyAndTheBrushStartsFromThePersonCutOut() {
        open()
        assertEquals(2, view.mListShape.size)
        assertEquals(View.VISIBLE, view.foFocusBrushView.visibility)
        assertNotEquals(photo.getPixel(5, 5), view.mBitmapBgUnder!!.getPixel(5, 5))
        val result = apply()
        // With nothing painted, the person's pixel stays sharp and the background comes from the
        // blurred copy.
        assertEquals(photo.getPixel(30, 35), result.getPixel(30, 35))
        assertEquals(view.mBitmapBgUnder!!.getPixel(5, 5), result.getPixel(5, 5))
    }

    @Test
    fun brushPaintsAndEraserClearsTheSharpArea() {
        open()
        paint(8, 8)
        view.foLayoutBrushBtnEraser.performClick()
        idle()
        paint(30, 35)
        val result = apply()
        assertEquals(photo.getPixel(8, 8), result.getPixel(8, 8))
        assertEquals(view.mBitmapBgUnder!!.getPixel(30, 35), result.getPixel(30, 35))
        // The erased person pixel now takes the blurred copy's value.
        assertNotEquals(photo.getPixel(30, 35), result.getPixel(30, 35))
    }

    @Test
    fun shapeTabShowsTheJsonShapesAndAppliesOne() {
        open()
        touch(view.foLayoutShape)
        idle()
        // This view holder exists only after the idle() above has laid the list out.
        view.foLayoutShapeRv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The None button losing its selection marks that the chosen shape took over.
        waitFor { !view.foLayoutShapeBtnNone.isSelected }
        val result = apply()
        assertEquals(photo.getPixel(30, 30), result.getPixel(30, 30))
        assertNotEquals(photo.getPixel(2, 2), result.getPixel(2, 2))
        // None takes the shape away: the photo comes back as it is.
        touch(view.foLayoutShapeBtnNone)
        assertTrue(apply().sameAs(photo))
    }

    @Test
    fun blurSliderSetsTheBlurAndCloseReturnsTheOriginal() {
        open()
        // The listener is called directly with progress 0 and fromUser true, without moving the
        // bar itself.
        shadowOf(view.foSeekBarBlurBG).onSeekBarChangeListener.onProgressChanged(view.foSeekBarBlurBG, 0, true)
        assertEquals("0", view.foTvBlurBG.text.toString())
        assertTrue(apply().sameAs(photo))
        touch(view.foLayoutClose)
        // Close hands back the very photo object given to createView, and only once.
        assertSame(photo, closed.single())
    }

    @Test
    fun brushStillStartsFromTheCutOutWhenTheShapeListFails() {
        open("API%2Fno_such_list.json")
        assertTrue(view.mListShape.isEmpty())
        val result = apply()
        assertEquals(photo.getPixel(30, 35), result.getPixel(30, 35))
        assertNotEquals(photo.getPixel(5, 5), result.getPixel(5, 5))
    }
}
