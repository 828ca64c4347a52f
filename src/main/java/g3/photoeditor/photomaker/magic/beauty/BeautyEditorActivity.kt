/*
 * Hosts a full-screen photo editor that loads one image, lets the user run many tool panels over
 * it and saves the result as a JPEG. The current image lives in bitmapOrigin. Each tool panel is
 * opened with it, and the panel's apply callback hands a new bitmap to updateBeauty, which makes
 * it current and appends it to a linear undo history held in lisBitmapMagic, with positionUndo as
 * the cursor. Closing goes through hideAllView, which hides the first open panel it finds and
 * reports whether it hid one, so a back press closes a panel before asking to leave. Startup order
 * matters: the intent is read before the panel listeners are wired, so when no image path is given
 * checkCate runs before onCreateView. Ads, VIP state and a watermark overlay are refreshed around
 * these steps, and the saved file gets the watermark unless the user is VIP.
 */
package g3.photoeditor.photomaker.magic.beauty

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.florent37.viewanimator.ViewAnimator
import com.xinlan.imageeditlibrary.editimage.view.SkinView

import g3.photoeditor.photomaker.R
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.BGChangeMagicView
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.backgroundchanger.reskin.datacallback.IBgChangeDataCallback
import g3.module.backgroundchanger.reskin.dialog.BGChangeDetailV3
import g3.module.backgroundchanger.reskin.dialog.ConstanceBGChangeV3
import g3.module.bodytunermagic.BodyTunerListener
import g3.module.brush.ui.view.BrushViewMagic
import g3.module.cameraglitch.ui.activity.ImageGlitchView
import g3.module.cartoonmodule.IStyleTransferCallback
import g3.module.colorsplash.ui.ColorSplashView
import g3.module.cropmagic.ui.listener.ICropCartoonListenner
import g3.module.cropmagic.ui.listener.ICropListenner
import g3.module.dialogmagic.DiaLogBackApp
import g3.module.dialogmagic.FindImage
import g3.module.dialogmagic.unlock.DiaLogUnlockAds
import g3.module.dripphoto.ui.DripMagicView
import g3.module.effect.view.EffectViewMagic
import g3.module.facedetectionsdk.appinterface.EyeResizeListener
import g3.module.facedetectionsdk.appinterface.HeadResizeListener
import g3.module.filtermodule.appinterface.OnListenerAdjustView
import g3.module.libdispersioneffect.ui.customview.OnListenerApplyDispersion
import g3.module.libpotrait.ui.view.PortraitMagicView
import g3.module.libspiralmagic.appinterface.OnListenerApplySpiralFocus
import g3.module.libspiralmagic.appinterface.OnListenerSpiral
import g3.module.libstickermagic.appinterface.OnListenerOnlySticker
import g3.module.libstickermagic.apputils.StickerAppUtils
import g3.module.mirror.callback.IMirrorListener
import g3.module.sketch.SketchView
import g3.module.slimmagic.SlimMagicView
import g3.module.tonemagic.view.ToneView
import g3.moduleadsmanager.AdsManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.movepic.module.openapp.utils.UtilViewOpenApp
import g3.photoeditor.photomaker.AppConst
import g3.photoeditor.photomaker.cartoonmagic.callback.ICartoonListener
import g3.photoeditor.photomaker.magic.activity.DirectPickImageActivity
import g3.photoeditor.photomaker.magic.activity.SaveBeautyActivity
import g3.photoeditor.photomaker.magic.adapter.ItemMagicAdapter
import g3.photoeditor.photomaker.magic.data.config.ConfigBeauty
import g3.photoeditor.photomaker.magic.data.entities.DataBeauty
import g3.photoeditor.photomaker.magic.data.entities.ItemKey
import g3.photoeditor.photomaker.magic.utils.BitmapUtils
import g3.photoeditor.photomaker.magic.utils.ConstantMagic
import g3.photoeditor.photomaker.magic.utils.DrawImageView
import g3.photoeditor.photomaker.magic.vip.InApp
import g3.photoeditor.photomaker.magic.vip.VipUtils
import g3.photoeditor.photomaker.module.doubleexposure.view.DoubleExposureView
import g3.photoeditor.photomaker.module.focus.appinterface.OnFocusViewListener
import g3.photoeditor.photomaker.utils.photoeditor.FileUtilsEditor

import kotlinx.android.synthetic.main.activity_beauty_editor.*

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.OnCustomTouchListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.UtilLib

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Acts as the ScaleImageListener of imgThumbBeauty, registered in listener(), so the preview
 * reports the size it displays the image at back through updateSize.
 */
