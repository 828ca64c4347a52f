/*
 * Shows a background image with an optional cut-out person in a StickerViewBGChange, and lets the
 * user pick blur or one of six blend modes and set its strength with one seek bar. initData starts
 * the work: Glide loads the background, getSizeView sizes the sticker view once layout has run,
 * and then the person image is loaded and cropped to the rectangle FindImage reports. pos picks
 * which mode the seek bar writes to, mSelect picks which tab counts as already selected, and
 * mProgressBlur keeps the blur value apart from any sticker. Save, close and add-people leave
 * through BGChangeListener, and each loading path ends by hiding the progress overlay.
 */
package g3.module.backgroundchanger.reskin.dialog

import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import g3.dustscratchfilter.utils.UtilsView
import g3.module.backgroundchanger.R
import g3.module.backgroundchanger.reskin.BackgroundChangerPresenterV2
import g3.module.backgroundchanger.reskin.callback.IBgChangeCallback
import g3.module.backgroundchanger.reskin.travel.appinterface.OnCustomClickListener
import g3.module.backgroundchanger.reskin.travel.stickerview.StickerViewBGChange
import g3.module.backgroundchanger.reskin.travel.utils.TravelUtilsLibAnimKotlin
import g3.module.backgroundchanger.reskin.utils.BgChangeUtils
import g3.module.dialogmagic.FindImage

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

