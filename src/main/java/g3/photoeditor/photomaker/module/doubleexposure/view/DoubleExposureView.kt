/*
 * Hosts a double-exposure editor: a photo sits in DeView, and an overlay image picked from a
 * horizontal item list is blended over it. The blend uses a PorterDuff mode and an opacity chosen
 * in a settings panel, applied either to the whole image or only to a body cut-out. createView
 * must be called first; it binds the inflated layout, wires the handlers and starts loading the
 * folder and item catalog from a Hawk cache, refreshed from a server URL. The folder and item
 * lists are shared in place with their adapters, and scrolling either list moves the other's
 * folder highlight along with it. Apply, back and locked-item taps go to
 * DoubleExposureViewListener, and unlockVideo, unlockVip and updateItemCate feed unlock state back
 * in.
 */
package g3.photoeditor.photomaker.module.doubleexposure.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import g3.module.dialogmagic.unlock.TimeAdsManage
import g3.module.libcheckinternet.network.AppExecutors
import g3.module.libcheckinternet.network.NetworkConnectivity
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.photoeditor.photomaker.module.doubleexposure.R
import g3.photoeditor.photomaker.module.doubleexposure.adapter.DoubleExposureFolderHorizontalAdapter
import g3.photoeditor.photomaker.module.doubleexposure.adapter.DoubleExposureItemAdapter
import g3.photoeditor.photomaker.module.doubleexposure.appinterface.DoubleExposureOnClickFolder
import g3.photoeditor.photomaker.module.doubleexposure.apputils.DoubleExposureAppUtils
import g3.photoeditor.photomaker.module.doubleexposure.apputils.DoubleExposureConstants
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureFolderModel
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureItemModel
import g3.photoeditor.photomaker.module.doubleexposure.entities.DoubleExposureResponseModel
import g3.photoeditor.photomaker.module.doubleexposure.retrofit.remote.DoubleExposureDataFactory

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import nv.module.changebackgroundsdk.activity.base.BaseRx
import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * Needs an Activity context, because the item RecyclerView, the network callback and the error
 * toasts all cast context to Activity. The constructor takes a non-null AttributeSet, so the view
 * is meant to be inflated from XML.
 */