class BeautyEditorActivity : AppCompatActivity(), DrawImageView.ScaleImageListener {
    /**
     * Current image. Every tool panel is opened with it, and undo and redo point it at an entry of
     * lisBitmapMagic. Most panels read it with !!, so they rely on an image having loaded first.
     */
    internal var bitmapOrigin: Bitmap? = null
    var bitmapWater: Bitmap? = null
    private var configBeauty = ConfigBeauty()
    /**
     * Size of rlViewBeauty in pixels, read once after the first layout pass by getSizeViewDraw. It
     * stays zero until then.
     */
    private var widthBeauty: Int = 0
    private var heightBeauty: Int = 0
    private var itemMagicAdapter: ItemMagicAdapter? = null
    private var displayMetrics: DisplayMetrics? = null
    /**
     * Backing list of the tool adapter. Tabs clear and refill this same instance rather than
     * assigning a new list, because the adapter was built around this object and only
     * notifyDataSetChanged is called afterwards.
     */
    private var listItemBeauty: ArrayList<DataBeauty> = ArrayList()
    /**
     * Undo history in the order results were applied. Index 0 is the first image added, which the
     * compare button shows while it is pressed.
     */
    private var lisBitmapMagic: ArrayList<Bitmap> = ArrayList()
    /**
     * Scratch list used only by setThumb to rebuild the history when the redo entries are cut off.
     */
    private var lisBitmapTemporary: ArrayList<Bitmap> = ArrayList()
    /**
     * Index of the current image in lisBitmapMagic. After setThumb it is size - 1, and undo and
     * redo move it within 0..size - 1 without changing the list.
     */
    private var positionUndo = 0
    /**
     * Index read from the intent and raised to at least 1, then handed to gotoItemForChangeBG
     * together with cateData.
     */
    private var creativeFrameIndex = 0
    private var cateData = ""
    /**
     * Entry tool requested by the caller and matched in checkCate. A missing "BEAUTY_CATE" extra
     * becomes the text "null" through toString, and that text matches no branch. The clone action
     * clears it after applying.
     */
    private var typeCate = ""
    /**
     * Set to "CROP_STYLE" or "CROP_CARTOON" just before the crop panel opens. checkStart reads it
     * to choose which panel receives the cropped image.
     */
    private var typeCropCartoon = ""
    /**
     * Stored before pickImages is called, so that onActivityResult knows whether the picked path
     * goes to the background detail view or to the sticker panel.
     */
    private var actionPickImage = ""
    /**
     * Length in ms of the slide-in used by showViewAnimation. checkCate sets it to 1 when an entry
     * tool was requested, so that panel appears at once, and one item callback sets it back to
     * 500.
     */
    private var durationShowView: Long = 500
    /**
     * Time of the last launch of the save screen. intentToSave ignores calls that come within 1000
     * ms of it.
     */
    private var timeStart: Long = 0
    private var vipUtils: VipUtils? = null
    /**
     * Unlock dialog shared by all locked tools. It stays null until listenerDialogLock runs in
     * onCreateView.
     */
    var diaLogUnlockAds: DiaLogUnlockAds? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Has to run before setContentView, because the window no longer accepts feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window
            .setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        setContentView(R.layout.activity_beauty_editor)
        displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // saveFileBeauty and maskLogoFromBitmap resize the resource afresh for each image.
        bitmapWater = BitmapFactory.decodeResource(resources, R.drawable.water_mark)
        // Views and the adapter are set up first. Then getDataIntent may start loading, or even
        // open a tool through checkCate. Only after that do onCreateView wire the panel listeners
        // and initVip create vipUtils.
        initItemAdapter()
        loadAds()
        setupSmoothBottomMenu()
        getDataIntent()
        onCreateView()
        listener()
        initVip()
        getSizeViewDraw()
    }

    /**
     * Reads the size of rlViewBeauty once it has been laid out and passes it to imgThumbBeauty.
     * The listener removes itself on its first call, so later layout passes do not update the
     * size.
     */
    private fun getSizeViewDraw() {
        rlViewBeauty!!.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    widthBeauty = rlViewBeauty!!.width
                    heightBeauty = rlViewBeauty!!.height
                    imgThumbBeauty!!.setSizeViews(widthBeauty, heightBeauty)
                    rlViewBeauty!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
    }

    /**
     * Creates vipUtils with checkShowAdsPayPremium as its callback, so a change in VIP state
     * refreshes the ad and watermark views.
     */
    private fun initVip() {
        vipUtils = VipUtils(this) { checkShowAdsPayPremium() }
        vipUtils?.creative(null)
    }

    /**
     * Syncs the ads and the watermark controls with InApp.isVip. For VIP users it hides both the
     * watermark close button and the ad container and marks AdsManager as premium. Otherwise it
     * shows both again. It runs on each resume and from the vipUtils callback.
     */
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) {
            rlCloseWaterMark!!.visibility = GONE
            llAdsBeauty!!.visibility = GONE
            AdsManager.getInstance1().setPremium(true)
        } else {
            AdsManager.getInstance1().setPremium(false)
            if (rlCloseWaterMark!!.visibility == GONE) {
                rlCloseWaterMark!!.visibility = VISIBLE
            }
            llAdsBeauty!!.visibility = VISIBLE
        }
    }

    private fun listener() {
        imgThumbBeauty!!.setCallback(this)
        // The back arrow goes through onBackPressed, so it closes an open panel before offering to
        // leave.
        imgBackBeauty!!.setOnClickListener { v: View? -> onBackPressed() }
        rlCloseWaterMark!!.setOnClickListener { v: View? -> vipUtils?.showVip() }
    }


    /**
     * Only the dispersion panel is told about pause and resume, and only while it is visible.
     */
    override fun onPause() {
        super.onPause()
        if (mDispersionCustomView!!.visibility == VISIBLE) {
            mDispersionCustomView!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked again on every resume, so a purchase made on another screen hides the ads and
        // the watermark button on return.
        checkShowAdsPayPremium()
        if (mDispersionCustomView!!.visibility == VISIBLE) {
            mDispersionCustomView!!.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The background list's callback is static on BGChangeMagicView, so it is cleared here to
        // let this screen go.
        BGChangeMagicView.setDataCallback(null)
    }

    /**
     * Opens the tool named by typeCate once the image is ready. Names listed with empty bodies
     * open nothing, and an unknown name is ignored. The spiral branch first cuts the subject out
     * of bitmapOrigin with CutBodySDK, then keeps loading visible until showSpiralFocus picks the
     * focus or the spiral panel. Every branch that opens a panel reads bitmapOrigin!!, so it
     * relies on an image having been loaded.
     */
    private fun checkCate() {
        // A requested tool appears with a 1 ms animation instead of 500 ms. For example,
        // "TYPE_BEAUTY_SLIM" slides in almost at once.
        durationShowView = if (typeCate.isNotEmpty()) 1 else 500
        when (typeCate) {
            "TYPE_BEAUTY_GLITCH" -> showGlitchMagic()
            "TYPE_BEAUTY_FRAME", "CATE_CREATIVE_FRAME", "TYPE_BEAUTY_PIP", "TYPE_BEAUTY_FUNNY_FACE", "TYPE_BEAUTY_CHANGE_FACE", "TYPE_BEAUTY_HAIR", "TYPE_BEAUTY_REMOVE_OBJECT", "TYPE_BEAUTY_SKY" -> {}
            "TYPE_BEAUTY_BACKGROUND" -> {}

            "TYPE_BEAUTY_HEAD_SIZE" -> showHeadView()
            "TYPE_BEAUTY_TEXT" -> showTextSticker()
            "TYPE_BEAUTY_PORTRAIT" -> showPortrait()
            "TYPE_BEAUTY_BRUSH" -> showBrush()
            "TYPE_BEAUTY_STICKER" -> showSticker()
            "TYPE_BEAUTY_CHANGE_BG" -> gotoItemForChangeBG(
                creativeFrameIndex,
                cateData
            )

            "TYPE_BEAUTY_LIST_BACKGROUND" -> gotoItemForChangeBG(
                creativeFrameIndex,
                cateData
            )

            "TYPE_BEAUTY_LIST_BACKGROUND_BLUR" -> {}
            "TYPE_BEAUTY_LIST_BACKGROUND_COLOR" -> {}
            "TYPE_BEAUTY_LIST_BACKGROUND_EFFECT" -> {}
            "TYPE_BEAUTY_LIST_BACKGROUND_GRADIENT" -> {}
            "TYPE_BEAUTY_LIST_BACKGROUND_EMOJI" -> {}
            "TYPE_BEAUTY_SLIM" -> showSlimMagic()

            "TYPE_BEAUTY_LIST_PIP" -> {}
            "TYPE_BEAUTY_SPIRAL" -> {
                // Loading stays visible while the body cut runs. showSpiral or showFocusSpiral
                // hide it afterwards.
                showLoading()
                CutBodySDK(
                    this
                ) { bitmapCut: Bitmap -> showSpiralFocus(bitmapCut, false) }
                    .onCreate(
                        bitmapOrigin!!
                    )
            }

            "TYPE_BEAUTY_LIST_FILTER", "TYPE_BEAUTY_FILTER" -> {}
        }
    }

    /**
     * Registers the callbacks of every panel. listenerDialogLock must run before any lock callback
     * fires, because most of those use diaLogUnlockAds!!.
     */
    private fun onCreateView() {
        listenerBeauty()
        listenerDialogLock()
        listenerDispersionMagic()
        listenerDrip()
        listenerCrop()
        listenerAdjustMagic()
        listenerBackground()
        listenerMirror()
        listenerEffect()
        listenerDoubleEx()
        listenerStyleTransfer()
        listenerTensorflow()
        listenerCartoon()
        listenerBackgroundV3()
        listenerSpiral()
        listenerSpiralFocus()
        listenerBrushMagic()
        listenerPortrait()
        listenerFocusMagic()
        listenerColorSplash()
        listenerGlitch()
        listenerSketch()
        listenerOnlySticker()
        listenerOnlyTextSticker()
        listenerSlim()
        listenerBodyTone()
        listenerBeautySkin()
        listenerTone()
        listenerEyeResize()
        listenerHeadMagic()
    }


    /**
     * Wires undo, redo, save and the press-and-hold compare button through the UtilLibAnimKotlin
     * touch helpers.
     */
    private fun listenerBeauty() {
        UtilLibAnimKotlin.setOnCustomTouchViewScale(imgUndoBeauty, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                undoBeauty()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScale(imgRedoBeauty, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                redoBeauty()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchViewScale(txtSaveBeauty, object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                saveFileBeauty()
            }
        })
        UtilLibAnimKotlin.setOnCustomTouchView(
            imgShowViewDefault,
            object : OnCustomTouchListener {
                // While pressed, the preview shows index 0, the first image put into the history.
                // Releasing restores the current bitmapOrigin. With an empty history a press
                // changes nothing.
                override fun OnCustomTouchDown(v: View?, event: MotionEvent?) {
                    if (lisBitmapMagic.isNotEmpty()) imgThumbBeauty!!.setImageBitmap(lisBitmapMagic[0])
                }

                override fun OnCustomTouchUp(v: View?, event: MotionEvent?) {
                    imgThumbBeauty!!.setImageBitmap(bitmapOrigin)
                }

                override fun OnCustomTouchMoveOut(v: View?, event: MotionEvent?) {
                }

                override fun OnCustomTouchOther(v: View?, event: MotionEvent?) {
                }
            })
    }

    /**
     * Draws bitmapOrigin onto a new ARGB_8888 bitmap of the same size, stamps the watermark in the
     * bottom-right corner for non-VIP users, and writes the result as a JPEG named after the
     * current time. The logo is a square whose side is 11.1% of the shorter edge. For 1080x1920,
     * min = 1080 and the side is (1080 * 0.111).toInt() = 119 px. With a padding of p pixels, the
     * logo's top-left corner is at (1080 - 119 - p, 1920 - 119 - p). The saved path is passed to
     * intentToSave.
     */
    private fun saveFileBeauty() {
        val bmEdit = Bitmap.createBitmap(
            bitmapOrigin!!.width,
            bitmapOrigin!!.height, Bitmap.Config.ARGB_8888
        )
        val min =
            if (bitmapOrigin!!.width > bitmapOrigin!!.height) bitmapOrigin!!.height else bitmapOrigin!!.width
        val ratioSizeLogo = (min * 0.111).toInt()
        this.bitmapWater = UtilLib.getInstance()
            .getResizedBitmap(BitmapFactory.decodeResource(resources, R.drawable.water_mark), ratioSizeLogo, ratioSizeLogo)
        val canvas = Canvas(bmEdit)
        // The image is drawn first so that the logo lands on top of it.
        canvas.drawBitmap(bitmapOrigin!!, 0f, 0f, null)
        if (InApp.isVip() == false) {
            val padding: Int = UtilViewOpenApp.convertDpToPixel(
                4f, this
            ).toInt()
            val left: Float =
                (bitmapOrigin!!.width - bitmapWater!!.width - padding).toFloat()
            val top: Float = (bitmapOrigin!!.height - bitmapWater!!.height - padding).toFloat()
            canvas.drawBitmap(bitmapWater!!, left, top, null)

        }

        // saveExternal's own callback receives the path of the written file. The empty lambda
        // given to FileUtilsEditor does nothing.
        val editor = FileUtilsEditor(this) { }
        val time = System.currentTimeMillis().toString()
        editor.saveExternal(
            bmEdit,
            time,
            ".jpg",
            "image/jpeg",
            AppConst.FOLDER_SAVE_PHOTO
        ) { path -> intentToSave(path) }
    }

    /**
     * Opens the save screen with the written path under "BUNDLE_KEY_PHOTO_SAVED_PATH". This is
     * passed as a continuation to showInterstitialWithTime with the 30 s setting. Because of the
     * 1000 ms check, two saves in quick succession open the save screen only once.
     */
    private fun intentToSave(path: String?) {
        InstanceConnectLibWithAds.showInterstitialWithTime({
            if (System.currentTimeMillis() - timeStart > 1000L) {
                timeStart = System.currentTimeMillis()
                val intentSave = Intent(this, SaveBeautyActivity::class.java)
                intentSave.putExtra(
                    "BUNDLE_KEY_PHOTO_SAVED_PATH", path
                )
                startActivity(intentSave)
            }
        }, InstanceConnectLibWithAds.time30s)
    }

    /**
     * Moves the cursor one entry back and shows that entry, and does nothing at index 0. Entries
     * are kept, so with history [A, B, C] at index 2, undo shows B at index 1 and redo can return
     * to C.
     */
    private fun undoBeauty() {
        if (positionUndo > 0) {
            positionUndo--
            bitmapOrigin = lisBitmapMagic[positionUndo]
            imgThumbBeauty!!.setImageBitmap(bitmapOrigin)
            updateColorToolbar()
            imgThumbBeauty!!.requestLayout()
        }
    }

    /**
     * The pre-increment moves the cursor before reading, for example from 1 to 2 in a three-entry
     * history. It does nothing when the cursor is already on the last entry.
     */
    private fun redoBeauty() {
        if (positionUndo < lisBitmapMagic.size - 1) {
            bitmapOrigin = lisBitmapMagic[++positionUndo]
            imgThumbBeauty!!.setImageBitmap(bitmapOrigin)
            updateColorToolbar()
            imgThumbBeauty!!.requestLayout()
        }
    }

    /**
     * sizeAds is 0 for VIP users and 90 otherwise. The text and sticker panels receive it through
     * setBitmapOrigin.
     */
    private fun loadAds() {
        InstanceConnectLibWithAds.loadAdsNative(
            llAdsBeauty!!,
            InstanceConnectLibWithAds.nativeSmall
        )
        sizeAds = if (InApp.isVip()) 0 else 90
    }

    /**
     * Reads the launch extras, loads the image and then runs checkCate. For
     * "TYPE_BEAUTY_BACKGROUND" the image path comes from the background-change keys instead of
     * "PATH_BEAUTY", and the background detail view opens before loading. With no path at all,
     * checkCate runs at once while bitmapOrigin is still null.
     */
    private fun getDataIntent() {
        var pathWillUpdate: String? = intent.getStringExtra("PATH_BEAUTY")
        // Logged before the background branch assigns them, so these lines print the initial
        // values.
        Log.d("LOC_DP_PATH", "getDataIntent pathImage=$pathImage")
        Log.d("LOC_DP_PATH", "getDataIntent pathHuman=$pathHuman")

        creativeFrameIndex = intent.getIntExtra("DATA_FRAME_INDEX", 0)
        val cateDataTemporary = intent.getStringExtra("DATA_FRAME_CATE")
        if (cateDataTemporary != null) {
            cateData = cateDataTemporary
        }
        typeCate = (intent.getStringExtra("BEAUTY_CATE") as String?).toString()
        if (typeCate == "TYPE_BEAUTY_BACKGROUND") {
            // toString on a missing extra gives the text "null" rather than an empty string.
            pathImage = intent.getStringExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_IMAGE).toString()
            pathHuman = intent.getStringExtra(ConstanceBGChangeV3.INTENT_BUNDLE_PATH_HUMAN).toString()
            pathWillUpdate = pathImage
            showBackgroundViewDetail()
        }
        // Values below 1, including the default 0, become 1.
        if (creativeFrameIndex < 1) {
            creativeFrameIndex = 1
        }

        if (pathWillUpdate.isNullOrEmpty()) {
            hideLoading()
            checkCate()
        } else {
            // Whatever thread the callback arrives on, runOnUiThread moves the view and history
            // updates to the main thread.
            BitmapUtils.loadBitmap(this, pathWillUpdate) { bitmapSuccess ->
                runOnUiThread {
                    var bitmapTemporary = bitmapSuccess
                    // For an image wider than 3840 px, the height is recomputed as 3840 / (w / h)
                    // and passed with 3840 to getResizedBitmap. For 5000x3000, w / h = 1.667 and
                    // the new height is 2304.
                    if (bitmapTemporary.width > 3840) {
                        val ratio: Float =
                            (3840 / (bitmapTemporary.width.toFloat() / bitmapTemporary.height))
                        bitmapTemporary = UtilLib.getInstance()
                            .getResizedBitmap(bitmapTemporary, ratio.toInt(), 3840)
                    }
                    if (bitmapTemporary.height > 3840) {
                        // Images still taller than 3840 (portrait ones, and tall ones that were also
                        // wide) are capped by height and keep their aspect ratio. For
                        // example, 3000x5000 becomes 3840*3000/5000 = 2304 wide and 3840 high. The
                        // multiplication is done before the division, so the integer result is not
                        // truncated early.
                        bitmapTemporary = Bitmap.createScaledBitmap(
                            bitmapTemporary,
                            3840 * bitmapTemporary.width / bitmapTemporary.height,
                            3840, true
                        )
                    }
                    // updateThumbBeauty(false) puts the first image into the history without an
                    // interstitial. This happens before checkCate may open a tool on it.
                    bitmapOrigin = bitmapTemporary
                    updateThumbBeauty(false)
                    hideLoading()
                    checkCate()
                }
            }
        }
    }

    /**
     * With isShowAds false the history update happens immediately. With true, setThumb runs as the
     * continuation of showInterstitialWithTime with the 90 s setting, so the history and the
     * preview change only when that continuation runs.
     */
    private fun updateThumbBeauty(isShowAds: Boolean) {
        if (!isShowAds) {
            setThumb()
        } else {
            InstanceConnectLibWithAds.showInterstitialWithTime({ setThumb() }, InstanceConnectLibWithAds.time90s)
        }
    }

    /**
     * Makes bitmapOrigin the newest history entry and shows it in the preview, setting the
     * preview's aspect ratio from the image's size.
     */
    private fun setThumb() {
        // Drop the redo entries after the current position before adding the new state
        if (positionUndo != lisBitmapMagic.size - 1 && lisBitmapMagic.size > 0) {
            lisBitmapTemporary.clear()
            for (i in 0..positionUndo) {
                lisBitmapTemporary.add(lisBitmapMagic[i])
            }
            lisBitmapMagic.clear()
            lisBitmapMagic.addAll(lisBitmapTemporary)
        }
        if (bitmapOrigin != null) {
            lisBitmapMagic.add(bitmapOrigin!!)
        }
        // The cursor always ends on the newest entry, so redo stays dim until the next undo.
        positionUndo = lisBitmapMagic.size - 1
        updateColorToolbar()
        // The ratio is width over height as a float, so 1080x1920 gives 0.5625. The float divisor
        // keeps integer division from rounding it down to 0.
        imgThumbBeauty!!.setRatio(bitmapOrigin!!.width / bitmapOrigin!!.height.toFloat())
        imgThumbBeauty!!.setImageBitmap(bitmapOrigin)
        setSizeView()
    }

    /**
     * The compare icon is highlighted only when there are at least two entries and the cursor is
     * past index 0, that is, when holding the button shows an earlier image than the current one.
     */
    private fun updateColorShowBitmap() {
        if (lisBitmapMagic.size < 2) {
            imgShowViewDefault!!.setImageResource(R.drawable.ic_compare_beauty)
        } else {
            if (positionUndo > 0) {
                imgShowViewDefault!!.setImageResource(R.drawable.ic_compare_beauty_select)
            } else {
                imgShowViewDefault!!.setImageResource(R.drawable.ic_compare_beauty)
            }
        }
    }

    /**
     * Undo is highlighted while the cursor is above 0, and redo while it is below size - 1. For
     * [A, B, C] at index 1 both are highlighted.
     */
    private fun updateColorToolbar() {
        if (positionUndo > 0) {
            imgUndoBeauty!!.setImageResource(R.drawable.ic_previous_beauty_select)
        } else {
            imgUndoBeauty!!.setImageResource(R.drawable.ic_previous_beauty)
        }
        if (positionUndo < lisBitmapMagic.size - 1) {
            imgRedoBeauty!!.setImageResource(R.drawable.ic_next_beauty_select)
        } else {
            imgRedoBeauty!!.setImageResource(R.drawable.ic_next_beauty)
        }
        updateColorShowBitmap()
    }

    /**
     * Also closes the first open panel through hideAllView and ignores whether one was found.
     */
    private fun hideLoading() {
        hideAllView { }
        llViewLoadingBeauty!!.visibility = GONE
    }

    private fun showLoading() {
        llViewLoadingBeauty!!.visibility = VISIBLE
    }

    /**
     * The spinner hides 200 ms later on the main looper, after updateBeauty has set the new image.
     */
    private fun hideDelayLoading() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ llViewLoadingBeauty!!.visibility = GONE }, 200)
    }

    /**
     * Hides the first visible panel in the fixed order below, stops there and calls
     * isBackTask(true). If no panel is visible it calls isBackTask(false). Only one panel closes
     * per call, so when several are visible the order decides which one closes. Double exposure
     * and style transfer close inside the callbacks they pass to their own back methods, so
     * isBackTask runs whenever those methods call it. The sticker and text layouts close only when
     * their roots report false. Otherwise the method returns without calling isBackTask at all,
     * and the caller does nothing.
     */
    private fun hideAllView(isBackTask: (Boolean) -> Unit) {
        if (bodyTunerView!!.visibility == VISIBLE) {
            bodyTunerView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (bodyEyeResizeView!!.visibility == VISIBLE) {
            bodyEyeResizeView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (foFocusView!!.visibility == VISIBLE) {
            foFocusView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (cartoonViewMagic!!.visibility == VISIBLE) {
            cartoonViewMagic!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (spinKitView!!.visibility == VISIBLE) {
            spinKitView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (brushViewMagic!!.visibility == VISIBLE) {
            brushViewMagic!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (portraitMagicView!!.visibility == VISIBLE) {
            portraitMagicView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (mDispersionCustomView!!.visibility == VISIBLE) {
            mDispersionCustomView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (dripMagicView!!.visibility == VISIBLE) {
            dripMagicView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (viewCropImage!!.visibility == VISIBLE) {
            viewCropImage!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (mDispersionCustomView!!.visibility == VISIBLE) {
            mDispersionCustomView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (mAdjustCustomView!!.visibility == VISIBLE) {
            mAdjustCustomView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (mSpiralCustomView!!.visibility == VISIBLE) {
            mSpiralCustomView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (viewBgChange!!.visibility == VISIBLE) {
            viewBgChange!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (mFocusBeautyCustomView!!.visibility == VISIBLE) {
            mFocusBeautyCustomView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (viewMirrorMagic!!.visibility == VISIBLE) {
            viewMirrorMagic!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (deDoubleExposureView!!.visibility == VISIBLE) {
            deDoubleExposureView!!.backDoubleEx {
                deDoubleExposureView!!.visibility = GONE
                isBackTask.invoke(true)
            }
            return
        }
        if (effectViewMagic!!.visibility == VISIBLE) {
            effectViewMagic!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (toneView!!.visibility == VISIBLE) {
            toneView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (glitchViewMagic!!.visibility == VISIBLE) {
            glitchViewMagic!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (sketchViewMagic!!.visibility == VISIBLE) {
            sketchViewMagic!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (viewStyleTransferMagic!!.visibility == VISIBLE) {
            viewStyleTransferMagic!!.backStyle {
                viewStyleTransferMagic!!.visibility = GONE
                isBackTask.invoke(true)
            }
            return
        }
        if (cropCartoonView!!.visibility == VISIBLE) {
            cropCartoonView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (slimMagicView!!.visibility == VISIBLE) {
            slimMagicView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (onlyStickerMagicViewLayout!!.visibility == VISIBLE) {
            // The layout stays open when checkBehavior returns true, and onBackPressed then shows
            // no leave dialog for that press.
            if (onlyStickerMagicViewRoot!!.checkBehavior() == false) {
                onlyStickerMagicViewLayout!!.visibility = GONE
                isBackTask.invoke(true)
            }
            return
        }
        if (onlyTextMagicViewLayout!!.visibility == VISIBLE) {
            if (onlyTextMagicViewRoot!!.checkVisible() == false) {
                onlyTextMagicViewLayout!!.visibility = GONE
                isBackTask.invoke(true)
            }
            return
        }
        if (colorSplashView!!.visibility == VISIBLE) {
            colorSplashView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        if (creativeHeadView!!.visibility == VISIBLE) {
            creativeHeadView!!.visibility = GONE
            isBackTask.invoke(true)
            return
        }
        // Nothing was open. Callers such as onBackPressed treat false as a request to leave.
        isBackTask.invoke(false)
    }

    /**
     * Starts on the creative tab's list. The adapter's click lambda passes only the item on and
     * ignores the position.
     */
    private fun initItemAdapter() {
        listItemBeauty.clear()
        listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_CREATIVE))
        itemMagicAdapter = ItemMagicAdapter(
            listItemBeauty
        ) { data: DataBeauty, pos: Int ->
            listenerItem(
                data
            )
        }
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcViewItem!!.layoutManager = linearLayoutManager
        rcViewItem!!.adapter = itemMagicAdapter
        itemMagicAdapter?.setColorText("#30081F", ItemKey.TAB_CREATIVE)
    }

    /**
     * Hands the tapped item to configBeauty together with one action per slot. The lambdas are
     * passed by position, so their order ties each slot to its action, and an empty lambda leaves
     * its slot without effect here. Which slot an item triggers is decided inside
     * ConfigBeauty.onItemClick.
     */
    private fun listenerItem(item: DataBeauty) {
        configBeauty.onItemClick(item,
            {
            },
            {
                this.showEffectMagic()
            },
            {
                this.showGlitchMagic()
            },
            {
                this.showSketchMagic()
            },
            {
                // Stored before the crop opens, so that checkStart later starts style transfer
                // rather than the cartoon panel.
                this.typeCropCartoon = "CROP_STYLE"
                this.showCropTensorflow()
            },
            {
                this.typeCropCartoon = "CROP_CARTOON"
                this.showCropTensorflow()
            },
            {
                this.showSkinView()
            },
            {
            },
            {
            },
            {
            },
            {
                this.showSticker()
            },
            {
                this.showTextSticker()
            },
            {
                // Clone action. It cuts the subject out with CutBodySDK, then, on the main thread
                // after 200 ms, passes bitmapOrigin and the cut to FindImage().cloneObject. A
                // non-null result becomes the current image, clears typeCate and goes into the
                // history behind the interstitial gate. Loading hides in both cases.
                showLoading()
                CutBodySDK(this) { bitmapHuman: Bitmap ->
                    runOnUiThread {
                        Handler(Looper.getMainLooper()).postDelayed({
                            FindImage().cloneObject(bitmapOrigin, bitmapHuman) { bitmapResult: Bitmap? ->
                                if (bitmapResult != null) {
                                    bitmapOrigin = bitmapResult
                                    typeCate = ""
                                    updateThumbBeauty(true)
                                }
                                hideLoading()
                            }
                        }, 200)
                    }
                }.onCreate(bitmapOrigin!!)
            },
            {
            },
            {
                this.showBrush()
            },
            {
            },
            {
            },
            {
                this.showMirror()
            },
            {
                this.showPortrait()
            },
            {
                this.showDrip()
            },
            {
                this.showDoubleEx()
            },
            {
                this.showDispersion()
            },
            {
                this.showBackgroundView()
            },
            {
            },
            {
                this.showFocusMagicView()
            },
            {
                this.showColorSplash()
            },
            {
                this.showCropView()
            },
            {
            },
            {
                this.showAdjust()
            },
            {
                showRotateBitmap()
            },
            {
                showFlipH()
            },
            {
                showFlipV()
            },
            {

            },
            {

            },
            {
                this.showSlimMagic()
            },
            {
                this.showTone()
            },
            {
                this.showHeadView()
            },
            {
                this.showEyeResizeView()
            },
            {
                this.showBodyTone()
            },
            {
            },
            {
            },
            {
            },
            {
                // The last slot only resets the slide-in duration to 500 ms, replacing the 1 ms
                // that checkCate may have set.
                durationShowView = 500
            })
    }

    /**
     * Each show method makes its panel visible and hands it bitmapOrigin. Panels opened through
     * showViewAnimation slide in, and the others appear without animation.
     */
    private fun showBodyTone() {
        showViewAnimation(bodyTunerView!!)
        bodyTunerView!!.setBitmap(bitmapOrigin)
    }

    private fun showEyeResizeView() {
        showViewAnimation(bodyEyeResizeView!!)
        bodyEyeResizeView!!.createView(bitmapOrigin)
    }

    private fun showHeadView() {
        creativeHeadView!!.visibility = VISIBLE
        creativeHeadView!!.onCreateViewHead(bitmapOrigin!!)
    }

    private fun showColorSplash() {
        showViewAnimation(colorSplashView!!)
        colorSplashView!!.setBitmap(bitmapOrigin!!, 0)
    }

    private fun showEffectMagic() {
        effectViewMagic!!.visibility = VISIBLE
        effectViewMagic!!.onCreateEffect(this, bitmapOrigin!!)
    }

    private fun showGlitchMagic() {
        glitchViewMagic!!.visibility = VISIBLE
        glitchViewMagic!!.setBitmap(bitmapOrigin!!)
    }

    private fun showCropTensorflow() {
        showViewAnimation(cropCartoonView!!)
        cropCartoonView!!.setPathImage(bitmapOrigin!!)
    }

    /**
     * Opens the text panel with Vietnamese sources when StickerAppUtils reports a Vietnamese
     * locale, and with English sources otherwise. The font URLs are the same in both cases.
     */
    private fun showTextSticker() {
        onlyTextMagicViewLayout!!.visibility = VISIBLE
        var baseUrl = ConstantMagic.VN_BASE_URL
        var urlQuote = ConstantMagic.VN_URL_QUOTE_ONLINE
        if (StickerAppUtils().isLocaleVn() == false) {
            baseUrl = ConstantMagic.EN_BASE_URL
            urlQuote = ConstantMagic.EN_URL_QUOTE_ONLINE
        }
        onlyTextMagicViewRoot!!.setUrl(
            baseUrl,
            urlQuote,
            ConstantMagic.BASE_URL_FONT, ConstantMagic.URL_FONT_ONLINE,
            ConstantMagic.BASE_URL_FONT_ZIP, ConstantMagic.URL_FONT_ONLINE_ZIP
        )
        onlyTextMagicViewRoot!!.visibleTextBottomLayout(true)
        onlyTextMagicViewRoot!!.createView()
        onlyTextMagicViewRoot!!.setBitmapOrigin(
            bitmapOrigin!!, false, sizeAds,
            265f
        )
    }

    private fun showSticker() {
        showViewAnimation(onlyStickerMagicViewLayout!!)
        onlyStickerMagicViewRoot!!.setUrl(
            ConstantMagic.BASE_URL_STICKER_TEXT,
            ConstantMagic.URL_STICKER_ONLINE_TEXT
        )
        onlyStickerMagicViewRoot!!.visibleStickerBottomLayout(true)
        onlyStickerMagicViewRoot!!.createView()
        onlyStickerMagicViewRoot!!.setBitmapOrigin(
            bitmapOrigin!!, false, sizeAds,
            230f
        )
    }

    /**
     * Called from listenerTensorflow when the crop was opened for the style action. It receives
     * either the cropped image or, on skip, bitmapOrigin.
     */
    internal fun showStyleTransfer(bitmap: Bitmap) {
        showViewAnimation(viewStyleTransferMagic!!)
        viewStyleTransferMagic!!.setBitmap(bitmap)
    }

    /**
     * Called from listenerTensorflow when the crop was opened for the cartoon action, with the
     * same choice of image as for style transfer.
     */
    internal fun showCartoonView(bitmap: Bitmap) {
        showViewAnimation(cartoonViewMagic!!)
        cartoonViewMagic!!.setBitmap(bitmap)
    }

    private fun showSkinView() {
        showViewAnimation(spinKitView!!)
        spinKitView!!.setBitmap(bitmapOrigin)
    }

    /**
     * Routes a body-cut result. With isFocus true it goes straight to the focus panel. Otherwise
     * the spiral panel is reset with backView, and FindImage().isBitmapTransparent(bitmap, 2)
     * decides: false opens the focus panel, and true opens the spiral panel with the cut and
     * bitmapOrigin.
     */
    internal fun showSpiralFocus(bitmap: Bitmap, isFocus: Boolean) {
        if (isFocus) {
            showFocusSpiral(bitmap)
        } else {
            mSpiralCustomView!!.backView()
            if (FindImage().isBitmapTransparent(
                    bitmap,
                    2
                ) == false
            ) {
                showFocusSpiral(bitmap)
            } else {
                showSpiral(bitmap, bitmapOrigin!!)
            }
        }
    }

    /**
     * Inside this method the parameter bitmapOrigin shadows the field of the same name.
     */
    private fun showSpiral(bitmapCut: Bitmap, bitmapOrigin: Bitmap) {
        hideLoading()
        mSpiralCustomView!!.visibility = VISIBLE
        mSpiralCustomView!!.setUrlSpiral(
            ConstantMagic.BASE_URL_SPIRAL,
            ConstantMagic.URL_SPIRAL_ONLINE, bitmapCut, bitmapOrigin
        )
        mSpiralCustomView!!.setWidthHeight(bitmapCut, bitmapOrigin, true)
    }

    /**
     * Return path from the focus panel. An empty baseUrl means the spiral panel has not been set
     * up yet, so it gets the full setup. Otherwise only its cut bitmap is replaced and the rest of
     * its state stays.
     */
    private fun showSpiralAfterFocus(bitmapCut: Bitmap) {
        hideLoading()
        mSpiralCustomView!!.visibility = VISIBLE
        if (mSpiralCustomView!!.baseUrl.isEmpty()) {
            mSpiralCustomView!!.setUrlSpiral(
                ConstantMagic.BASE_URL_SPIRAL,
                ConstantMagic.URL_SPIRAL_ONLINE, bitmapCut, bitmapOrigin!!
            )
            mSpiralCustomView!!.setWidthHeight(bitmapCut, bitmapOrigin!!, true)
        } else {
            mSpiralCustomView!!.setBitmapCut(bitmapCut)
        }
    }

    private fun showFocusSpiral(bitmap: Bitmap) {
        hideLoading()
        mFocusBeautyCustomView!!.visibility = VISIBLE
        mFocusBeautyCustomView!!.setBitmapOrigin(bitmapOrigin!!, bitmap)
        // listenerSpiralFocus checks for the "KEY_EDIT" key. With any other key, that listener's
        // callbacks do nothing.
        mFocusBeautyCustomView!!.setKey("KEY_EDIT")
    }

    private fun showDoubleEx() {
        showViewAnimation(deDoubleExposureView!!)
        deDoubleExposureView!!.createView(
            bitmapOrigin!!,
            ConstantMagic.BASE_URL_STICKER_DE, ConstantMagic.URL_STICKER_ONLINE_DE
        )
    }

    private fun showMirror() {
        showViewAnimation(viewMirrorMagic!!)
        viewMirrorMagic!!.setPathImage(bitmapOrigin!!)
    }

    private fun showAdjust() {
        mAdjustCustomView!!.visibility = VISIBLE
        mAdjustCustomView!!.setBitmapOrigin(bitmapOrigin!!)
    }

    private fun showTone() {
        showViewAnimation(toneView!!)
        toneView!!.setBitmap(bitmapOrigin!!)
    }

    /**
     * The view is built only when an image is loaded, but the panel becomes visible even without
     * one.
     */
    private fun showFocusMagicView() {
        showViewAnimation(foFocusView!!)
        foFocusView!!.setUrl(ConstantMagic.BASE_URL_SHAPE, ConstantMagic.URL_SHAPE_ONLINE)
        if (bitmapOrigin != null) {
            foFocusView!!.createView(bitmapOrigin!!)
        }
    }

    private fun showSketchMagic() {
        showViewAnimation(sketchViewMagic!!)
        sketchViewMagic!!.setBitmap(bitmapOrigin!!)
    }

    private fun showDrip() {
        showViewAnimation(dripMagicView!!)
        dripMagicView!!.setBitmap(bitmapOrigin!!)
    }

    private fun showSlimMagic() {
        showViewAnimation(slimMagicView!!)
        slimMagicView!!.setBitmap(bitmapOrigin!!)
    }

    private fun showDispersion() {
        showViewAnimation(mDispersionCustomView!!)
        mDispersionCustomView!!.initViewDispersion(
            bitmapOrigin!!,
            ConstantMagic.BASE_URL_DISPERSIOM, ConstantMagic.URL_DISPERSION_ONLINE
        )
    }

    /**
     * Common apply path of all panels. The new bitmap becomes current at once, while its history
     * entry may wait for the interstitial continuation. hideAllView closes the open panel right
     * away, and the spinner goes 200 ms later. Because hideAllView closes only the first visible
     * panel, a panel that comes later in its order stays open if an earlier one is also visible.
     */
    private fun updateBeauty(bitmap: Bitmap) {
        showLoading()
        bitmapOrigin = bitmap
        updateThumbBeauty(true)
        hideAllView { }
        hideDelayLoading()
        // The watermark overlay is laid out again for the new image.
        imgMaskLogo!!.requestLayout()
    }

    private fun showCropView() {
        showViewAnimation(viewCropImage!!)
        viewCropImage!!.setPathImage(bitmapOrigin!!)
    }

    private fun showBrush() {
        showViewAnimation(brushViewMagic!!)
        brushViewMagic!!.createBrush(bitmapOrigin!!)
    }

    private fun showPortrait() {
        showViewAnimation(portraitMagicView!!)
        portraitMagicView!!.setBitmapOrigin(bitmapOrigin!!)
    }

    /**
     * Flip and rotate change the image directly and push it into the history behind the
     * interstitial gate, without opening a panel.
     */
    private fun showFlipV() {
        bitmapOrigin = bitmapOrigin?.let { BitmapUtils.createFlippedBitmap(it, false, true) }
        updateThumbBeauty(true)
    }

    private fun showFlipH() {
        bitmapOrigin = bitmapOrigin?.let { BitmapUtils.createFlippedBitmap(it, true, false) }
        updateThumbBeauty(true)
    }

    private fun showRotateBitmap() {
        // Each tap produces a new bitmap and a new history entry.
        bitmapOrigin = bitmapOrigin?.let { BitmapUtils.rotate(it, 90f) }
        updateThumbBeauty(true)
    }

    /**
     * Same pattern as the other panel listeners below. Apply sends the result to updateBeauty,
     * close only hides the panel, and the lock callback opens the shared unlock dialog created
     * with the tool's name string.
     */
    private fun listenerEffect() {
        effectViewMagic!!.callbackEffect(object : EffectViewMagic.EffectClickListener {
            override fun onClickSave(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onClose() {
                hideAllView { }
            }

            override fun onShowVip() {
                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_effect))!!.show()
            }

        })
    }

    private fun listenerOnlySticker() {
        onlyStickerMagicViewRoot!!.setMOnListenerOnlySticker(object : OnListenerOnlySticker {
            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

            // Stores the sticker action so that the picked image path returns to this panel in
            // onActivityResult.
            override fun onPickImage() {
                actionPickImage = "TYPE_BEAUTY_STICKER"
                pickImages()
            }

            override fun onShowDialogLock() {
                diaLogUnlockAds?.creative(resources.getString(R.string.text_tool_sticker))!!.show()
            }

            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView { }
            }
        })
    }

    private fun listenerOnlyTextSticker() {
        onlyTextMagicViewRoot!!.setMOnListenerOnlySticker(object :
            OnListenerOnlySticker {
            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

            override fun onPickImage() {

            }

            override fun onShowDialogLock() {
                diaLogUnlockAds!!.creative(resources.getString(R.string.text_tool_text)).show()
            }

            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView { }

            }
        })
    }

    private fun listenerSlim() {
        slimMagicView!!.setSlimListener(object : SlimMagicView.SlimListener {
            override fun onCloseSlim() {
                hideAllView { }
            }

            override fun onApplySlim(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    private fun listenerColorSplash() {
        colorSplashView!!.setColorSplashListener(object : ColorSplashView.ColorSplashListener {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApply(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    private fun listenerFocusMagic() {
        foFocusView!!.setMOnFocusViewListener(object : OnFocusViewListener {
            override fun onClickClose(bitmap: Bitmap?) {
                hideAllView { }
            }

            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

        })
    }

    private fun listenerBodyTone() {
        bodyTunerView!!.setOnBodyListener(object : BodyTunerListener {
            override fun onCloseBodyTuner() {
                hideAllView { }
            }

            override fun onApplyBodyTuner(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    /**
     * The apply result is moved to the main thread with runOnUiThread, as are the glitch and head
     * resize results, because updateBeauty changes views.
     */
    private fun listenerEyeResize() {
        bodyEyeResizeView!!.setOnEyeResizeListener(object : EyeResizeListener {
            override fun onClickClose() {
                hideAllView { }
            }

            override fun onClickApplyEyeResize(bitmapSave: Bitmap) {
                runOnUiThread {
                    updateBeauty(bitmapSave)
                }
            }
        })
    }

    private fun listenerPortrait() {
        portraitMagicView!!.setPortraitBeautyListen(object :
            PortraitMagicView.PortraitBeautyListener {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApply(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

        })
    }

    private fun listenerGlitch() {
        glitchViewMagic!!.setImageGlitchListener(object : ImageGlitchView.GlitchListener {
            override fun saveBitmap(bitmap: Bitmap) {
                runOnUiThread { updateBeauty(bitmap) }
            }

            override fun closeGlitch() {
                hideAllView { }

            }

            override fun onShowDialog() {
                diaLogUnlockAds!!.creative(resources.getString(R.string.string_glitch)).show()

            }
        })
    }

    private fun listenerDoubleEx() {
        deDoubleExposureView!!.setDoubleExposureViewListener(object :
            DoubleExposureView.DoubleExposureViewListener {
            override fun onClickBack() {
                hideAllView { }
            }

            override fun onShowDialogLock() {
                diaLogUnlockAds!!.creative(resources.getString(R.string.double_nexposure)).show()
            }

            override fun onClickApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

        })
    }

    private fun listenerTone() {
        toneView!!.setToneListener(object : ToneView.ToneListener {
            override fun onCloseTone() {
                hideAllView { }
            }

            override fun onApplyTone(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    private fun listenerHeadMagic() {
        creativeHeadView!!.mHeadResizeListener = (object : HeadResizeListener {
            override fun onClickApplyHeadResize(bitmapSave: Bitmap) {
                runOnUiThread { updateBeauty(bitmapSave) }
            }

            override fun onClickClose() {
                hideAllView { }
            }
        })
    }

    /**
     * Both cancel and apply return to the spiral panel and use the bitmap the focus panel gives
     * back as the new cut. Calls made with a key other than "KEY_EDIT" are ignored.
     */
    private fun listenerSpiralFocus() {
        mFocusBeautyCustomView!!.setListener(object : OnListenerApplySpiralFocus {
            override fun onClickCancel(bitmap: Bitmap?, keyFocus: String) {
                if (keyFocus == "KEY_EDIT") {
                    hideAllView { }
                    showSpiralAfterFocus(bitmap!!)
                }
            }

            override fun onClickApply(bitmap: Bitmap?, keyFocus: String) {
                if (keyFocus == "KEY_EDIT") {
                    hideAllView { }
                    showSpiralAfterFocus(bitmap!!)
                }
            }

        })
    }

    /**
     * Spiral results bypass updateBeauty. A non-null result becomes current and is pushed through
     * the interstitial gate, then the panel closes, while a null result only closes it. Focus
     * reopens the focus panel with isFocus true, which skips the transparency check.
     */
    private fun listenerSpiral() {
        mSpiralCustomView!!.setListener(object : OnListenerSpiral {
            override fun onClickApply(bitmap: Bitmap?) {
                if (bitmap != null) {
                    bitmapOrigin = bitmap
                    updateThumbBeauty(true)
                }
                hideAllView { }
            }

            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onClickFocus(bitmap: Bitmap?) {
                hideAllView { }
                showSpiralFocus(bitmap!!, true)
            }

            override fun onShowDialogLock() {
                diaLogUnlockAds!!.creative(resources.getString(R.string.text_tool_spiral)).show()
            }
        })
    }

    private fun listenerAdjustMagic() {
        mAdjustCustomView!!.setOnListenerAdjust(object : OnListenerAdjustView {
            override fun onClickCancel() {
                hideAllView { }
            }

            override fun onClickApply(bitmap: Bitmap?) {
                Log.d("LOC_VP_AD", "bitmap=" + bitmap!!.width)
                Log.d("LOC_VP_AD", "bitmap=" + bitmap.height)
                updateBeauty(bitmap)
            }

        })
    }

    private fun listenerMirror() {
        viewMirrorMagic!!.setMirrorListener(object : IMirrorListener {
            override fun onCloseClick() {
                hideAllView { }
            }

            override fun onApplyClick(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

        })
    }

    private fun listenerCrop() {
        viewCropImage!!.setCropListener(object : ICropListenner {
            override fun onApplyCrop(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onClose() {
                hideAllView { }
            }

        })
    }

    private fun listenerDispersionMagic() {
        mDispersionCustomView!!.setListenerCancelAndApply(object :
            OnListenerApplyDispersion {
            override fun onClickCancel() {
                hideAllView { }
            }

            // A null result falls back to the current image, which then goes into the history
            // again as a new entry.
            override fun onClickApply(bitmap: Bitmap?) {
                if (bitmap != null) {
                    updateBeauty(bitmap)
                } else if (bitmapOrigin != null) {
                    updateBeauty(bitmapOrigin!!)

                }
            }
        })
    }

    private fun listenerDrip() {
        dripMagicView!!.setDripListener(object : DripMagicView.DripListener {
            override fun onSaveDrip(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onCloseDrip() {
                hideAllView { }
            }
        })
    }

    /**
     * Paths of the background image and of the person layer. They are set from the intent for
     * "TYPE_BEAUTY_BACKGROUND" and handed to the background detail view.
     */
    var pathImage = ""
    var pathHuman = ""
    /**
     * The background detail view is not in hideAllView's list, so it is handled here. Close ends
     * the whole activity, and a saved result hides the view explicitly after updateBeauty.
     */
    private fun listenerBackgroundV3() {
        bGChangeDetailV3!!.setListener(object : BGChangeDetailV3.BGChangeListener {
            override fun clickClose() {
                finish()
            }

            override fun clickAddPeople() {
                actionPickImage = "TYPE_BEAUTY_BACKGROUND"
                pickImages()
            }

            override fun clickSaveBGPickImage(bitmap: Bitmap) {
                updateBeauty(bitmap)
                if (bGChangeDetailV3!!.visibility == VISIBLE) {
                    bGChangeDetailV3!!.visibility = GONE
                }
            }

        })
    }

    private fun listenerSketch() {
        sketchViewMagic!!.setListenerSketch(object : SketchView.SketchListener {
            override fun onSketchSuccess(bitmapResult: Bitmap) {
                updateBeauty(bitmapResult)
            }

            override fun onCloseSketch() {
                hideAllView { }
            }
        })
    }

    private fun listenerCartoon() {
        cartoonViewMagic!!.setCartoonListener(object : ICartoonListener {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

        })
    }

    /**
     * After cropping, checkStart routes the image by typeCropCartoon. Skip uses the uncropped
     * bitmapOrigin, and apply uses the crop. The crop view is hidden in both cases, even when
     * typeCropCartoon matches neither value and no panel opens.
     */
    private fun listenerTensorflow() {
        cropCartoonView!!.setCropListener(object : ICropCartoonListenner {
            override fun onSkipClick() {
                checkStart({
                    showCartoonView(bitmapOrigin!!)
                }, {
                    showStyleTransfer(bitmapOrigin!!)
                })
                cropCartoonView!!.visibility = GONE
            }

            override fun onApplyCrop(bitmap: Bitmap) {
                checkStart({
                    showCartoonView(bitmap)
                }, {
                    showStyleTransfer(bitmap)
                })
                cropCartoonView!!.visibility = GONE
            }

            override fun onClose() {
                hideAllView { }
            }

        })
    }

    /**
     * Any other value of typeCropCartoon, including the initial empty string, starts nothing.
     */
    private fun checkStart(startCartoon: () -> Unit, startStyle: () -> Unit) {
        if (typeCropCartoon == "CROP_CARTOON") {
            startCartoon()
        } else if (typeCropCartoon == "CROP_STYLE") {
            startStyle()
        }

    }

    private fun listenerStyleTransfer() {
        viewStyleTransferMagic!!.setStyleTransferListener(object : IStyleTransferCallback {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApply(bitmap: Bitmap?) {
                updateBeauty(bitmap!!)
            }

        })
    }

    private fun listenerBrushMagic() {
        brushViewMagic!!.setBrushListener(object : BrushViewMagic.BrushMagicListener {
            override fun onSaveBrush(resultBitmap: Bitmap) {
                updateBeauty(resultBitmap)
            }

            override fun onCloseBrush() {
                hideAllView { }
            }

        })
    }

    private fun listenerBeautySkin() {
        spinKitView!!.setSkinBeautyListen(object : SkinView.SkinBeautyListener {
            override fun onCloseSkin() {
                hideAllView { }
            }

            override fun onApplySkin(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }
        })
    }

    /**
     * Opened from getDataIntent before the image has loaded, using the paths read from the intent.
     */
    private fun showBackgroundViewDetail() {
        bGChangeDetailV3!!.visibility = VISIBLE
        bGChangeDetailV3!!.initData(pathImage, pathHuman)
    }


    /**
     * Opens the background panel on its background category.
     */
    private fun showBackgroundView() {
        showViewAnimation(viewBgChange!!)
        viewBgChange!!.setCateWillShowIndex(BGChangeTypeCate.TYPE_BACKGROUND.ordinal)
        viewBgChange!!.setBitmap(bitmapOrigin!!)
    }

    /**
     * Same as showBackgroundView, but on the blur category.
     */
    private fun showBackgroundBlur() {
        showViewAnimation(viewBgChange!!)
        viewBgChange!!.setCateWillShowIndex(BGChangeTypeCate.TYPE_BLUR.ordinal)
        viewBgChange!!.setBitmap(bitmapOrigin!!)
    }

    /**
     * Opens the background panel and, through a static data callback, selects the category named
     * nameCate when the panel reports it is active. The callback is cleared before it is set, and
     * onDestroy clears it again.
     */
    private fun gotoItemForChangeBG(
        index: Int,
        nameCate: String
    ) {
        viewBgChange!!.setCateWillShowIndex(BGChangeTypeCate.TYPE_BACKGROUND.ordinal)
        showViewAnimation(viewBgChange!!)
        BGChangeMagicView.setDataCallback(null)
        BGChangeMagicView.setDataCallback(object : IBgChangeDataCallback {
            override fun onBgChangeActive() {
                viewBgChange!!.setSelectCate(
                    nameCate, BGChangeTypeCate.TYPE_BACKGROUND.ordinal
                )
            }

        })
        viewBgChange!!.setBitmap(bitmapOrigin!!)
    }

    /**
     * Every apply variant goes through updateBeauty. The nullable variants skip a null result and
     * leave the panel open.
     */
    private fun listenerBackground() {
        viewBgChange!!.setBGChangeListener(object : IBgChangeCallback {
            override fun onClose() {
                hideAllView { }
            }

            override fun onApplySingleColor(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onApplyGradientColor(bitmap: Bitmap) {
                updateBeauty(bitmap)
            }

            override fun onApplyEmoji(bitmap: Bitmap?) {
                bitmap?.let { updateBeauty(it) }
            }

            override fun onApplyBGChange(bitmap: Bitmap?) {
                bitmap?.let { updateBeauty(it) }
            }

            override fun onSaveBackground(bitmap: Bitmap?) {
                Log.d("LOC_DP_INTENT", "onSaveBackground bitmap=$bitmap")
                bitmap?.let { updateBeauty(it) }
            }

            override fun onApplyBlur(bitmap: Bitmap?) {
                bitmap?.let { updateBeauty(it) }
            }

            override fun onApplyEffect(bitmap: Bitmap?) {
                bitmap?.let { updateBeauty(it) }
            }

            override fun showDialogLock() {
                diaLogUnlockAds!!.creative(resources.getString(R.string.changer_nbackground)).show()
            }

        })
    }

    /**
     * Builds the shared unlock dialog from three actions. The first plays a video through
     * showVideo, then hides the dialog and refreshes the locks on the main thread. The second does
     * nothing. The trailing one opens the VIP screen with the "subscription" key and refreshes the
     * locks in its callback.
     */
    fun listenerDialogLock() {
        diaLogUnlockAds = DiaLogUnlockAds(this, {
            InstanceConnectLibWithAds.showVideo {
                diaLogUnlockAds!!.hideDialog()
                runOnUiThread { updateAllVip() }
            }
        }, {
        }) {
            vipUtils?.setKey("subscription") { updateAllVip() }
            vipUtils?.showVip()
        }
    }

    /**
     * Unlocks the panels only once the user is VIP, so a call for a non-VIP user changes nothing.
     * The text and sticker roots receive isRemoveVideo rather than isVip.
     */
    internal fun updateAllVip() {
        if (InApp.isVip()) {
            effectViewMagic?.unlockVip(InApp.isVip())
            onlyTextMagicViewRoot?.updateBuyVip(InApp.isRemoveVideo())
            onlyStickerMagicViewRoot?.updateBuyVip(InApp.isRemoveVideo())
            deDoubleExposureView!!.unlockVip(InApp.isVip())
            mSpiralCustomView!!.unlockVip(InApp.isVip())
            glitchViewMagic!!.unlockVip(InApp.isVip())
        }
    }

    /**
     * Request code 110 is the one onActivityResult checks for.
     */
    private fun pickImages() {
        val pickIntent = Intent(this, DirectPickImageActivity::class.java)
        pickIntent.putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO")
        startActivityForResult(pickIntent, 110)
    }

    /**
     * Each tab click resets all tabs with hideAllTabBottom, then highlights its own background,
     * label and icon. It refills listItemBeauty in place for its ItemKey, scrolls to the start and
     * refreshes the adapter. The icon set here must be the selected variant of the one
     * hideAllTabBottom restores, for example mg_beauty_ic_tab_retouch for this first tab.
     */
    private fun setupSmoothBottomMenu() {
        mgBeautyEditorLayoutTabBeauty!!.setOnClickListener { view: View? ->
            hideAllTabBottom()
            mgBeautyEditorBgTabBeauty!!.visibility = VISIBLE
            mgBeautyEditorTvTabBeauty!!.visibility = VISIBLE
            mgBeautyEditorImgBeauty!!.setImageResource(R.drawable.mg_beauty_ic_tab_retouch_select)
            listItemBeauty.clear()
            listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_BEAUTY))
            rcViewItem!!.scrollToPosition(0)
            itemMagicAdapter?.setColorText("#30081F", ItemKey.TAB_BEAUTY)
            itemMagicAdapter?.notifyDataSetChanged()
        }
        mgBeautyEditorLayoutTabRetouch!!.setOnClickListener { view: View? ->
            hideAllTabBottom()
            mgBeautyEditorBgTabRetouch!!.visibility = VISIBLE
            mgBeautyEditorTvTabRetouch!!.visibility = VISIBLE
            mgBeautyEditorImgRetouch!!.setImageResource(R.drawable.mg_beauty_ic_tab_creative_select)
            listItemBeauty.clear()
            listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_RE_TOUCH))
            rcViewItem!!.scrollToPosition(0)
            itemMagicAdapter?.setColorText("#30081F", ItemKey.TAB_RE_TOUCH)
            itemMagicAdapter?.notifyDataSetChanged()
        }
        mgBeautyEditorLayoutTabAdd!!.setOnClickListener { view: View? ->
            hideAllTabBottom()
            mgBeautyEditorBgTabAdd!!.visibility = VISIBLE
            mgBeautyEditorTvTabAdd!!.visibility = VISIBLE
            mgBeautyEditorImgAdd!!.setImageResource(R.drawable.mg_beauty_ic_tab_add_select)
            listItemBeauty.clear()
            listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_ADD))
            rcViewItem!!.scrollToPosition(0)
            itemMagicAdapter?.setColorText("#30081F", ItemKey.TAB_ADD)
            itemMagicAdapter?.notifyDataSetChanged()
        }
        mgBeautyEditorLayoutTabCreative!!.setOnClickListener { view: View? ->
            hideAllTabBottom()
            mgBeautyEditorBgTabCreative!!.visibility = VISIBLE
            mgBeautyEditorTvTabCreative!!.visibility = VISIBLE
            mgBeautyEditorImgCreative!!.setImageResource(R.drawable.mg_beauty_ic_tab_beauty_select)
            listItemBeauty.clear()
            listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_CREATIVE))
            rcViewItem!!.scrollToPosition(0)
            itemMagicAdapter?.setColorText("#30081F", ItemKey.TAB_CREATIVE)
            itemMagicAdapter?.notifyDataSetChanged()
        }
        mgBeautyEditorLayoutTabEdit!!.setOnClickListener { view: View? ->
            hideAllTabBottom()
            mgBeautyEditorBgTabEdit!!.visibility = VISIBLE
            mgBeautyEditorTvTabEdit!!.visibility = VISIBLE
            mgBeautyEditorImgEdit!!.setImageResource(R.drawable.mg_beauty_ic_tab_edit_select)
            listItemBeauty.clear()
            listItemBeauty.addAll(configBeauty.getListItemBeauty(ItemKey.TAB_EDIT))
            rcViewItem!!.scrollToPosition(0)
            itemMagicAdapter?.setColorText("#30081F", ItemKey.TAB_EDIT)
            itemMagicAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Restores every tab to its unselected look. Each tab click calls it before highlighting
     * itself.
     */
    private fun hideAllTabBottom() {
        mgBeautyEditorBgTabBeauty!!.visibility = GONE
        mgBeautyEditorTvTabBeauty!!.visibility = GONE
        mgBeautyEditorBgTabRetouch!!.visibility = GONE
        mgBeautyEditorTvTabRetouch!!.visibility = GONE
        mgBeautyEditorBgTabAdd!!.visibility = GONE
        mgBeautyEditorTvTabAdd!!.visibility = GONE
        mgBeautyEditorBgTabCreative!!.visibility = GONE
        mgBeautyEditorTvTabCreative!!.visibility = GONE
        mgBeautyEditorBgTabEdit!!.visibility = GONE
        mgBeautyEditorTvTabEdit!!.visibility = GONE
        mgBeautyEditorImgBeauty!!.setImageResource(R.drawable.mg_beauty_ic_tab_retouch)
        mgBeautyEditorImgRetouch!!.setImageResource(R.drawable.mg_beauty_ic_tab_creative)
        mgBeautyEditorImgAdd!!.setImageResource(R.drawable.mg_beauty_ic_tab_add)
        mgBeautyEditorImgCreative!!.setImageResource(R.drawable.mg_beauty_ic_tab_beauty)
        mgBeautyEditorImgEdit!!.setImageResource(R.drawable.mg_beauty_ic_tab_edit)
    }


    /**
     * Handles only request 110 with a non-empty "KEY_GET_IMAGE" list, and uses its first path. For
     * the background action the path goes straight to the detail view. Otherwise the bitmap is
     * loaded first, and for the sticker action the path, not the loaded bitmap, is given to the
     * sticker panel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 110 && data != null) {
            val bundle = data.extras
            if (bundle != null) {
                val pathImageList = bundle.getStringArrayList("KEY_GET_IMAGE")
                if (pathImageList != null && pathImageList.isNotEmpty()) {
                    if (actionPickImage == "TYPE_BEAUTY_BACKGROUND") {
                        bGChangeDetailV3!!.setBitmapPeople(pathImageList[0])
                    } else {
                        BitmapUtils.loadBitmap(this, pathImageList[0]) { bitmapSuccess: Bitmap ->
                            if (actionPickImage == "TYPE_BEAUTY_STICKER") {
                                onlyStickerMagicViewRoot!!.setStickerImageOrBody(pathImageList[0])
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fades alpha from 0 to 1 while sliding up from a 2200 px offset over durationShowView ms.
     * Visibility is set first so that the animation can be seen.
     */
    private fun showViewAnimation(view: View) {
        view.visibility = VISIBLE
        ViewAnimator.animate(view).alpha(0f, 1f).translationY(2200f, 0f)
            .duration(durationShowView).start()
    }

    /**
     * Back first closes an open panel. Only when hideAllView reports that nothing was open does it
     * show the leave dialog, whose confirm action finishes the activity.
     */
    override fun onBackPressed() {
        hideAllView { isBackTask ->
            if (!isBackTask) {
                val dialog =
                    DiaLogBackApp(this) {
                        finish()
                    }
                dialog.show()
            }
        }
    }

    /**
     * Default used until loadAds replaces it with 0 or 90 during onCreate.
     */
    private var sizeAds = 50
    /**
     * Called by imgThumbBeauty with the size it displays the image at. The preview and the
     * watermark overlay root get the same size, so the overlay lines up with the image, and the
     * overlay bitmap is redrawn for the current image. The call is ignored while no image is
     * loaded.
     */
    override fun updateSize(width: Int, height: Int) {
        if (bitmapOrigin != null) {
            imgThumbBeauty!!.getLayoutParams().width = width
            imgThumbBeauty!!.getLayoutParams().height = height
            rlViewWaterRoot!!.getLayoutParams().width = width
            rlViewWaterRoot!!.getLayoutParams().height = height
            imgMaskLogo!!.setImageBitmap(maskLogoFromBitmap())
        }
    }

    /**
     * Builds a transparent bitmap the size of bitmapOrigin with only the watermark drawn on it, at
     * the same place and size as in saveFileBeauty, so the overlay shows where the saved file's
     * logo will be. For VIP users it stays fully transparent, and with no image it returns null.
     */
    fun maskLogoFromBitmap(): Bitmap? {
        if (bitmapOrigin != null) {
            val newBitmap = Bitmap.createBitmap(
                bitmapOrigin!!.width,
                bitmapOrigin!!.height, Bitmap.Config.ARGB_8888
            )
            val min =
                if (bitmapOrigin!!.width > bitmapOrigin!!.height) bitmapOrigin!!.height else bitmapOrigin!!.width
            val ratioSizeLogo = (min * 0.111).toInt()
            this.bitmapWater = UtilLib.getInstance()
                .getResizedBitmap(BitmapFactory.decodeResource(resources, R.drawable.water_mark), ratioSizeLogo, ratioSizeLogo)
            val canvas = Canvas(newBitmap)
            // Same placement as in saveFileBeauty. For a 1920x1080 image the logo side is 119 px
            // and its top-left corner is at (1920 - 119 - p, 1080 - 119 - p).
            if (InApp.isVip() == false) {
                val padding: Int = UtilViewOpenApp.convertDpToPixel(
                    4f, this
                ).toInt()
                val left: Float =
                    (bitmapOrigin!!.width - bitmapWater!!.width - padding).toFloat()
                val top: Float = (bitmapOrigin!!.height - bitmapWater!!.height - padding).toFloat()
                canvas.drawBitmap(bitmapWater!!, left, top, null)

            }
            return newBitmap
        }
        return null
    }


    private fun setSizeView() {

    }
}
