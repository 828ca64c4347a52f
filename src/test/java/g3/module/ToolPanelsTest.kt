/*
 * Exercises six tool panels under Robolectric with native graphics and a stub server built from
 * stubs/data, checking pixels of the bitmap each apply returns. Every panel is shown as the
 * activity's content and given a listener that stores results and counts closes and VIP prompts.
 * Each is then driven by clicks, seek bars or touches. Panels whose items load off the main thread
 * are polled with waitFor, which keeps idling the main looper. The last test checks that a locked
 * glitch look and a locked effect prompt for VIP and are not applied until unlockVip(true).
 */
package g3.module

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.xinlan.imageeditlibrary.editimage.view.SkinView
import g3.module.brush.ui.view.BrushViewMagic
import g3.module.cameraglitch.ui.activity.ImageGlitchView
import g3.module.cameraglitch.util.Utils
import g3.module.effect.untils.EffectConstantMagic
import g3.module.effect.view.EffectViewMagic
import g3.module.libpotrait.ui.view.PortraitMagicView
import g3.module.sketch.SketchView
import kotlinx.android.synthetic.main.brush_view_magic.view.*
import kotlinx.android.synthetic.main.effect_item_magic.view.*
import kotlinx.android.synthetic.main.effect_view_magic.view.*
import kotlinx.android.synthetic.main.glitch_view.view.*
import kotlinx.android.synthetic.main.portrait_view.view.*
import kotlinx.android.synthetic.main.sketch_view.view.*
import kotlinx.android.synthetic.main.skin_view.view.*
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

