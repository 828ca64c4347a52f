/*
 * Drives the beauty editor on generated photos, blue with a red left quarter, so position and
 * orientation can be read from single pixels. open loads a photo and waits for bitmapOrigin, and
 * tool finds the tab that lists a tool and taps it. Checks compare bitmapOrigin, which undo and
 * redo move through, with the bitmap imgThumbBeauty shows. Tests cover the watermark under the VIP
 * flag, size capping, tools opened by category, panels with back, apply and close, rotate and
 * flips, history, saving, picking stickers and people, locked items and leaving.
 */
package g3.photoeditor.photomaker.magic.beauty

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.orhanobut.hawk.Hawk
import g3.photoeditor.photomaker.AppConst
import g3.photoeditor.photomaker.R
import g3.module.backgroundchanger.reskin.dialog.ConstanceBGChangeV3
import g3.photoeditor.photomaker.magic.activity.DirectPickImageActivity
import g3.photoeditor.photomaker.magic.activity.SaveBeautyActivity
import g3.photoeditor.photomaker.magic.adapter.ItemMagicAdapter
import g3.photoeditor.photomaker.magic.data.config.ConfigBeauty
import g3.photoeditor.photomaker.magic.data.entities.ItemKey
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.magic.utils.PanelTestKit
import g3.photoeditor.photomaker.magic.vip.InApp
import g3.photoeditor.photomaker.runLooper
import g3.photoeditor.photomaker.tap
import g3.photoeditor.photomaker.waitUntil
import kotlinx.android.synthetic.main.activity_beauty_editor.*
import kotlinx.android.synthetic.main.activity_bgchange_bg_detail.*
import kotlinx.android.synthetic.main.glitch_view.*
import kotlinx.android.synthetic.main.slim_magic_view.*
import kotlinx.android.synthetic.main.sticker_only_view.*
import kotlinx.android.synthetic.main.text_only_view.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BeautyEditorActivityTest {
    /**
     * Each test's photos go to a fresh temporary folder, which is removed after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        Hawk.init(app).build()
        // PanelTestKit starts the server the panels read from, and tearDown stops it.
        server = PanelTestKit.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
        // Reset after each test, so a test that turns VIP on cannot leak it into the next one.
        InApp.setPaidForTest(false)
    }

    /** A w x h photo, blue with a red left quarter, written as a PNG file. */
    private fun photo(w: Int = 400, h: Int = 300): String {
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // Red covers x from 0 to w/4 - 1 over the full height; for a 400 x 300 photo that is x 0
        // to 99.
        for (x in 0 until w / 4) for (y in 0 until h) bitmap.setPixel(x, y, Color.RED)
        return save(bitmap)
    }

    private fun save(bitmap: Bitmap): String {
        val file = folder.newFile()
        // PNG keeps the exact colours that the single-pixel checks depend on.
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    private fun open(path: String = photo(), cate: String? = null): BeautyEditorActivity {
        val intent = Intent(app, BeautyEditorActivity::class.java).putExtra(ConstantMagic.PATH_BEAUTY, path)
        if (cate != null) intent.putExtra(ConstantMagic.BEAUTY_CATE, cate)
        val editor = Robolectric.buildActivity(BeautyEditorActivity::class.java, intent).setup().get()
        // The photo loads asynchronously, and bitmapOrigin stays null until it does.
        waitUntil { editor.bitmapOrigin != null }
        // 600 ms of looper time lets a panel opened by the category finish appearing.
        runLooper(600)
        return editor
    }

    private fun BeautyEditorActivity.shown() = (imgThumbBeauty.drawable as BitmapDrawable).bitmap

    /**
     * Kept in the same order as tabViews, so an index into one picks the matching view in the
     * other.
     */
    private val tabs = listOf(ItemKey.TAB_BEAUTY, ItemKey.TAB_RE_TOUCH, ItemKey.TAB_ADD, ItemKey.TAB_CREATIVE, ItemKey.TAB_EDIT)

    private fun BeautyEditorActivity.tabViews() = listOf(mgBeautyEditorLayoutTabBeauty, mgBeautyEditorLayoutTabRetouch,
        mgBeautyEditorLayoutTabAdd, mgBeautyEditorLayoutTabCreative, mgBeautyEditorLayoutTabEdit)

    /** Taps the tab that lists [key], then the tool. */
    private fun BeautyEditorActivity.tool(key: ItemKey) {
        // Picks the first tab whose config lists the key. If no tab does, the index is -1 and
        // tabViews()[-1] fails.
        val tab = tabs.indexOfFirst { t -> ConfigBeauty().getListItemBeauty(t).any { it.key == key } }
        tabViews()[tab].performClick()
        val position = ConfigBeauty().getListItemBeauty(tabs[tab]).indexOfFirst { it.key == key }
        // Scrolling first makes the row exist, so its view holder can be found.
        rcViewItem.scrollToPosition(position)
        runLooper(100)
        rcViewItem.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        runLooper(600)
    }

    /**
     * Counts the pixels with any opacity, that is, the drawn part of the mask.
     */
    private fun visibleCount(mask: Bitmap) =
        IntArray(mask.width * mask.height).also { mask.getPixels(it, 0, mask.width, 0, 0, mask.width, mask.height) }
            .count { Color.alpha(it) > 0 }

    @Test
    fun opensThePhotoWithTheWatermarkForANonVipUser() {
        val editor = open()
        assertEquals(400 to 300, editor.shown().width to editor.shown().height)
        val mask = (editor.imgMaskLogo.drawable as BitmapDrawable).bitmap
        // For a 300 px high photo, logo is 33, so more than 544 mask pixels (half of 33 x 33) must
        // be drawn, while the top-left corner stays clear.
        val logo = (300 * 0.111).toInt()
        assertTrue(visibleCount(mask) > logo * logo / 2)
        assertEquals(Color.TRANSPARENT, mask.getPixel(0, 0))
        assertEquals(View.VISIBLE, editor.rlCloseWaterMark.visibility)

        InApp.setPaidForTest(true)
        val vip = open()
        // With the flag on, the mask is fully transparent and the close-watermark button is
        // hidden.
        assertEquals(0, visibleCount((vip.imgMaskLogo.drawable as BitmapDrawable).bitmap))
        assertEquals(View.GONE, vip.rlCloseWaterMark.visibility)
    }

    @Test
    fun capsTheLongerSideAt3840EvenWhenTheImageIsBothWideAndTall() {
        val wideAndTall = open(photo(3900, 4000)).bitmapOrigin!!
        // Scaling 4000 to 3840 is a factor of 0.96, which takes 3900 to 3744. The same factor
        // turns 4000 x 2000 into 3840 x 1920.
        assertEquals(3744 to 3840, wideAndTall.width to wideAndTall.height)
        val wide = open(photo(4000, 2000)).bitmapOrigin!!
        assertEquals(3840 to 1920, wide.width to wide.height)
    }

    @Test
    fun aCategoryOpensItsToolAtOnceAndOthersOpenNone() {
        assertEquals(View.VISIBLE, open(cate = ConstantMagic.TYPE_BEAUTY_SLIM).slimMagicView.visibility)
        assertEquals(View.VISIBLE, open(cate = ConstantMagic.TYPE_BEAUTY_GLITCH).glitchViewMagic.visibility)
        // The background list opens the background panel; the collage list, which has no panel, does not.
        assertEquals(View.VISIBLE, open(cate = ConstantMagic.TYPE_BEAUTY_LIST_BACKGROUND).viewBgChange.visibility)
        assertEquals(View.GONE, open(cate = ConstantMagic.TYPE_BEAUTY_LIST_COLLAGE).viewBgChange.visibility)
        val spiral = open(cate = ConstantMagic.TYPE_BEAUTY_SPIRAL)
        // The spiral category shows either of two views, so either one counts.
        waitUntil { spiral.mSpiralCustomView.visibility == View.VISIBLE || spiral.mFocusBeautyCustomView.visibility == View.VISIBLE }
        val plain = open(cate = ConstantMagic.TYPE_BEAUTY_FILTER)
        // A filter category opens none of these panels.
        assertTrue(listOf(plain.slimMagicView, plain.glitchViewMagic, plain.toneView).all { it.visibility == View.GONE })
    }

    @Test
    fun eachTabListsItsToolsAndATappedToolOpensItsPanelWhoseApplyEntersTheHistory() {
        val editor = open()
        for ((tab, view) in tabs.zip(editor.tabViews())) {
            view.performClick()
            val adapter = editor.rcViewItem.adapter as ItemMagicAdapter
            // Binds a fresh holder at each position to read every label, not only the rows laid
            // out on screen.
            val names = (0 until adapter.itemCount).map {
                adapter.createViewHolder(editor.rcViewItem, 0).also { h -> adapter.bindViewHolder(h, it) }.textView.text.toString()
            }
            // The labels must equal the config's names for that tab, in order.
            assertEquals(ConfigBeauty().getListItemBeauty(tab).map { app.getString(it.name) }, names)
        }
        val before = editor.bitmapOrigin
        editor.tool(ItemKey.SLIM)
        editor.slimApply.performClick()
        runLooper(600)
        assertEquals(View.GONE, editor.slimMagicView.visibility)
        // Apply replaces bitmapOrigin with a new bitmap, and that bitmap is the one shown.
        assertNotSame(before, editor.bitmapOrigin)
        assertSame(editor.bitmapOrigin, editor.shown())
        editor.tool(ItemKey.SLIM)
        val applied = editor.bitmapOrigin
        editor.slimClose.performClick()
        assertEquals(View.GONE, editor.slimMagicView.visibility)
        // Close keeps the bitmap that was current before the panel opened.
        assertSame(applied, editor.bitmapOrigin)
    }

    @Test
    fun everyToolOpensItsPanelAndBackClosesItWhileCloneEditsAtOnce() {
        val editor = open(save(PanelTestKit.picture()))
        // STYLE and CARTOON share the same panel.
        val panels = editor.run {
            mapOf(ItemKey.SKIN to spinKitView, ItemKey.SLIM to slimMagicView, ItemKey.BODY_TUNER to bodyTunerView,
                ItemKey.HEAD to creativeHeadView, ItemKey.EYE to bodyEyeResizeView, ItemKey.TONE to toneView,
                ItemKey.EFFECT to effectViewMagic, ItemKey.ADJUST to mAdjustCustomView, ItemKey.FOCUS to foFocusView,
                ItemKey.COLOR_SPLASH to colorSplashView, ItemKey.PORTRAIT to portraitMagicView,
                ItemKey.STICKER to onlyStickerMagicViewLayout, ItemKey.TEXT to onlyTextMagicViewLayout, ItemKey.BRUSH to brushViewMagic,
                ItemKey.BACKGROUND to viewBgChange, ItemKey.DOUBLE_EXPOSURE to deDoubleExposureView, ItemKey.STYLE to cropCartoonView,
                ItemKey.CARTOON to cropCartoonView, ItemKey.GLITCH to glitchViewMagic, ItemKey.SKETCH to sketchViewMagic,
                ItemKey.DRIP to dripMagicView, ItemKey.DISPERSION to mDispersionCustomView, ItemKey.MIRROR to viewMirrorMagic,
                ItemKey.CROP to viewCropImage)
        }
        for ((key, panel) in panels) {
            editor.tool(key)
            assertEquals(key.name, View.VISIBLE, panel.visibility)
            editor.onBackPressed()
            runLooper(600)
            assertEquals(key.name, View.GONE, panel.visibility)
            // Back must close each panel without an alert asking first. The key name labels any
            // failure.
            assertEquals(key.name, null, ShadowDialog.getLatestDialog()?.let { shadowOf(it as android.app.AlertDialog).message })
        }
        val before = editor.bitmapOrigin
        // Clone edits at once with no panel. The wait ends when a new bitmap exists and the
        // loading view is hidden.
        editor.tool(ItemKey.CLONE)
        waitUntil { editor.bitmapOrigin !== before && editor.llViewLoadingBeauty.visibility == View.GONE }
        tap(editor.imgUndoBeauty)
        // One undo brings back the very bitmap from before the clone.
        assertSame(before, editor.bitmapOrigin)
    }

    @Test
    fun rotateAndFlipsChangeThePhotoAtOnce() {
        val editor = open()
        editor.tool(ItemKey.ROTATE)
        // The 400 x 300 photo becomes 300 x 400, and the red left band moves to the top rows, so
        // (0,0) is red.
        assertEquals(300 to 400, editor.shown().width to editor.shown().height)
        assertEquals(Color.RED, editor.shown().getPixel(0, 0))
        editor.tool(ItemKey.FLIP_V)
        // The vertical flip moves the red band to the bottom rows, 300 to 399.
        assertEquals(Color.RED, editor.shown().getPixel(0, 399))
        assertEquals(Color.BLUE, editor.shown().getPixel(0, 0))
        editor.tool(ItemKey.FLIP_H)
        // The horizontal flip mirrors the columns. The band spans the full width, so (299,399) is
        // still red.
        assertEquals(Color.RED, editor.shown().getPixel(299, 399))
    }

    @Test
    fun undoAndRedoStopAtTheEndsOfTheHistoryAndHoldShowsTheFirst() {
        val editor = open()
        val first = editor.bitmapOrigin
        editor.tool(ItemKey.ROTATE)
        val second = editor.bitmapOrigin
        editor.tool(ItemKey.FLIP_H)
        val third = editor.bitmapOrigin
        val t = SystemClock.uptimeMillis()
        // While the view is held down it shows the first bitmap of the history, and lifting shows
        // the current one again.
        editor.imgShowViewDefault.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertSame(first, editor.shown())
        editor.imgShowViewDefault.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertSame(third, editor.shown())

        // Only two edits exist, so the third undo does nothing and the first bitmap stays. Redo
        // stops at the third bitmap the same way.
        repeat(3) { tap(editor.imgUndoBeauty) }
        assertSame(first, editor.bitmapOrigin)
        repeat(3) { tap(editor.imgRedoBeauty) }
        assertSame(third, editor.bitmapOrigin)
        // A new edit after an undo drops what could have been redone.
        tap(editor.imgUndoBeauty)
        assertSame(second, editor.bitmapOrigin)
        editor.tool(ItemKey.FLIP_V)
        val fourth = editor.bitmapOrigin
        // A new edit leaves nothing to redo, so redo keeps fourth, and undo goes back to second,
        // not third.
        tap(editor.imgRedoBeauty)
        assertSame(fourth, editor.bitmapOrigin)
        tap(editor.imgUndoBeauty)
        assertSame(second, editor.bitmapOrigin)
    }

    private fun saved(editor: BeautyEditorActivity): Bitmap {
        // Taken before saving, so the file name, a timestamp, can be no earlier than this.
        val start = System.currentTimeMillis()
        tap(editor.txtSaveBeauty)
        val next = shadowOf(editor).nextStartedActivity
        assertEquals(SaveBeautyActivity::class.java.name, next.component!!.className)
        val file = File(next.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")!!)
        assertEquals(AppConst.FOLDER_SAVE_PHOTO, file.parent)
        // The name must be only digits plus .jpg, and those digits must be at least the start time
        // in milliseconds.
        assertTrue(file.name.matches(Regex("\\d+\\.jpg")) && file.name.removeSuffix(".jpg").toLong() >= start)
        return BitmapFactory.decodeFile(file.path)
    }

    @Test
    fun saveWritesTheFullSizeJpegWithTheWatermarkOnlyForANonVipUserAndOpensTheSaveScreen() {
        val plain = saved(open(photo(1200, 900)))
        assertEquals(1200 to 900, plain.width to plain.height)
        // The watermark sits in the bottom-right corner, inset by 4 dp (8 px here).
        val c = plain.getPixel(1200 - 8 - 50, 900 - 8 - 50)
        // The photo is blue at (1142, 842), so a high red value there can only come from the
        // watermark.
        assertTrue(Color.red(c) > 150 && Color.blue(c) < 200)

        InApp.setPaidForTest(true)
        val vip = saved(open(photo(1200, 900)))
        val v = vip.getPixel(1200 - 8 - 50, 900 - 8 - 50)
        // For a VIP user the same pixel keeps the photo's blue.
        assertTrue(Color.red(v) < 60 && Color.blue(v) > 200)
    }

    private fun pickedFrom(editor: BeautyEditorActivity, path: String) {
        val pick = shadowOf(editor).nextStartedActivityForResult
        // Pick requests from the editor use code 110 and single-photo mode.
        assertEquals(DirectPickImageActivity::class.java.name to 110, pick.intent.component!!.className to pick.requestCode)
        assertEquals("PICK_A_PHOTO", pick.intent.getStringExtra("KEY_PICK_IMAGE"))
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(path)))
    }

    @Test
    fun theStickerImageAndTheAddedPeopleComeFromThePicker() {
        val editor = open(cate = ConstantMagic.TYPE_BEAUTY_STICKER)
        editor.txtStickerOnlyPhoto.performClick()
        // A 90 x 90 two-colour photo becomes the sticker.
        pickedFrom(editor, photo(90, 90))
        // The photo is blue at both (160,150) and (260,150), so red at x = 160 can only come from
        // the sticker placed near the centre (200,150).
        waitUntil { editor.layerStickerOnly.getResult()!!.getPixel(200 - 50 + 10, 150) == Color.RED }
        editor.txtStickerOnlyApply.performClick()
        runLooper(600)
        // After apply the sticker is part of bitmapOrigin, and x = 260 still shows the photo's
        // blue.
        assertEquals(Color.RED, editor.bitmapOrigin!!.getPixel(200 - 50 + 10, 150))
        assertEquals(Color.BLUE, editor.bitmapOrigin!!.getPixel(200 + 50 + 10, 150))

        // The background category takes image and human paths instead of PATH_BEAUTY.
        val background = Robolectric.buildActivity(BeautyEditorActivity::class.java, Intent(app, BeautyEditorActivity::class.java)
            .putExtra(ConstantMagic.BEAUTY_CATE, ConstantMagic.TYPE_BEAUTY_BACKGROUND)
            .putExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_IMAGE, photo(200, 100))
            .putExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_HUMAN, photo(200, 100))).setup().get()
        waitUntil { background.bitmapOrigin != null }
        // bitmapOrigin comes from the image path, which is 200 px wide.
        assertEquals(200, background.bitmapOrigin!!.width)
        assertEquals(View.VISIBLE, background.bGChangeDetailV3.visibility)
        tap(background.uiEditAddPeople)
        pickedFrom(background, photo(90, 90))
        // This panel's back button finishes an editor opened on the background category.
        tap(background.uiEditBack)
        assertTrue(background.isFinishing)
    }

    @Test
    fun stickerAndTextPanelsCloseAtOneApplyOrCloseButBackFirstLetsTheAddedOneGo() {
        val editor = open()
        val first = editor.bitmapOrigin!!
        /** Opens the panel and adds a sticker or a text, picked as added. */
        fun add(key: ItemKey) = editor.run {
            tool(key)
            // Text needs only typed text, not a picked item.
            if (key == ItemKey.TEXT) return@run edtTextOnly.setText("Hi")
            PanelTestKit.tapItem(onlyStickerMagicViewRoot, R.id.rvStickerOnly, 0)
            // Waits until the sticker layer's result differs from the photo, which means the
            // sticker has been drawn.
            waitUntil { !layerStickerOnly.getResult()!!.sameAs(first) }
        }
        editor.run { listOf(Triple(ItemKey.STICKER, onlyStickerMagicViewLayout, txtStickerOnlyClose to txtStickerOnlyApply),
            Triple(ItemKey.TEXT, onlyTextMagicViewLayout, txtTextOnlyClose to txtTextOnlyApply)) }.forEach { (key, panel, buttons) ->
            for (button in buttons.toList()) {
                // Each button is tried once with a freshly added item: close first, then apply.
                add(key)
                button.performClick()
                runLooper(600)
                assertEquals(key.name, View.GONE, panel.visibility)
            }
            // Close left the photo as it was, Apply put the item on it as one step of the history.
            assertFalse(editor.bitmapOrigin!!.sameAs(first))
            assertSame(editor.bitmapOrigin, editor.shown())
            tap(editor.imgUndoBeauty)
            // One undo restores the original, so apply added exactly one history step and close
            // added none.
            assertSame(first, editor.bitmapOrigin)
        }
        add(ItemKey.STICKER)
        editor.onBackPressed()
        // Back with a sticker added keeps the panel open, unlike back on a panel with nothing
        // added.
        assertEquals(View.VISIBLE, editor.onlyStickerMagicViewLayout.visibility)
    }

    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        // Lets the work posted by the click run.
        runLooper(100)
    }

    /**
     * Taps child 2 of the glitch looks, which is locked for a non-VIP user, and returns the latest
     * dialog, or null if none was shown.
     */
    private fun lockDialog(editor: BeautyEditorActivity): AlertDialog? {
        (editor.glitchLayoutLooks.getChildAt(2)).performClick()
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    @Test
    fun lockedToolsAndTheWatermarkStayUntilTheTestMakesTheUserVip() {
        val editor = open(cate = ConstantMagic.TYPE_BEAUTY_GLITCH)
        editor.rlCloseWaterMark.performClick()
        // While the store answers unpaid, the watermark button stays.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not paid"))
        assertEquals(View.VISIBLE, editor.rlCloseWaterMark.visibility)

        // After the positive button, a new tap still asks, so that button unlocks nothing.
        lockDialog(editor)!!.press(DialogInterface.BUTTON_POSITIVE)
        // Reset so that getLatestDialog sees only a dialog shown by the next tap.
        ShadowDialog.reset()
        assertTrue(lockDialog(editor)!!.isShowing)
        ShadowToast.reset()
        lockDialog(editor)!!.press(DialogInterface.BUTTON_NEUTRAL)
        // The neutral button asks the store for the subscription, and the toast starts with that
        // key.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("subscription"))
        ShadowDialog.reset()

        InApp.setPaidForTest(true)
        // Even with the flag on, one more tap still asks. Its neutral answer then unlocks, so the
        // next tap opens no dialog and the watermark button hides.
        lockDialog(editor)!!.press(DialogInterface.BUTTON_NEUTRAL)
        ShadowDialog.reset()
        assertEquals(null, lockDialog(editor))
        assertEquals(View.GONE, editor.rlCloseWaterMark.visibility)
    }

    @Test
    fun backClosesTheOpenPanelThenAsksBeforeLeaving() {
        val editor = open(cate = ConstantMagic.TYPE_BEAUTY_SLIM)
        // The first back only closes the panel the category opened.
        editor.onBackPressed()
        assertEquals(View.GONE, editor.slimMagicView.visibility)
        assertFalse(editor.isFinishing)
        editor.onBackPressed()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // Negative keeps the editor open, while positive on the next ask finishes it.
        ask.press(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(editor.isFinishing)
        editor.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).press(DialogInterface.BUTTON_POSITIVE)
        assertTrue(editor.isFinishing)
    }
}