@SuppressLint("ViewConstructor", "ClickableViewAccessibility")
class DoubleExposureView @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set by setDoubleExposureViewListener; each callback is invoked with ?., so nothing happens
     * while it is unset.
     */
    private var mDoubleExposureViewListener: DoubleExposureViewListener? = null
    /**
     * Set true on the first createView and never reset; updateItemCate checks it because the item
     * adapter exists only after that call.
     */
    var mIsViewCreated = false
    /**
     * Used only by getDataFromServerOrHawk to test for a connection before fetching.
     */
    private val mNetworkConnectivity = NetworkConnectivity(AppExecutors(), context)
    private lateinit var mLayoutRoot: RelativeLayout
    private lateinit var mDeLayoutLoading: RelativeLayout
    private lateinit var mBitmapOrigin: Bitmap
    private lateinit var mViewBottom: RelativeLayout
    private lateinit var mDeLayoutClose: RelativeLayout
    private lateinit var mDeLayoutApply: RelativeLayout
    private var mFaceSemiBold: Typeface? = null
    private var mFaceSemiRegular: Typeface? = null
    private lateinit var mDeTvAllImage: TextView
    private lateinit var mDeTvOnlyBody: TextView
    /**
     * Tracks whether the All image or Only body tab is active, so a tap on the already active tab
     * does nothing.
     */
    private var mStateOfCursor = CURSOR_ALL_IMAGE
    private lateinit var mDeRvItem: RecyclerView
    private lateinit var mDeLayoutNone: LinearLayout
    private lateinit var mDeImgNone: ImageView
    private lateinit var mDeTvNone: TextView
    /**
     * These list instances are handed to the folder and item adapters, so readDataDE must clear
     * and refill them in place and then notify the adapters.
     */
    private val mListFolder = arrayListOf<DoubleExposureFolderModel>()
    private val mListItem = arrayListOf<DoubleExposureItemModel>()
    /**
     * Index of the item whose image last loaded, -1 when no overlay is applied; set in loadImage
     * and reset by clickNone.
     */
    private var mCurrentPositionItem = -1
    /**
     * Item tile width and height in pixels, computed once in createView and passed to the item
     * adapter and the None tile.
     */
    private var mWItem: Int = 0
    private var mHItem: Int = 0
    private lateinit var mDoubleExposureItemAdapter: DoubleExposureItemAdapter
    /**
     * Set true by any scroll of the item list and false on a folder tap; the item adapter's
     * position callback syncs the folder highlight only while it is true.
     */
    private var mIsScrollFolder = false
    private lateinit var mDeRvFolder: RecyclerView
    private lateinit var mDoubleExposureFolderHorizontalAdapter: DoubleExposureFolderHorizontalAdapter
    private lateinit var mDeLayoutRv: LinearLayout
    private lateinit var mDeLayoutAllBody: RelativeLayout
    private lateinit var mDeViewFilter: DeView
    /**
     * Body cut-out from CutBodySDK; null means it is computed again on the next Only body tap.
     */
    private var mBitmapPeople: Bitmap? = null
    /**
     * Index of the highlighted folder; the folder list is re-highlighted and scrolled only when an
     * item's folder differs from it.
     */
    private var mPosFolderDefault = 0
    private lateinit var mDeLayoutSetting: LinearLayout
    private lateinit var mDeLayoutCloseSetting: RelativeLayout
    private lateinit var mDeSeekBarAlpha: SeekBar
    private lateinit var mDeTvValueAlpha: TextView
    private lateinit var mDeLayoutDraw: LinearLayout
    /**
     * Background and label of each mode button, filled by initMode in string-array order, so a
     * list index equals the mode position.
     */
    private val mArrayBgMode = ArrayList<RelativeLayout>()
    private val mArrayTvMode = ArrayList<TextView>()
    /**
     * Selected blend mode index; the default 1 maps to SCREEN in modeFromPosition.
     */
    private var mCurrentPosMode = 1

    /**
     * Item position and folder title remembered when a locked item is tapped, for updateItemCate
     * to use after the unlock; they stay -1 and empty until then.
     */
    private var positionAds: Int = -1
    private var nameFolderAds = ""
    /**
     * Server base URL and path, taken only on the first createView.
     */
    var BASE_URL_DE = ""
    var URL_DE_ONLINE = ""

    init {
        val inflater = LayoutInflater.from(context)
        // Inflating with attachToRoot makes the layout's views findable on this view from
        // construction on. Hawk is initialised here because the data loaders read from it.
        inflater.inflate(R.layout.de_activity_main, this, true)
        Hawk.init(context).build()
    }

    fun setDoubleExposureViewListener(callback: DoubleExposureViewListener) {
        this.mDoubleExposureViewListener = callback
    }

    /**
     * Only the first call builds the view. Later calls ignore the URLs; they take the new bitmap,
     * show the root again and load data if the folder list is still empty.
     */
    fun createView(bitmapOrigin: Bitmap, baseUrl: String, urlDe: String) {
        if (!mIsViewCreated) {
            mIsViewCreated = true
            this.BASE_URL_DE = baseUrl
            this.URL_DE_ONLINE = urlDe

            // Tiles are 11.1% of the screen width and 1.25 times as tall. On a 1080 px wide
            // screen, 1080 * 0.111 = 119.88 truncates to 119, and 119 * 1.25 = 148.75 truncates to
            // 148.
            mWItem = (0.111 * DoubleExposureAppUtils.displayMetrics.widthPixels).toInt()
            mHItem = (mWItem * 1.25f).toInt()

            mLayoutRoot = findViewById(R.id.deLayoutRoot)
            // The empty listeners make the root and the loading overlay consume taps, so taps do
            // not reach the views behind them.
            mLayoutRoot.setOnClickListener {

            }
            mDeLayoutLoading = mLayoutRoot.findViewById(R.id.deLayoutLoading)
            mDeLayoutLoading.setOnClickListener {

            }
            mLayoutRoot.visibility = View.VISIBLE
            mBitmapOrigin = bitmapOrigin
            mViewBottom = mLayoutRoot.findViewById(R.id.deLayoutBottom)
            mDeLayoutClose = mLayoutRoot.findViewById(R.id.deLayoutClose)
            // Close runs the back logic, which closes the settings panel if it is open or else
            // notifies the host, and then removes the applied overlay.
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                mDeLayoutClose,
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: MotionEvent?) {
                        clickBackButton()
                        clickNone()
                    }
                })
            mDeLayoutApply = mLayoutRoot.findViewById(R.id.deLayoutApply)
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                mDeLayoutApply,
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: MotionEvent?) {
                        // The bitmap is taken from the filter view before clickNone clears the
                        // overlay.
                        mDoubleExposureViewListener?.onClickApply(mDeViewFilter.saveBitmapWithFilter())
                        clickNone()
                    }
                })
            mFaceSemiBold = ResourcesCompat.getFont(context, R.font.segoe_ui_semibold)
            mFaceSemiRegular = ResourcesCompat.getFont(context, R.font.segoe_ui_regular)
            mDeTvAllImage = mLayoutRoot.findViewById(R.id.deTvAllImage)
            mDeTvAllImage.setOnClickListener {
                if (mStateOfCursor != DoubleExposureConstants.CURSOR_ALL_IMAGE) {
                    mStateOfCursor = DoubleExposureConstants.CURSOR_ALL_IMAGE
                    mDeTvAllImage.typeface = mFaceSemiBold
                    mDeTvOnlyBody.typeface = mFaceSemiRegular
                    mDeTvAllImage.setTextColor(context.resources.getColor(R.color.white))
                    mDeTvOnlyBody.setTextColor(context.resources.getColor(R.color.color_unselect_tv))
                    // Slides the cursor from 60 dp back to 0 under the All image label;
                    // setApplyBody(false) then blends over the whole photo.
                    ViewAnimator.animate(findViewById<View>(R.id.deCursorAllImage))
                        .translationX(convertDpToPixel(60F, context), convertDpToPixel(0F, context))
                        .duration(100)
                        .start()
                    mDeViewFilter.setApplyBody(false)
                }
            }
            mDeTvOnlyBody = mLayoutRoot.findViewById(R.id.deTvOnlyBody)
            mDeTvOnlyBody.setOnClickListener {
                if (mStateOfCursor != DoubleExposureConstants.CURSOR_ONLY_BODY) {
                    mStateOfCursor = DoubleExposureConstants.CURSOR_ONLY_BODY
                    mDeTvAllImage.typeface = mFaceSemiRegular
                    mDeTvOnlyBody.typeface = mFaceSemiBold
                    mDeTvAllImage.setTextColor(context.resources.getColor(R.color.color_unselect_tv))
                    mDeTvOnlyBody.setTextColor(context.resources.getColor(R.color.white))
                    // Slides the cursor from 0 to 60 dp, under the Only body label.
                    ViewAnimator.animate(findViewById<View>(R.id.deCursorAllImage))
                        .translationX(convertDpToPixel(0F, context), convertDpToPixel(60F, context))
                        .duration(100)
                        .start()
                    // The body cut-out is computed once and reused afterwards
                    if (mBitmapPeople == null) {
                        DoubleExposureAppUtils.fadeInView(mDeLayoutLoading)
                        // CutBodySDK delivers the cut-out through this lambda, and the loading
                        // overlay stays up until then, while setApplyBody(true) below is already
                        // called.
                        val cutBodySDK = CutBodySDK(context) {
                            mBitmapPeople = it
                            DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
                            mBitmapPeople?.let { bitmapPeople -> mDeViewFilter.setBitmapPeople(bitmapPeople) }
                        }
                        cutBodySDK.onCreate(mBitmapOrigin)
                    }
                    mDeViewFilter.setApplyBody(true)
                }
            }
            mDeLayoutNone = mLayoutRoot.findViewById(R.id.deLayoutNone)
            mDeImgNone = mLayoutRoot.findViewById(R.id.deImgNone)
            mDeTvNone = mLayoutRoot.findViewById(R.id.deTvNone)
            // None starts selected because no overlay is applied yet.
            selectNone()
            DoubleExposureAppUtils.resizeViewByPixel(mDeLayoutNone, mWItem, mHItem)
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                mDeLayoutNone,
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: MotionEvent?) {
                        clickNone()
                    }
                })
            mDeLayoutAllBody = mLayoutRoot.findViewById(R.id.deLayoutAllBody)
            mDeLayoutRv = mLayoutRoot.findViewById(R.id.deLayoutRv)
            initRvFolder()
            initRvItem()
            mDeViewFilter = mLayoutRoot.findViewById(R.id.deViewFilter)
            mDeViewFilter.setBitmapOrigin(mBitmapOrigin)
            mDeLayoutDraw = mLayoutRoot.findViewById(R.id.deLayoutDraw)
            // The drawing area has no size until it is laid out, so the fit is computed in the
            // first global layout pass, and the listener removes itself so it runs once.
            mDeLayoutDraw.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mDeLayoutDraw.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // Fit the bitmap into the drawing area, keeping its aspect ratio
                    val bmWidth: Float = bitmapOrigin.width.toFloat()
                    val bmHeight: Float = bitmapOrigin.height.toFloat()
                    var wView: Float = mDeLayoutDraw.width.toFloat()
                    var hView: Float = mDeLayoutDraw.height.toFloat()
                    // Example: a 1000x2000 bitmap in a 1080x1500 area gives hScaled 2160, which is
                    // too tall, so the width becomes 1080 / (2160 / 1500) = 750 and the height
                    // stays 1500. A 2000x1000 bitmap gives hScaled 540, so the filter view is
                    // 1080x540.
                    val hScaled = bmHeight * (wView / bmWidth)

                    if (hScaled > hView) {
                        wView /= hScaled / hView
                    } else {
                        hView = hScaled
                    }
                    mDeViewFilter.setSizeFilterView(wView.toInt(), hView.toInt())
                }
            })
            // The settings panel starts hidden, then the catalog loads.
            initMode()
            showLayoutSetting(false)
            checkGetData()
        } else {
            // Clearing mBitmapPeople forces a fresh cut-out for the new photo. performClick
            // returns to All image only if Only body was active, since the listener ignores the
            // active tab.
            mBitmapOrigin = bitmapOrigin
            mBitmapPeople = null
            mDeViewFilter.setBitmapOrigin(bitmapOrigin)
            mDeTvAllImage.performClick()
            recallDoubleExposureViewWhenInitSuccess()
        }
    }

    /**
     * Scales by densityDpi / 160; for example, 60 dp at 480 dpi gives 60 * 3 = 180 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / 160)
    }

    /**
     * Highlights the None tile; unSelectNone reverses this when an item is tapped.
     */
    private fun selectNone() {
        mDeLayoutNone.setBackgroundResource(R.drawable.de_bg_none_select)
        mDeImgNone.setBackgroundResource(R.drawable.de_ic_none_select)
        mDeTvNone.setTextColor(resources.getColor(R.color.white))
    }

    private fun unSelectNone() {
        mDeLayoutNone.setBackgroundResource(R.drawable.de_bg_none_unselect)
        mDeImgNone.setBackgroundResource(R.drawable.de_ic_none)
        mDeTvNone.setTextColor(resources.getColor(R.color.color_unselect_tv_none))
    }

    /**
     * Shows the root again and loads data only if no folder list is held yet.
     */
    private fun recallDoubleExposureViewWhenInitSuccess() {
        mLayoutRoot.visibility = View.VISIBLE
        checkGetData()
    }

    private fun initRvFolder() {
        mDeRvFolder = mLayoutRoot.findViewById(R.id.deRvFolder)
        mDoubleExposureFolderHorizontalAdapter = DoubleExposureFolderHorizontalAdapter(mListFolder)
        mDoubleExposureFolderHorizontalAdapter.setOnFolderClick(object : DoubleExposureOnClickFolder {
            // A folder tap pauses the item-scroll sync until the item list next scrolls, then
            // highlights the tapped folder.
            override fun onClickFolder(position: Int, item: String) {
                mIsScrollFolder = false
                mPosFolderDefault = position
                mDoubleExposureFolderHorizontalAdapter.notifyItemTitle(position)
            }

            // Finds the first item whose positionFolderParent equals this folder. It scrolls three
            // places past that item when that index exists, otherwise to the item itself, and
            // folder 0 goes to the start. For example, a folder whose first item is at 10 in a
            // 50-item list scrolls to 13. If no item belongs to the folder, nothing scrolls.
            override fun scrollPosition(position: Int) {
                if (position != 0) {
                    val fsize = mListItem.size
                    for (i in 0 until fsize) {
                        if (mListItem[i].positionFolderParent == position) {
                            val targetPosition: Int = i + 3
                            if (targetPosition < mListItem.size) {
                                mDeRvItem.scrollToPosition(targetPosition)
                            } else {
                                mDeRvItem.scrollToPosition(i)
                            }
                            break
                        }
                    }
                } else {
                    mDeRvItem.scrollToPosition(0)
                }
            }
        })
        mDeRvFolder.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mDeRvFolder.adapter = mDoubleExposureFolderHorizontalAdapter
    }

    private fun initRvItem() {
        mDeRvItem = mLayoutRoot.findViewById(R.id.deRvItem)
        // The callbacks handle, in order: an item tap, an item position used for folder sync, a
        // request that opens the settings panel, and a locked-item tap that records the item and
        // asks the host for the lock dialog.
        mDoubleExposureItemAdapter = DoubleExposureItemAdapter(
            mListItem, mWItem, mHItem,
            { position: Int, item: DoubleExposureItemModel ->
                unSelectNone()
                // None is unselected at once, but the adapter's item selection changes only when
                // the image has loaded.
                loadImage(position, item.linkImage)
            },
            { position ->
                if (mIsScrollFolder) {
                    // The folder index of the item at the reported position is emitted on an io
                    // thread and handled on the main thread. The folder list is highlighted and
                    // scrolled only when that index differs from mPosFolderDefault.
                    BaseRx().apply {
                        composite.add(Observable.create<Int> { emitter ->
                            // Folder of the item that scrolled into view
                            emitter.onNext(mListItem[position].positionFolderParent)
                            emitter.onComplete()
                        }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .doOnComplete {

                            }
                            .subscribe(
                                { positionScroll ->
                                    if (positionScroll != mPosFolderDefault) {
                                        mPosFolderDefault = positionScroll
                                        mDoubleExposureFolderHorizontalAdapter.notifyItemTitle(positionScroll)
                                        mDeRvFolder.scrollToPosition(positionScroll)
                                    }
                                }, { })
                        )
                    }
                }
            },
            { item ->
                showLayoutSetting(true)
            },
            { position, item ->
                positionAds = position
                nameFolderAds = item.title
                mDoubleExposureViewListener?.onShowDialogLock()
            }
        )
        // Casts context to Activity, so a non-Activity context fails here.
        mDeRvItem.layoutManager = LinearLayoutManager(context as Activity, RecyclerView.HORIZONTAL, false)
        mDeRvItem.adapter = mDoubleExposureItemAdapter
        scrollBackground()
    }

    /**
     * Records the unlock time for the folder title saved by the lock callback, skipping this while
     * the title is empty, then asks the item adapter to refresh positionAds. The adapter call is
     * skipped before createView, because the adapter is not built yet.
     */
    fun updateItemCate() {
        if (nameFolderAds.isNotEmpty()) {
            TimeAdsManage.getInstance().saveCateWithTime(nameFolderAds)
        }
        if (mIsViewCreated) mDoubleExposureItemAdapter.updateItemCate(positionAds)
    }

    /**
     * Stores the flag in DoubleExposureConstants and refreshes the item through updateItemCate;
     * unlockVip does the same for the premium flag.
     */
    fun unlockVideo(unlock: Boolean) {
        DoubleExposureConstants.unLockAds = unlock
        updateItemCate()
    }

    fun unlockVip(unlock: Boolean) {
        DoubleExposureConstants.premium = unlock
        updateItemCate()
    }

    private fun initMode() {
        mDeLayoutSetting = mLayoutRoot.findViewById(R.id.deLayoutSetting)
        mDeLayoutCloseSetting = mLayoutRoot.findViewById(R.id.deLayoutCloseSetting)
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
            mDeLayoutCloseSetting,
            object : OnCustomClickListener {
                override fun onCustomClick(v: View?, event: MotionEvent?) {
                    showLayoutSetting(false)
                }
            })
        mDeSeekBarAlpha = mLayoutRoot.findViewById(R.id.deSeekBarAlpha)
        mDeTvValueAlpha = mLayoutRoot.findViewById(R.id.deTvValueAlpha)
        mDeSeekBarAlpha.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                // Progress is shown as-is and passed as the filter opacity; its range comes from
                // the layout's SeekBar.
                mDeTvValueAlpha.text = "$progress"
                mDeViewFilter.setOpacityFilterBitmap(progress)
            }

            override fun onStartTrackingTouch(p0: SeekBar?) {

            }

            override fun onStopTrackingTouch(p0: SeekBar?) {

            }
        })
        val lnMode = mLayoutRoot.findViewById<LinearLayout>(R.id.deLayoutMode)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val listNameEditTool: Array<String> = context.resources.getStringArray(R.array.de_name_mode)
        var i = 0
        val size = listNameEditTool.size
        while (i < size) {
            // One mode button is inflated per name in de_name_mode. position is copied on each
            // pass, so each click handler keeps its own index, and tapping the current mode does
            // nothing. Only the real label, not the fake one, is kept for styling.
            val view = inflater.inflate(R.layout.de_item_mode, null)
            val bgClick = view.findViewById<RelativeLayout>(R.id.deBgClick)
            val bgMode = view.findViewById<RelativeLayout>(R.id.deBgMode)
            val position = i
            LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(
                bgClick,
                object : OnCustomClickListener {
                    override fun onCustomClick(v: View?, event: MotionEvent?) {
                        if (mCurrentPosMode != position) {
                            mCurrentPosMode = position
                            selectMode(position)
                        }
                    }
                })
            val nameEditTool = view.findViewById<TextView>(R.id.deTvNameMode)
            val nameEditToolFake = view.findViewById<TextView>(R.id.deTvNameModeFake)
            nameEditTool.text = listNameEditTool[i]
            nameEditToolFake.text = listNameEditTool[i]
            mArrayBgMode.add(bgMode)
            mArrayTvMode.add(nameEditTool)
            lnMode.addView(view)
            i++
        }
        // Applies the default mode to both the buttons and the filter view.
        selectMode(mCurrentPosMode)
    }

    /**
     * Resets every button to a hidden background and a regular grey label, then styles pos, fades
     * its background in and sets the matching blend mode. pos must be below the number of mode
     * names.
     */
    private fun selectMode(pos: Int) {
        for (bgMode in mArrayBgMode) {
            bgMode.visibility = View.INVISIBLE
            bgMode.alpha = 0f
        }
        for (tvMode in mArrayTvMode) {
            tvMode.typeface = mFaceSemiRegular
            tvMode.setTextColor(context.resources.getColor(R.color.color_tv_mode_unselect))
        }
        mArrayTvMode[pos].typeface = mFaceSemiBold
        mArrayTvMode[pos].setTextColor(context.resources.getColor(R.color.white))
        animBgModeSelect(pos)
        mDeViewFilter.setPorterDuffModeFilterBitmap(modeFromPosition(pos))
    }

    /**
     * The index order must match de_name_mode; any other index falls back to SCREEN.
     */
    private fun modeFromPosition(pos: Int): PorterDuff.Mode {
        return when (pos) {
            0 -> PorterDuff.Mode.OVERLAY
            1 -> PorterDuff.Mode.SCREEN
            2 -> PorterDuff.Mode.LIGHTEN
            3 -> PorterDuff.Mode.ADD
            4 -> PorterDuff.Mode.MULTIPLY
            5 -> PorterDuff.Mode.DARKEN
            else -> PorterDuff.Mode.SCREEN
        }
    }

    private fun animBgModeSelect(pos: Int) {
        mArrayBgMode[pos].visibility = View.VISIBLE
        ViewAnimator.animate(mArrayBgMode[pos])
            .alpha(0f, 1f)
            .duration(200)
            .start()
    }

    /**
     * Back first closes the settings panel, and only when the panel is hidden does the host get
     * onClickBack. Before createView the lateinit panel is unset, and the resulting exception is
     * caught and logged.
     */
    fun clickBackButton() {
        try {
            if (mDeLayoutSetting.visibility == View.VISIBLE) {
                showLayoutSetting(false)
            } else {
                mDoubleExposureViewListener?.onClickBack()
            }
        } catch (e: Exception) {
            Log.e("TAG", e.toString())
        }
    }

    /**
     * Clears the item selection in the adapter and removes the overlay from the filter view.
     */
    fun clickNone() {
        selectNone()
        mCurrentPositionItem = -1
        mDoubleExposureItemAdapter.setClickNone()
        mDeViewFilter.setNullFilterBitmap()
    }

    /**
     * Loads data only while no folders are held, so once folders are shown the view keeps that
     * catalog.
     */
    private fun checkGetData() {
        if (mListFolder.isEmpty()) {
            getDataFromServerOrHawk()
        }
    }

    // Uses the cached data and refreshes it from the server once every 10 loads
    private fun getDataFromServerOrHawk() {
        val countLoadData = Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_DE", 0)
        val dataModel: DoubleExposureResponseModel? =
            Hawk.get("HAWK_CACHE_DATA_DE", null)
        if (dataModel != null) {
            readDataDE(dataModel)
        }
        // With a cache, counters 1 through 8 just advance and 9 stores 0, so the next load fetches
        // again. Counter 0 or a missing cache goes to the network; for example, a cached load at 0
        // shows the cache, fetches, and stores 1 once a connection is found.
        if (
            countLoadData == 0 ||
            dataModel == null
        ) {
            mNetworkConnectivity.checkInternetConnection {
                (context as Activity).runOnUiThread {
                    if (it) {
                        getDataFromServer()
                        // The counter advances only when a connection was found, wrapping at 10 as
                        // below. Offline, it stays put and the next load tries the network again.
                        Hawk.put(
                            "HAWK_KEY_COUNT_LOAD_DATA_DE", (countLoadData + 1) % 10
                        )
                    } else {
                        // The no-internet toast appears only when nothing, not even cached data,
                        // is shown.
                        if (mListFolder.isEmpty()) {
                            Toast.makeText(
                                context,
                                context.resources
                                    .getString(R.string.general_util_no_internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
            }

        } else {
            if (countLoadData + 1 == 10) {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_DE", 0)
            } else {
                Hawk.put(
                    "HAWK_KEY_COUNT_LOAD_DATA_DE", countLoadData + 1
                )
            }
        }
    }

    /**
     * Shows loading only when nothing is on screen. A successful response always replaces the
     * cache, but it is shown now only if no folders are held, so a refresh after a cache hit
     * appears on a later load.
     */
    private fun getDataFromServer() {
        if (mListFolder.isEmpty()) {
            DoubleExposureAppUtils.fadeInView(mDeLayoutLoading)
        }
        val compositeDisposable = CompositeDisposable()
        Log.e("TAG", " $BASE_URL_DE${URL_DE_ONLINE}")
        DoubleExposureDataFactory().getDataDoubleExposure(
            compositeDisposable,
            BASE_URL_DE,
            URL_DE_ONLINE,
            {
                Hawk.put("HAWK_CACHE_DATA_DE", it)
                if (mListFolder.isEmpty()) {
                    readDataDE(it)
                }
            },
            { e ->
                Log.e("TAG", " getDataFromServer $e")
                // Every error shows a toast, but the loading overlay is hidden only when the list
                // is empty, which is the case in which it was shown.
                DoubleExposureAppUtils.showToast(context as Activity, R.string.de_text_load_data_error)
                if (mListFolder.isEmpty()) {
                    DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
                }
            }
        )
    }

    /**
     * Parses the response through DoubleExposureDataFactory and replaces both lists in place, then
     * hides the loading overlay. checkTimeAds runs before the item adapter is notified, so each
     * title's unlock check has run before the list rebinds.
     */
    private fun readDataDE(dataModel: DoubleExposureResponseModel) {
        DoubleExposureDataFactory().readDataDoubleExposure(dataModel, { listFolder, listItem ->
            mListFolder.clear()
            mListFolder.addAll(listFolder)
            mDoubleExposureFolderHorizontalAdapter.notifyDataSetChanged()
            mListItem.clear()
            mListItem.addAll(listItem)
            checkTimeAds()
            mDoubleExposureItemAdapter.notifyDataSetChanged()
            DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
        })
    }

    /**
     * Runs TimeAdsManage's checkShowUnlockAds for each item title.
     */
    private fun checkTimeAds() {
        if (mListItem.isNotEmpty()) {
            for (i in mListItem) {
                TimeAdsManage.getInstance().checkShowUnlockAds(i.title)
            }
        }
    }

    /**
     * The settings panel and its close button swap with the tabs, the lists and the bottom bar;
     * INVISIBLE keeps each hidden view's layout space.
     */
    private fun showLayoutSetting(isShow: Boolean) {
        if (isShow) {
            mDeLayoutAllBody.visibility = View.INVISIBLE
            mDeLayoutRv.visibility = View.INVISIBLE
            mDeLayoutSetting.visibility = View.VISIBLE
            mDeLayoutCloseSetting.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.deLayoutBottom).visibility = View.INVISIBLE
        } else {
            mDeLayoutAllBody.visibility = View.VISIBLE
            mDeLayoutRv.visibility = View.VISIBLE
            mDeLayoutSetting.visibility = View.INVISIBLE
            mDeLayoutCloseSetting.visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.deLayoutBottom).visibility = View.VISIBLE
        }
    }

    /**
     * Any scroll of the item list, whether by touch or by scrollToPosition, turns folder sync back
     * on.
     */
    private fun scrollBackground() {
        mDeRvItem.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mIsScrollFolder = true
            }
        })
    }

    /**
     * Loads the item's image as a Bitmap through Glide. On success the position is recorded, the
     * adapter marks it downloaded and the filter view gets the new overlay. A failure only hides
     * the loading overlay, so the previous overlay and selection stay.
     */
    private fun loadImage(position: Int, path: String) {
        DoubleExposureAppUtils.fadeInView(mDeLayoutLoading)
        Glide.with(context).asBitmap().load(path).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                try {
                    mCurrentPositionItem = position
                    mDoubleExposureItemAdapter.notifyItemDownload(mCurrentPositionItem)
                    mDeViewFilter.setNewFilterBitmap(resource)
                    DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
                } catch (e: Exception) {
                    Log.e("TAG", e.toString())
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                DoubleExposureAppUtils.fadeOutView(mDeLayoutLoading)
            }
        })
    }

    /**
     * Same back order as clickBackButton, but with an action given by the caller; the panel is
     * looked up by id, which works from construction on.
     */
    fun backDoubleEx(isBack: () -> Unit) {
        if (findViewById<LinearLayout>(R.id.deLayoutSetting).visibility == View.VISIBLE) {
            showLayoutSetting(false)
        } else {
            isBack()
        }
    }

    /**
     * Host callbacks: the lock dialog for locked items, back when the settings panel is hidden,
     * and apply with the filtered bitmap, which may be null.
     */
    interface DoubleExposureViewListener {
        fun onShowDialogLock()
        fun onClickBack()
        fun onClickApply(bitmap: Bitmap?)
    }

    /**
     * Cursor states; CURSOR_ALL_IMAGE gives mStateOfCursor its starting value.
     */
    companion object {
        val CURSOR_ALL_IMAGE = 0
        val CURSOR_ONLY_BODY = 1
    }
}