/** The editor's effect, glitch, sketch, skin, brush and portrait panels, then their locks. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToolPanelsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val attrs = Robolectric.buildAttributeSet().build()
    private lateinit var server: StubServer
    private var result: Bitmap? = null
    private var closed = 0
    /**
     * Counts VIP prompts from onShowVip and onShowDialog; the lock test checks that the count
     * stops growing once a panel is unlocked.
     */
    private var locks = 0

    @Before
    fun setUp() {
        // A new stub server is started for each test and stopped again in tearDown.
        server = StubServer(File("stubs/data"))
        // Set in setUp so the value is in place before any test builds an effect panel.
        EffectConstantMagic.setUrlFrame("folder")
    }

    @After
    fun tearDown() = server.stop()

    private fun <T : View> show(panel: T): T = panel.also { activity.setContentView(it); idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms each round (about 5 s in
     * all), so callbacks posted by background loading get to run; fails with AssertionError if
     * done never holds.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) { if (done()) return; idle(); Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    /**
     * Builds a 40 x 40 picture whose pixel at (x, y) is color(x, y).
     */
    private fun picture(color: (Int, Int) -> Int) = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply {
        for (x in 0 until 40) for (y in 0 until 40) setPixel(x, y, color(x, y))
    }

    /**
     * The cast throws if the drawable is not a BitmapDrawable.
     */
    private fun ImageView.bitmap() = (drawable as BitmapDrawable).bitmap

    private fun effectPanel(input: Bitmap) = show(EffectViewMagic(activity, attrs)).apply {
        callbackEffect(object : EffectViewMagic.EffectClickListener {
            override fun onClickSave(bitmap: Bitmap) { result = bitmap }
            override fun onClose() { closed++ }
            override fun onShowVip() { locks++ }
        })
        onCreateEffect(activity, input)
        // The panel counts as ready when exactly two effect rows exist and both show a thumbnail.
        waitFor { effectLayoutItems.childCount == 2 && (0..1).all { effectLayoutItems.getChildAt(it).effectItemThumb.drawable != null } }
    }

    private fun glitchPanel(input: Bitmap) = show(ImageGlitchView(activity, attrs)).apply {
        setImageGlitchListener(object : ImageGlitchView.GlitchListener {
            override fun saveBitmap(bitmap: Bitmap) { result = bitmap }
            override fun closeGlitch() { closed++ }
            override fun onShowDialog() { locks++ }
        })
        setBitmap(input)
    }

    @Test
    fun effectIsScreenBlendedOverThePhoto() {
        val input = picture { _, _ -> Color.rgb(100, 100, 100) }
        val panel = effectPanel(input)
        panel.effectLayoutItems.getChildAt(0).performClick()
        panel.effectSeekBar.progress = 100
        panel.effectBtnApply.performClick()
        panel.effectBtnClose.performClick()
        // screen of grey 100 with the orange (255, 160, 0) of effect_magic_1.png
        val c = result!!.getPixel(20, 20)
        // Screen gives 255 - (255 - a)(255 - b) / 255: red stays 255; green is 255 - 155 * 95 /
        // 255 ≈ 197; blue is 255 - 155 * 255 / 255 = 100. The delta of 2 allows for rounding.
        assertEquals(255, Color.red(c))
        assertEquals(197f, Color.green(c).toFloat(), 2f)
        assertEquals(100, Color.blue(c))
        assertEquals(1, closed)
        assertEquals(0, locks)
    }

    @Test
    fun glitchShiftsTheColourChannels() {
        val panel = glitchPanel(picture { x, y -> Color.rgb(x * 6, y * 6, 255 - x * 6) })
        panel.glitchSeekBar.progress = 80
        panel.glitchBtnApply.performClick()
        panel.glitchBtnClose.performClick()
        // red comes from 8 px to the left, blue from 8 px to the right, green stays
        assertEquals(Color.rgb(12 * 6, 20 * 6, 255 - 28 * 6), result!!.getPixel(20, 20))
        assertEquals(1, closed)
    }

    @Test
    fun sketchTurnsThePhotoIntoGreyPencilLines() {
        val panel = show(SketchView(activity, attrs))
        panel.setListenerSketch(object : SketchView.SketchListener {
            override fun onSketchSuccess(bitmapResult: Bitmap) { result = bitmapResult }
            override fun onCloseSketch() { closed++ }
        })
        // A reddish left half and a bluish right half meet at x 20, so the only edge runs down
        // that column.
        panel.setBitmap(picture { x, _ -> if (x < 20) Color.rgb(200, 40, 40) else Color.rgb(40, 40, 200) })
        panel.sketchSeekBar.progress = 90
        panel.sketchBtnApply.performClick()
        panel.sketchBtnClose.performClick()
        // flat parts become white paper, the edge a grey pencil line
        assertEquals(Color.WHITE, result!!.getPixel(5, 20))
        assertEquals(Color.WHITE, result!!.getPixel(35, 20))
        val line = result!!.getPixel(20, 20)
        assertTrue(Color.red(line) < 255 && Color.red(line) == Color.green(line) && Color.green(line) == Color.blue(line))
        assertEquals(1, closed)
    }

    @Test
    fun skinIsSmoothedAndTheRestKept() {
        val panel = show(SkinView(activity, attrs))
        panel.setSkinBeautyListen(object : SkinView.SkinBeautyListener {
            override fun onCloseSkin() { closed++ }
            override fun onApplySkin(bitmap: Bitmap) { result = bitmap }
        })
        // A checkerboard of two skin tones fills x and y 10..29, so smoothing must change its
        // centre, while the blue border at (2, 2) must come back unchanged.
        val input = picture { x, y ->
            if (x in 10..29 && y in 10..29) {
                if ((x + y) % 2 == 0) Color.rgb(230, 170, 140) else Color.rgb(190, 130, 100)
            } else Color.rgb(30, 60, 200)
        }
        panel.setBitmap(input)
        panel.skinSeekBar.progress = 100
        panel.skinBtnApply.performClick()
        panel.skinBtnClose.performClick()
        assertNotEquals(input.getPixel(20, 20), result!!.getPixel(20, 20))
        assertEquals(input.getPixel(2, 2), result!!.getPixel(2, 2))
        assertEquals(1, closed)
    }

    @Test
    fun brushPaintsAStrokeInTheChosenColour() {
        val panel = show(BrushViewMagic(activity, attrs))
        panel.setBrushListener(object : BrushViewMagic.BrushMagicListener {
            override fun onSaveBrush(resultBitmap: Bitmap) { result = resultBitmap }
            override fun onCloseBrush() { closed++ }
        })
        panel.createBrush(picture { _, _ -> Color.WHITE })
        idle()
        // The asserts expect child 1 of the colour row to paint green.
        panel.brushLayoutColors.getChildAt(1).performClick()
        panel.brushSeekBar.progress = 30
        // The stroke's endpoints are given in bitmap coordinates and mapped through brushImg's
        // imageMatrix into view coordinates, so the touch lands on picture row 20 from x 5 to x
        // 35.
        val p = floatArrayOf(5f, 20.5f, 35f, 20.5f)
        panel.brushImg.imageMatrix.mapPoints(p)
        val t = SystemClock.uptimeMillis()
        // DOWN at the first point, then MOVE and UP at the second, draws one straight stroke.
        for ((action, i) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_MOVE to 2, MotionEvent.ACTION_UP to 2)) {
            panel.brushImg.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p[i], p[i + 1], 0))
        }
        panel.brushBtnApply.performClick()
        panel.brushBtnClose.performClick()
        assertEquals(Color.GREEN, result!!.getPixel(20, 20))
        // (20, 5) lies 15.5 px above the stroke and must stay white.
        assertEquals(Color.WHITE, result!!.getPixel(20, 5))
        assertEquals(1, closed)
    }

    @Test
    fun portraitBlursTheBackgroundBehindThePerson() {
        val panel = show(PortraitMagicView(activity, attrs))
        panel.setPortraitBeautyListen(object : PortraitMagicView.PortraitBeautyListener {
            override fun onClose() { closed++ }
            override fun onApply(bitmap: Bitmap) { result = bitmap }
        })
        // A red square at 14..25 stands for the person; the background alternates two greys by
        // row, so blurring it must change (2, 2).
        val input = picture { x, y ->
            if (x in 14..25 && y in 14..25) Color.RED else if (y % 2 == 0) Color.rgb(100, 100, 100) else Color.rgb(120, 120, 120)
        }
        panel.setBitmapOrigin(input)
        // Lets the panel finish work it posts after setBitmapOrigin before the slider is moved.
        idle()
        panel.portraitSeekBar.progress = 80
        panel.portraitBtnApply.performClick()
        panel.portraitBtnClose.performClick()
        assertEquals(Color.RED, result!!.getPixel(20, 20))
        assertNotEquals(input.getPixel(2, 2), result!!.getPixel(2, 2))
        assertEquals(1, closed)
    }

    @Test
    fun lockedChoicesAskForVipUntilUnlockVip() {
        val input = picture { x, y -> Color.rgb(x * 6, y * 6, 255 - x * 6) }
        val glitch = glitchPanel(input)
        // Look 2 is locked: clicking it prompts for VIP, and apply returns only the base
        // channelShift(input, 50), without that look.
        glitch.glitchLayoutLooks.getChildAt(2).performClick()
        glitch.glitchBtnApply.performClick()
        assertEquals(1, locks)
        assertTrue(result!!.sameAs(Utils.channelShift(input, 50)))
        // After unlockVip(true), the same click adds lineOffset on top of the shift and prompts no
        // more, so locks stays at 1.
        glitch.unlockVip(true)
        glitch.glitchLayoutLooks.getChildAt(2).performClick()
        glitch.glitchBtnApply.performClick()
        assertEquals(1, locks)
        assertTrue(result!!.sameAs(Utils.lineOffset(Utils.channelShift(input, 50), 50)))

        // A second panel in the same activity replaces the glitch panel as content; its second
        // effect row starts locked.
        val effect = effectPanel(input)
        val locked = effect.effectLayoutItems.getChildAt(1)
        assertEquals(View.VISIBLE, locked.effectItemLock.visibility)
        locked.performClick()
        assertEquals(2, locks)
        // A locked click leaves effectImg showing the very same input instance.
        assertSame(input, effect.effectImg.bitmap())
        effect.unlockVip(true)
        val opened = effect.effectLayoutItems.getChildAt(1)
        assertEquals(View.GONE, opened.effectItemLock.visibility)
        opened.performClick()
        assertEquals(2, locks)
        // Once unlocked, choosing the effect changes the displayed picture and asks for nothing.
        assertNotEquals(input.getPixel(20, 20), effect.effectImg.bitmap().getPixel(20, 20))
    }
}
