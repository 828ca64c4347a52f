/*
 * Drives six editor panels under Robolectric with native graphics and checks the bitmaps they
 * return against a small synthetic picture whose regions are known. Each test shows a panel as the
 * activity's content and registers a listener that stores the applied bitmap in result and counts
 * closes in closed. It then clicks or touches the panel's synthetic view properties and reads
 * single pixels. The main looper is idled after a panel is shown, and after some bitmaps are set,
 * so posted layout and setup work has run before any click.
 */
package g3.module

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import g3.module.bodytunermagic.BodyTunerListener
import g3.module.bodytunermagic.BodyTunerView
import g3.module.colorsplash.ui.ColorSplashView
import g3.module.dripphoto.ui.DripMagicView
import g3.module.mirror.MirrorMagicView
import g3.module.mirror.callback.IMirrorListener
import g3.module.slimmagic.SlimMagicView
import g3.module.tonemagic.view.ToneView
import kotlinx.android.synthetic.main.body_tuner_view.view.*
import kotlinx.android.synthetic.main.color_splash_view.view.*
import kotlinx.android.synthetic.main.drip_magic_view.view.*
import kotlinx.android.synthetic.main.mirror_magic_view.view.*
import kotlinx.android.synthetic.main.slim_magic_view.view.*
import kotlinx.android.synthetic.main.tone_view.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The editor's drip, colour splash, slim, tone, body tuner and mirror panels. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShapeAndColourPanelsTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets a fresh activity and
     * fresh result and closed values.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val attrs = Robolectric.buildAttributeSet().build()
    /**
     * Holds the last bitmap any apply callback delivered and stays null while none has arrived,
     * which the mirror test relies on.
     */
    private var result: Bitmap? = null
    private var closed = 0

    /** 60x90, blue, with a red block (the "person") at x 20..39, y 30..59 and a green mark at x 5..9, y 10..19. */
    private val picture = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888).apply {
        eraseColor(Color.BLUE)
        // The regions do not overlap, and every pixel outside them keeps the blue from eraseColor.
        for (x in 0 until 60) for (y in 0 until 90) {
            if (x in 20..39 && y in 30..59) setPixel(x, y, Color.RED) else if (x in 5..9 && y in 10..19) setPixel(x, y, Color.GREEN)
        }
    }

    /**
     * Makes the view the activity's content and runs pending main-looper tasks, so the view is
     * measured and laid out before its size or children are used.
     */
    private fun <T : View> show(view: T): T {
        activity.setContentView(view)
        shadowOf(Looper.getMainLooper()).idle()
        return view
    }

    /**
     * Sends only an ACTION_DOWN at (x, y) in the view's own coordinates, with no move or up event.
     */
    private fun touch(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    }

    private fun isGrey(c: Int) = Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c)

    @Test
    fun dripSetsThePersonOverTheChosenColourWithADripBelow() {
        val view = show(DripMagicView(activity, attrs))
        view.setDripListener(object : DripMagicView.DripListener {
            override fun onSaveDrip(bitmap: Bitmap) { result = bitmap }
            override fun onCloseDrip() { closed++ }
        })
        view.setBitmap(picture)
        // Idling after setBitmap lets work the panel posts for the new picture finish before a
        // colour is chosen.
        shadowOf(Looper.getMainLooper()).idle()
        view.dripColor3.performClick()
        view.dripApply.performClick()
        val chosen = activity.getColor(g3.photoeditor.photomaker.R.color.drip_color_3)
        // (50, 5) is background above and to the right of the block, so the chosen colour replaces
        // the blue there; (30, 45) is inside the block and stays red.
        assertEquals(chosen, result!!.getPixel(50, 5))
        assertEquals(Color.RED, result!!.getPixel(30, 45))
        // Row 61 lies just under the block, which ends at y 59; the drip there is neither the
        // chosen colour nor the old blue, and it has less red than the chosen colour.
        val below = result!!.getPixel(30, 61)
        assertTrue(below != chosen && below != Color.BLUE && Color.red(below) < Color.red(chosen))
        // Long and short drips side by side.
        assertEquals(below, result!!.getPixel(30, 70))
        assertEquals(chosen, result!!.getPixel(35, 70))
        assertEquals(chosen, result!!.getPixel(30, 88))
    }

    @Test
    fun colourSplashKeepsColourOnlyWherePainted() {
        val view = show(ColorSplashView(activity, attrs))
        view.setColorSplashListener(object : ColorSplashView.ColorSplashListener {
            override fun onClose() { closed++ }
            override fun onApply(bitmap: Bitmap) { result = bitmap }
        })
        view.setBitmap(picture, 0)
        // A single touch at the middle of splashImage; the asserts expect it to bring the colour
        // back at (30, 45) in the block, while the background at (50, 5) and the green mark at (7,
        // 15) turn grey.
        touch(view.splashImage, view.splashImage.width / 2f, view.splashImage.height / 2f)
        view.splashApply.performClick()
        assertEquals(Color.RED, result!!.getPixel(30, 45))
        assertTrue(isGrey(result!!.getPixel(50, 5)) && isGrey(result!!.getPixel(7, 15)))
        // The grey brush paints the grey back.
        view.splashMode.performClick()
        touch(view.splashImage, view.splashImage.width / 2f, view.splashImage.height / 2f)
        view.splashApply.performClick()
        assertTrue(isGrey(result!!.getPixel(30, 45)))
    }

    @Test
    fun slimNarrowsTheChosenBand() {
        val view = show(SlimMagicView(activity, attrs))
        view.setSlimListener(object : SlimMagicView.SlimListener {
            override fun onCloseSlim() { closed++ }
            override fun onApplySlim(bitmap: Bitmap) { result = bitmap }
        })
        view.setBitmap(picture)
        view.slimAmount.progress = 100
        view.slimApply.performClick()
        // The band is the middle third, x 20..39 (the block), narrowed to half.
        assertEquals(50, result!!.width)
        assertEquals(Color.GREEN, result!!.getPixel(7, 15))
        assertEquals(Color.RED, result!!.getPixel(25, 45))
        // After the band loses 10 columns, old x 42 lands on x 32, so it is background blue; x 25
        // falls inside the squeezed block, which now spans 20..29.
        assertEquals(Color.BLUE, result!!.getPixel(32, 45))
        // At the left end the band is x 0..19: the mark and the block move left.
        view.slimPlace.progress = 0
        view.slimApply.performClick()
        // The band 0..19 shrinks to 0..9, so the mark at 5..9 moves to about 2.5..4.5 and x 3 is
        // green; x 6 shows old x 12, which is blue; the block, once 20..39, now starts at x 10.
        assertEquals(Color.GREEN, result!!.getPixel(3, 15))
        assertEquals(Color.BLUE, result!!.getPixel(6, 15))
        assertEquals(Color.RED, result!!.getPixel(12, 45))
    }

    @Test
    fun toneColoursThePhotoByTheSlider() {
        val view = show(ToneView(activity, attrs))
        view.setToneListener(object : ToneView.ToneListener {
            override fun onCloseTone() { closed++ }
            override fun onApplyTone(bitmap: Bitmap) { result = bitmap }
        })
        view.setBitmap(picture)
        // With the slider untouched, apply returns a bitmap equal to the input.
        view.toneApply.performClick()
        assertTrue(result!!.sameAs(picture))
        // At 120, red becomes (127, 38, 0) and blue becomes (0, 14, 127); these exact values pin
        // down the tone mapping.
        view.toneSeekBar.progress = 120
        view.toneApply.performClick()
        assertEquals(Color.rgb(127, 38, 0), result!!.getPixel(30, 45))
        assertEquals(Color.rgb(0, 14, 127), result!!.getPixel(50, 5))
    }

    @Test
    fun bodyTunerStretchesTheChosenBand() {
        val view = show(BodyTunerView(activity, attrs))
        view.setOnBodyListener(object : BodyTunerListener {
            override fun onCloseBodyTuner() { closed++ }
            override fun onApplyBodyTuner(bitmap: Bitmap) { result = bitmap }
        })
        view.setBitmap(picture)
        // Stretching the 30-row band to 45 rows gives a height of 90 - 30 + 45 = 105; the block
        // now fills y 30..74, which is why y 72 is red and y 77 is blue.
        view.bodyAmount.progress = 100
        view.bodyApply.performClick()
        // The band is y 30..59 (the block), stretched to 45 rows.
        assertEquals(105, result!!.height)
        assertEquals(Color.BLUE, result!!.getPixel(30, 28))
        assertEquals(Color.RED, result!!.getPixel(30, 72))
        assertEquals(Color.BLUE, result!!.getPixel(30, 77))
        // Progress 0 squeezes the band to 15 rows, giving a height of 90 - 30 + 15 = 75.
        view.bodyAmount.progress = 0
        view.bodyApply.performClick()
        assertEquals(75, result!!.height)
    }

    @Test
    fun mirrorReflectsTheChosenHalf() {
        val view = show(MirrorMagicView(activity, attrs))
        view.setMirrorListener(object : IMirrorListener {
            override fun onCloseClick() { closed++ }
            override fun onApplyClick(bitmap: Bitmap) { result = bitmap }
        })
        view.setPathImage(picture)
        // No side has been chosen yet, so apply delivers nothing and result stays null.
        view.mirrorApply.performClick()
        assertEquals(null, result)
        view.mirrorLeft.performClick()
        view.mirrorApply.performClick()
        // Left reflects the left half onto the right: the mark at x 5..9 maps to 59 - x = 50..54,
        // so x 52 is green.
        assertEquals(Color.GREEN, result!!.getPixel(52, 15))
        view.mirrorRight.performClick()
        view.mirrorApply.performClick()
        // Right copies the right half, which has no mark, over the left, so (7, 15) turns blue.
        assertEquals(Color.BLUE, result!!.getPixel(7, 15))
        view.mirrorTop.performClick()
        view.mirrorApply.performClick()
        // Top reflects rows 10..19 to 89 - y = 70..79, so (7, 75) is green; Bottom then covers the
        // top half, and the mark disappears.
        assertEquals(Color.GREEN, result!!.getPixel(7, 75))
        view.mirrorBottom.performClick()
        view.mirrorApply.performClick()
        assertEquals(Color.BLUE, result!!.getPixel(7, 15))
    }

    @Test
    fun closeCallsTheListenersClose() {
        // These panels are built but never shown and get no bitmap, so their close buttons must
        // work before any picture is loaded.
        val drip = DripMagicView(activity, attrs).apply {
            setDripListener(object : DripMagicView.DripListener {
                override fun onSaveDrip(bitmap: Bitmap) {}
                override fun onCloseDrip() { closed++ }
            })
        }
        drip.dripClose.performClick()
        val splash = ColorSplashView(activity, attrs).apply {
            setColorSplashListener(object : ColorSplashView.ColorSplashListener {
                override fun onClose() { closed++ }
                override fun onApply(bitmap: Bitmap) {}
            })
        }
        splash.splashClose.performClick()
        val slim = SlimMagicView(activity, attrs).apply {
            setSlimListener(object : SlimMagicView.SlimListener {
                override fun onCloseSlim() { closed++ }
                override fun onApplySlim(bitmap: Bitmap) {}
            })
        }
        slim.slimClose.performClick()
        val tone = ToneView(activity, attrs).apply {
            setToneListener(object : ToneView.ToneListener {
                override fun onCloseTone() { closed++ }
                override fun onApplyTone(bitmap: Bitmap) {}
            })
        }
        tone.toneClose.performClick()
        val body = BodyTunerView(activity, attrs).apply {
            setOnBodyListener(object : BodyTunerListener {
                override fun onCloseBodyTuner() { closed++ }
                override fun onApplyBodyTuner(bitmap: Bitmap) {}
            })
        }
        body.bodyClose.performClick()
        val mirror = MirrorMagicView(activity, attrs).apply {
            setMirrorListener(object : IMirrorListener {
                override fun onCloseClick() { closed++ }
                override fun onApplyClick(bitmap: Bitmap) {}
            })
        }
        mirror.mirrorClose.performClick()
        // Each of the six close clicks raises the shared counter exactly once.
        assertEquals(6, closed)
    }
}