class BGChangeDetailV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    /**
     * Every call goes through ?., so a tap made before setListener does nothing.
     */
    var bGChangeListener: BGChangeListener? = null

    var pathImage: String = ""
    /**
     * An empty string means no person image is loaded after the background.
     */
    var pathHuman: String = ""
    /**
     * The tab currently highlighted, from 1 to 7. Click handlers compare against it to ignore
     * repeat taps. It starts at 1 to match the blur tab that initData selects.
     */
    private var mSelect: Int = 1
    /**
     * The mode the seek bar drives in doOnSeekbarChange: 1 blur, 2 OVERLAY, 3 MULTIPLY, 4 LIGHTEN,
     * 5 SCREEN, 6 DARKEN, 7 ADD. Any other value only updates the text and the sticker view's
     * generic progress.
     */
    var pos: Int = 1
    private lateinit var iBgChangeCallback: IBgChangeCallback
    private var mProgressLast: Int = 60

    var typeCate: String = ""
    /**
     * Blur strength lives here rather than on a sticker, so tapping the blur tab can put it back
     * on the seek bar. It starts at 0, matching the seek bar reset in initView.
     */
    private var mProgressBlur: Int = 0

    private var action: String = "PICK_A_PHOTO"
    /**
     * The seven tab TextViews that isSelectAction restyles. setArrayFilter fills it by appending.
     */
    private var mArrayFilter: ArrayList<TextView> = ArrayList()

    /**
     * The host implements these. clickSaveBGPickImage receives a bitmap only when the sticker view
     * returns a non-null composition.
     */
    interface BGChangeListener {
        fun clickSaveBGPickImage(bitmap: Bitmap)
        fun clickClose()
        fun clickAddPeople()
    }

    fun setListener(callback: BGChangeListener) {
        this.bGChangeListener = callback
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout, so
     * findViewById works from construction on.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.activity_bgchange_bg_detail, this, true)
    }

    /**
     * Call once after construction. The background load is asynchronous, so every listener below
     * is attached before the image arrives. setArrayFilter appends, so a second call adds all
     * seven views to mArrayFilter again.
     */
    fun initData(pathImage: String, pathHuman: String) {
        this.pathImage = pathImage
        this.pathHuman = pathHuman

        // getSizeView runs only when the load succeeds. On failure the overlay is hidden and the
        // sticker view stays empty.
        getBitMapFromUrl(pathImage) { bitmapOut ->
            getSizeView(
                bitmapOut
            )
        }
        onClickView()
        onClickAction()
        val view = findViewById<TextView>(R.id.uiEditBlur)
        // This runs before setArrayFilter, while mArrayFilter is still empty, so it only styles
        // the blur tab as selected and resets nothing else.
        isSelectAction(view)
        setArrayFilter()
        initView()
        listenerImageManager()
    }

    /**
     * The seek bar is set to 0 before its listener is attached, so this reset does not reach
     * doOnSeekbarChange. The sticker view is put in blur mode to match pos = 1.
     */
    private fun initView() {
        findViewById<SeekBar>(R.id.uiEditSeekBar).progress = 0
        setValueText(mProgressBlur)
        findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setTypeBlur()

        onSeekBarListener()
    }

    /**
     * onLoadSuccess runs only when the load succeeds. A failed load hides the loading overlay
     * instead, and a cleared load invokes nothing. Glide.with(this) ties the request to this view.
     */
    private fun getBitMapFromUrl(
        pathBitmap: String,
        onLoadSuccess: (bitmapOut: Bitmap) -> Unit
    ) {
        // CustomTarget built with no size asks Glide for the image at its original size, so the
        // bitmap passed on is full resolution.
        Glide.with(this)
            .asBitmap()
            .load(pathBitmap)
            .into(object : CustomTarget<Bitmap>() {

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    Log.d("LOC_DP", "getBitMapFromUrl onResourceReady")
                    onLoadSuccess.invoke(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    hideLoading()
                }

            })
    }

    /**
     * Every progress change, whether from the user or from code setting progress, goes to
     * doOnSeekbarChange using whatever pos holds at that moment.
     */
    private fun onSeekBarListener() {
        findViewById<SeekBar>(R.id.uiEditSeekBar)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    Log.d("TAG", "Progress = $progress pos = $pos")
                    doOnSeekbarChange(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                // secondaryProgress marks where the last drag stopped.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    seekBar!!.let {
                        mProgressLast = it.progress
                        it.secondaryProgress = it.progress
                    }
                }
            })
    }

    /**
     * Posting the work to a later message on the UI thread lets the layout already queued run
     * first. Without it the container's width and height can still read 0. Size is given to the
     * sticker view before the bitmap and ratio.
     */
    private fun getSizeView(bitmap: Bitmap) {
        Log.d("LOC_DP", "getSizeView bitmap $bitmap")
        findViewById<RelativeLayout>(R.id.uiEditRelativeEditImage).postDelayed({
            findViewById<RelativeLayout>(R.id.uiEditRelativeEditImage).invalidate()
            val maxWith: Int =
                findViewById<RelativeLayout>(R.id.uiEditRelativeEditImage).width
            val maxHeight: Int =
                findViewById<RelativeLayout>(R.id.uiEditRelativeEditImage).height
            findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setSizeView(
                maxWith,
                maxHeight
            )
            findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setBitmap(bitmap) {

            }
            // The aspect ratio is width over height, for example 1080 by 1920 gives 0.5625.
            findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                .setRatio(bitmap.width.toFloat() / bitmap.height.toFloat())
            Log.d("LOC_DP", "getSizeView maxWith $maxWith")
            Log.d("LOC_DP", "getSizeView maxHeight $maxHeight")
            // With no human path, loading ends here. Otherwise it ends in addBitmapHuman once the
            // second load succeeds, or in getBitMapFromUrl if it fails.
            if (pathHuman.isNotEmpty()) {
                getBitMapFromUrl(pathHuman) { bitmapOut ->
                    addBitmapHuman(bitmapOut)
                }
            } else {
                findViewById<RelativeLayout>(R.id.uiEditRelativeEditImage).invalidate()
                hideLoading()
            }
        }, 1)
    }

    /**
     * Crops the person bitmap to the first rectangle FindImage finds, marks the presenter as
     * having people, and gives the crop to the sticker view. For example startX 100, endX 400,
     * startY 50 and endY 650 give a 300 by 600 crop. A rectangle with zero width or height makes
     * createBitmap throw IllegalArgumentException.
     */
    internal fun addBitmapHuman(humanBitmap: Bitmap) {
        val image = FindImage()
        val list = image.findPointImage(humanBitmap)
        // createBitmap takes its last two arguments as width and height. An empty list from
        // findPointImage throws on list[0].
        val bitmap = Bitmap.createBitmap(
            humanBitmap,
            list[0].startX,
            list[0].startY,
            list[0].endX - list[0].startX,
            list[0].endY - list[0].startY
        )
        BackgroundChangerPresenterV2.getInstance(
            context
        ).setHasPeople(true)
        findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setBitmapPeople(
            bitmap
        )
        hideLoading()

    }

    /**
     * Shows the overlay and runs CutBodySDK on the image at path, which begins when onCreate is
     * called. A result that FindImage reports as transparent is added as the person. Any other
     * result hides the overlay and shows the people dialog, and that dialog's callback marks the
     * presenter as having no people.
     */
    fun setBitmapPeople(path: String) {
        showLoading()
        CutBodySDK(
            context
        ) { bitmap ->
            if (FindImage().isBitmapTransparent(
                    bitmap
                )
            ) {
                addBitmapHuman(
                    bitmap
                )
            } else {
                hideLoading()
                BgChangeUtils.showDialogPeople(context) {
                    BackgroundChangerPresenterV2.getInstance(
                        context
                    ).setHasPeople(false)
                    hideLoading()
                }
            }
        }
            .onCreate(path)
    }

    /**
     * Add-people and close go straight to the listener. Save composes the image here first, in
     * saveClick.
     */
    private fun onClickView() {
        TravelUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<LinearLayout>(R.id.uiEditAddPeople),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    bGChangeListener?.clickAddPeople()
                }
            })
        TravelUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<FrameLayout>(R.id.uiEditBack),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    bGChangeListener?.clickClose()
                }
            })
        TravelUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<FrameLayout>(R.id.uiEditSave),
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    saveClick()
                }
            })
    }

    /**
     * The sticker view calls back here to report its new size and when a sticker is selected.
     */
    private fun listenerImageManager() {
        findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallbackImageManager(
            object : StickerViewBGChange.ImageListener {
                // The new layout params take effect only when requestLayout runs 50 ms later,
                // which is also when the overlay is hidden.
                override fun getHeight(mHeightNew: Int, widthBitmap: Int) {
                    findViewById<StickerViewBGChange>(R.id.uiEditImageManager).layoutParams.height =
                        mHeightNew
                    findViewById<StickerViewBGChange>(R.id.uiEditImageManager).layoutParams.width =
                        widthBitmap
                    val handler = Handler()
                    handler.postDelayed({
                        hideLoading()
                        findViewById<StickerViewBGChange>(R.id.uiEditImageManager).requestLayout()
                    }, 50)
                }

                override fun isSelectStickerView(checkMode: Int) {
                    checkTab(checkMode)
                }

                override fun checkSizeSticker() {

                }
            }
        )

    }

    /**
     * Switches to the blend tab the sticker view reports and loads the focused sticker's stored
     * value for that mode into the seek bar. pos is set before progress, so the listener writes
     * the value back under the new mode. Values outside 2..7, including 1, do nothing. Unlike the
     * click handlers there is no isSelect check. The !! throws if no sticker has focus.
     */
    private fun checkTab(checkMode: Int) {
        when (checkMode) {
            2 -> {
                pos = 2
                val view = findViewById<TextView>(R.id.uiEditOverLay)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    2
                )
                mSelect = 2
                findViewById<SeekBar>(R.id.uiEditSeekBar).progress =
                    findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                        .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.OVERLAY)!!

            }
            3 -> {
                pos = 3
                val view = findViewById<TextView>(R.id.uiEditMultiple)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    3
                )
                mSelect = 3
                findViewById<SeekBar>(R.id.uiEditSeekBar).progress =
                    findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                        .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.MULTIPLY)!!
            }
            4 -> {
                pos = 4
                val view = findViewById<TextView>(R.id.uiEditLighten)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    4
                )
                mSelect = 4
                findViewById<SeekBar>(R.id.uiEditSeekBar).progress =
                    findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                        .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.LIGHTEN)!!
            }
            5 -> {
                pos = 5
                val view = findViewById<TextView>(R.id.uiEditScreen)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    5
                )
                mSelect = 5
                findViewById<SeekBar>(R.id.uiEditSeekBar).progress =
                    findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                        .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.SCREEN)!!
            }
            6 -> {
                pos = 6
                val view = findViewById<TextView>(R.id.uiEditDarken)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    6
                )
                mSelect = 6
                findViewById<SeekBar>(R.id.uiEditSeekBar).progress =
                    findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                        .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.DARKEN)!!
            }
            7 -> {
                pos = 7
                val view = findViewById<TextView>(R.id.uiEditAdd)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    7
                )
                mSelect = 7
                findViewById<SeekBar>(R.id.uiEditSeekBar).progress =
                    findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                        .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.ADD)!!
            }
        }
    }

    /**
     * Every tap plays the scale animation. The mode only changes when the tapped tab is not
     * already selected. In each branch pos is set before the seek bar changes, so its callback
     * applies to the new mode. mSelect is updated last.
     */
    private fun onClickAction() {
        findViewById<TextView>(R.id.uiEditBlur).setOnClickListener {
            UtilsView.scale(findViewById<TextView>(R.id.uiEditBlur))
            if (!isSelect(1)) {
                pos = 1
                val view = findViewById<TextView>(R.id.uiEditBlur)
                isSelectAction(view)
                // If mProgressBlur equals the current progress, no callback fires. setTypeBlur
                // below still switches the sticker view to blur.
                findViewById<SeekBar>(R.id.uiEditSeekBar).progress = mProgressBlur
                mSelect = 1
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setTypeBlur()
            }
        }
        findViewById<TextView>(R.id.uiEditOverLay).setOnClickListener {
            UtilsView.scale(findViewById<TextView>(R.id.uiEditOverLay))
            if (!isSelect(2)) {
                pos = 2
                val view = findViewById<TextView>(R.id.uiEditOverLay)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    2
                )
                // With no focused sticker the seek bar keeps its old value and no sticker is
                // changed, though the tab and the sticker view's action still switch.
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                    .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.OVERLAY)
                    ?.let { checkSeekBarProgress(it) }
                mSelect = 2
            }
        }
        findViewById<TextView>(R.id.uiEditMultiple).setOnClickListener {
            UtilsView.scale(findViewById<TextView>(R.id.uiEditMultiple))
            if (!isSelect(3)) {
                pos = 3
                val view = findViewById<TextView>(R.id.uiEditMultiple)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    3
                )
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                    .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.MULTIPLY)
                    ?.let { checkSeekBarProgress(it) }
                mSelect = 3
            }
        }
        findViewById<TextView>(R.id.uiEditLighten).setOnClickListener {
            UtilsView.scale(findViewById<TextView>(R.id.uiEditLighten))
            if (!isSelect(4)) {
                pos = 4
                val view = findViewById<TextView>(R.id.uiEditLighten)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    4
                )
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                    .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.LIGHTEN)
                    ?.let { checkSeekBarProgress(it) }
                mSelect = 4
            }
        }
        findViewById<TextView>(R.id.uiEditScreen).setOnClickListener {
            UtilsView.scale(findViewById<TextView>(R.id.uiEditScreen))
            if (!isSelect(5)) {
                pos = 5
                val view = findViewById<TextView>(R.id.uiEditScreen)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    5
                )
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                    .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.SCREEN)
                    ?.let { checkSeekBarProgress(it) }
                mSelect = 5
            }
        }
        findViewById<TextView>(R.id.uiEditDarken).setOnClickListener {
            UtilsView.scale(findViewById<TextView>(R.id.uiEditDarken))
            if (!isSelect(6)) {
                pos = 6
                val view = findViewById<TextView>(R.id.uiEditDarken)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    6
                )
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                    .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.DARKEN)
                    ?.let { checkSeekBarProgress(it) }
                mSelect = 6
            }
        }
        findViewById<TextView>(R.id.uiEditAdd).setOnClickListener {
            UtilsView.scale(findViewById<TextView>(R.id.uiEditAdd))
            if (!isSelect(7)) {
                pos = 7
                val view = findViewById<TextView>(R.id.uiEditAdd)
                isSelectAction(view)
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setCallBackAction(
                    7
                )
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager)
                    .currentStickerFocus?.getProgressByMode(PorterDuff.Mode.ADD)
                    ?.let { checkSeekBarProgress(it) }
                mSelect = 7
            }
        }
    }

    /**
     * For example, a seek bar at 40 and a value of 40 produce no listener call, so the value is
     * applied here. At 40 with a value of 70, the listener applies 70 and the check below applies
     * it a second time. A value outside the seek bar's range is clamped, the comparison fails, and
     * only the listener's clamped call runs.
     */
    private fun checkSeekBarProgress(progress: Int) {
        findViewById<SeekBar>(R.id.uiEditSeekBar).progress = progress
        // setProgress does not notify the listener when the value is unchanged, so apply it here
        if (progress == findViewById<SeekBar>(R.id.uiEditSeekBar).progress) {
            doOnSeekbarChange(progress)
        }
    }

    /**
     * Blur stores the value in mProgressBlur and passes isBlurSelected true, then returns before
     * the shared call at the end. Modes 2 to 7 first store the value on the focused sticker under
     * their PorterDuff mode, if one exists, and then pass false.
     */
    private fun doOnSeekbarChange(progress: Int) {
        mProgressLast = progress
        when (pos) {
            1 -> {
                mProgressBlur = progress
                setValueProcessAndText(progress, true)
                return
            }
            2 -> {
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).currentStickerFocus
                    ?.setProgressValue(progress, PorterDuff.Mode.OVERLAY)
            }
            3 -> {
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).currentStickerFocus
                    ?.setProgressValue(progress, PorterDuff.Mode.MULTIPLY)
            }
            4 -> {
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).currentStickerFocus
                    ?.setProgressValue(progress, PorterDuff.Mode.LIGHTEN)

            }
            5 -> {
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).currentStickerFocus
                    ?.setProgressValue(progress, PorterDuff.Mode.SCREEN)
            }
            6 -> {
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).currentStickerFocus
                    ?.setProgressValue(progress, PorterDuff.Mode.DARKEN)
            }
            7 -> {
                findViewById<StickerViewBGChange>(R.id.uiEditImageManager).currentStickerFocus
                    ?.setProgressValue(progress, PorterDuff.Mode.ADD)
            }
        }
        setValueProcessAndText(progress, false)
    }


    /**
     * The sticker view receives the progress as a string along with whether blur is the target.
     */
    private fun setValueProcessAndText(progress: Int, isBlurSelected: Boolean) {
        Log.d("TTT", "progress = $progress")
        setValueText(progress)
        findViewById<StickerViewBGChange>(R.id.uiEditImageManager).setProgress(
            progress.toString(), isBlurSelected
        )
    }

    /**
     * Public, so callers can set the label without moving the seek bar.
     */
    fun setValueText(value: Int) {
        findViewById<TextView>(R.id.tvAdjustValue).text = value.toString()
    }

    /**
     * A null composition from saveBitmapBgChange means the listener is not called.
     */
    private fun saveClick() {
        findViewById<StickerViewBGChange>(R.id.uiEditImageManager).apply {
            saveBitmapBgChange()?.let { bGChangeListener?.clickSaveBGPickImage(it) }
        }
    }

    /**
     * Every file already in TempHuman is deleted first, so after a successful call only the newly
     * written image remains. The name is made unique by the current time in milliseconds. A failed
     * write returns "".
     */
    fun saveImageToInternalStorage(mContext: Context?, bitmap: Bitmap): String {
        val fileName = "tempImgHuman" + System.currentTimeMillis() + ".png"
        val cw = ContextWrapper(mContext)
        // getDir creates the private directory if it does not exist.
        val directory = cw.getDir("TempHuman", Context.MODE_PRIVATE)
        // listFiles returns null on an I/O error, and the !! then throws. The old files are
        // already gone even if the write below fails.
        for (file in directory.listFiles()!!) {
            file.delete()
        }
        val file = File(directory, fileName)
        Log.d("PATH", "fileSave = $file")

        try {
            FileOutputStream(file, false).use { stream: OutputStream ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) return ""
                stream.flush()
            }
        } catch (e: IOException)
        {
            e.printStackTrace()
            return ""
        }
        return file.absolutePath
    }

    /**
     * The order here does not follow the pos numbering, so an index in mArrayFilter is not a tab
     * number.
     */
    private fun setArrayFilter() {
        mArrayFilter.add(findViewById(R.id.uiEditBlur))
        mArrayFilter.add(findViewById(R.id.uiEditScreen))
        mArrayFilter.add(findViewById(R.id.uiEditOverLay))
        mArrayFilter.add(findViewById(R.id.uiEditLighten))
        mArrayFilter.add(findViewById(R.id.uiEditAdd))
        mArrayFilter.add(findViewById(R.id.uiEditMultiple))
        mArrayFilter.add(findViewById(R.id.uiEditDarken))
    }

    /**
     * Resets every tab to the normal background and text colour, then marks only the given view as
     * selected, so exactly one tab looks selected once the list is filled.
     */
    private fun isSelectAction(textViewAction: TextView) {
        for (i in mArrayFilter.indices) {
            mArrayFilter[i].background = this.resources.getDrawable(
                R.drawable.button_background_color_normal
            )
            mArrayFilter[i].setTextColor(
                this.resources.getColor(
                    R.color.c_bg_effect_mode_normal
                )
            )
        }
        textViewAction.background =
            this.resources.getDrawable(
                R.drawable.button_background_color_selected
            )
        textViewAction.setTextColor(
            this.resources.getColor(
                R.color.c_bg_effect_mode_select
            )
        )

    }


    /**
     * True when tab equals mSelect. Click handlers use it to skip work for the tab already shown.
     */
    private fun isSelect(tab: Int): Boolean {
        return tab == mSelect
    }

    /**
     * Called at the end of every load path: a failed load, a background with no person, a finished
     * person crop, a rejected cut, and the delayed resize.
     */
    internal fun hideLoading() {
        findViewById<View>(R.id.rlProgressLoadingBgChangeReskin).visibility = View.GONE
    }

    private fun showLoading() {
        findViewById<View>(R.id.rlProgressLoadingBgChangeReskin).visibility = View.VISIBLE
    }

}
