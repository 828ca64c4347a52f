/*
 * Lets the user keep a subject sharp over a blurred copy of the same photo, using either a
 * downloaded mask shape or a hand-painted brush and eraser mask. createView must be called first
 * with the source bitmap. It builds the blurred under-layer, sizes the stroke slider from the
 * screen width, wires every control, sizes both drawing views after layout, and then loads the
 * shape list. Shape data is read from a Hawk cache and refreshed from the server on a counter
 * cycle. After the list is ready, CutBodySDK runs on the original, and its result goes to the
 * brush view before the loading overlay fades. Apply hands the active tab's rendering to the
 * listener, while Close hands back the untouched original.
 */
package g3.photoeditor.photomaker.module.focus.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import g3.module.libcheckinternet.network.AppExecutors
import g3.module.libcheckinternet.network.NetworkConnectivity
import g3.module.libclickanim.clickutils.LibClickAnimUtils
import g3.module.libclickanim.clickutils.OnCustomClickListener
import g3.photoeditor.photomaker.module.focus.R
import g3.photoeditor.photomaker.module.focus.adapter.FocusShapeItemAdapter
import g3.photoeditor.photomaker.module.focus.appinterface.OnFocusViewListener
import g3.photoeditor.photomaker.module.focus.apputils.AppDoAsync
import g3.photoeditor.photomaker.module.focus.apputils.FocusAppUtils
import g3.photoeditor.photomaker.module.focus.entities.FocusItemModel
import g3.photoeditor.photomaker.module.focus.entities.FocusShapeResponseModel
import g3.photoeditor.photomaker.module.focus.retrofit.remote.FocusDataFactory

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fo_focus_main.view.*

import nv.module.changebackgroundsdk.activity.imageseg.CutBodySDK

/**
 * The Context must be an Activity, because several callbacks cast it to post work to the UI
 * thread.
 */
class FocusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Used only to check for internet access before the shape list is fetched from the server.
     */
    private val mNetworkConnectivity: NetworkConnectivity
    // The shape list request, cleared when the view leaves the window.
    private val mCompositeDisposable = CompositeDisposable()
    /**
     * The same list instance is handed to the adapter in initRvShape, so readDataShape refills it
     * in place rather than replacing it. Whether it is empty decides whether fresh data is shown
     * at once or only cached.
     */
    var mListShape: ArrayList<FocusItemModel>
    var mFocusShapeItemAdapter: FocusShapeItemAdapter? = null

    /**
     * The blurred copy of the original, made with radius 25 in createView. Together with
     * mBitmapBgOver it is passed to both drawing views and to their save methods.
     */
    var mBitmapBgUnder: Bitmap? = null
    var mBitmapBgOver: Bitmap? = null

    /**
     * Decides which drawing view is shown and which one Apply renders from.
     */
    private var mCurrentTab = TAB_SHAPE

    /**
     * Together with mRunningAnimation, this guards the brush and eraser toggle. A tap is ignored
     * when that mode is already active or while the indicator is still sliding.
     */
    private var mStateOfCursor = CURSOR_BRUSH
    private var mRunningAnimation = false
    /**
     * Stroke widths in pixels, set in createView from the screen width.
     */
    private var mDefaultStroke: Int = 0
    private var mMaxStroke: Int = 0
    private var mMinStroke: Int = 0

    private var mOnFocusViewListener: OnFocusViewListener? = null
    fun setMOnFocusViewListener(listener: OnFocusViewListener) { mOnFocusViewListener = listener }

    private var mFaceSemiBold: Typeface? = null
    private var mFaceSemiRegular: Typeface? = null

    companion object {
        private const val TAB_SHAPE = 0
        private const val TAB_BRUSH = 1
        private const val CURSOR_BRUSH = 0
        private const val CURSOR_ERASER = 1
        /**
         * These values are held in the companion object, so setUrl changes them for every
         * FocusView. They must be set before createView starts a fetch.
         */
        private var BASE_URL_SHAPE =
            "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET.appspot.com/o/"
        private var URL_SHAPE_ONLINE =
            "API%2Fmask_shape.json?alt=media&token=YOUR_TOKEN"
    }

    /**
     * Hawk is built here, so the cache is ready before getDataFromServerOrHawk reads from it.
     */
    init {
        mNetworkConnectivity = NetworkConnectivity(AppExecutors(), context)
        mListShape = ArrayList()
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(
            R.layout.fo_focus_main
            , this
            , true
        )

        //Khởi tạo Hawk
        Hawk.init(context).build()
    }

    /**
     * Clearing the disposable stops a pending shape request, so its callbacks cannot touch views
     * after the view is detached.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCompositeDisposable.clear()
    }

    /**
     * foRingDraw is the stroke-size preview ring, shown while the size slider is dragged.
     */
    fun showRingDrawView() {
        foRingDraw.visibility = View.VISIBLE
    }

    fun hideRingDrawView() {
        foRingDraw.visibility = View.GONE
    }

    /**
     * The brush tab and the None tile are selected first, and the preview ring hides after one
     * second. The empty click listener on the root makes it consume taps, so they do not reach the
     * views beneath it.
     */
    fun createView(bmOrigin: Bitmap) {
        showTabBrush()
        selectBtnNone()

        Handler().postDelayed({
            hideRingDrawView()
        }, 1000)

        foLayoutRoot.visibility = View.VISIBLE
        foLayoutRoot.setOnClickListener {}

        mBitmapBgUnder = FocusAppUtils.blurBitmap(context, bmOrigin, 25)
        mBitmapBgOver = bmOrigin
        val screenWidth = FocusAppUtils.displayMetrics.widthPixels.toFloat()

        mMaxStroke = (screenWidth / 3).toInt()
        mMinStroke = (screenWidth / 20).toInt()
        mDefaultStroke = (screenWidth / 10).toInt()

        foLayoutBrushSeekBarSize.max = mMaxStroke - mMinStroke
        // The seek bar counts from zero, so progress is offset by mMinStroke. For 1080 px the
        // default is 108 - 54 = 54, and the reachable stroke range is 54 to 360.
        foLayoutBrushSeekBarSize.progress = mDefaultStroke - mMinStroke
        foLayoutBrushTvSize.text = "$mDefaultStroke"
        foLayoutBrushSeekBarSize?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // This adds the offset back to turn slider position into pixels. For example,
                    // position 54 with a minimum of 54 gives a 108 px stroke.
                    val progressBrush = progress + mMinStroke
                    foFocusBrushView.setStrokeWidthDefault(progressBrush)
                    foLayoutBrushTvSize.text = "$progressBrush"
                    showRingDrawView()
                    updateInfoSize(progressBrush)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                hideRingDrawView()
            }
        })

        foSeekBarBlurBG?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    Log.d("TTT", "foSeekBarBlurBG $progress")
                    foTvBlurBG.text = "$progress"
                    // Integer division scales the slider value down for both views. Progress 10
                    // gives 2, and progress 0 to 3 gives 0.
                    foFocusBrushView.changeBlurValue(progress / 4)
                    foFocusShapeView.changeBlurValue(progress / 4)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}

        })

        mFaceSemiBold = ResourcesCompat.getFont(context, R.font.segoe_ui_semibold)
        mFaceSemiRegular = ResourcesCompat.getFont(context, R.font.segoe_ui_regular)

        //Setup Event click
        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutClose, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // The shape selection and the brush history are reset before the unedited original
                // is handed back.
                clickNone()
                foFocusBrushView.clearListSave()
                mOnFocusViewListener?.onClickClose(mBitmapBgOver)
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutApply, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                // The save must happen before clickNone, because clickNone clears the shape view's
                // chosen shape and the rendering would lose it.
                val bmSave = if (mCurrentTab == TAB_SHAPE) {
                    foFocusShapeView.saveBitmapShape(mBitmapBgUnder, mBitmapBgOver)
                } else {
                    foFocusBrushView.saveBitmapBrush(mBitmapBgUnder, mBitmapBgOver)
                }
                clickNone()
                foFocusBrushView.clearListSave()
                mOnFocusViewListener?.onClickApply(bmSave)
            }
        })

        foLayoutBrushBtnBrush.setOnClickListener {
            if (mStateOfCursor == CURSOR_BRUSH || mRunningAnimation)
                return@setOnClickListener

            mStateOfCursor = CURSOR_BRUSH
            mRunningAnimation = true
            // The brush indicator slides from 45 dp to 0, and the eraser handler runs the opposite
            // slide. The animation's onStop releases the guard.
            ViewAnimator.animate(cardViewBrushColorSplash)
                .translationX(
                    convertDpToPixel(45f, context),
                    convertDpToPixel(0f, context)
                )
                .duration(100)
                .onStop {
                    mRunningAnimation = false
                }
                .start()

            selectBrush()
            // The brush view takes its mode as the strings "BRUSH" and "CLEAR".
            foFocusBrushView.setStateBrush("BRUSH")
        }

        foLayoutBrushBtnEraser.setOnClickListener {
            if (mStateOfCursor == CURSOR_ERASER || mRunningAnimation)
                return@setOnClickListener

            mStateOfCursor = CURSOR_ERASER
            mRunningAnimation = true
            ViewAnimator.animate(cardViewBrushColorSplash)
                .translationX(
                    convertDpToPixel(0f, context),
                    convertDpToPixel(45f, context)
                )
                .duration(100)
                .onStop {
                    mRunningAnimation = false
                }
                .start()

            selectErase()
            foFocusBrushView.setStateBrush("CLEAR")
        }

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutShape, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                showTabShape()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutBrush, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                showTabBrush()
            }
        })

        LibClickAnimUtils.setOnCustomTouchViewScaleNotOther(foLayoutShapeBtnNone, object : OnCustomClickListener {
            override fun onCustomClick(v: View?, event: MotionEvent?) {
                selectBtnNone()
                // The None tile removes the shape mask and clears the adapter selection with
                // position -1.
                foFocusShapeView.setBitmapShape(null)
                mFocusShapeItemAdapter?.notifyItemSelectPosition(-1)
            }
        })

        /**
         * Sizes the brush and shape views once the drawing area has been laid out
         */
        foFocusViewDraw.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val width = foFocusViewDraw.width
                val height = foFocusViewDraw.height
                // The ratio is 0 when no bitmap is set. A 4000 by 3000 photo gives 1.333.
                val widthHeightRatio =
                    if (mBitmapBgOver == null) 0f else mBitmapBgOver!!.width.toFloat() / mBitmapBgOver!!.height.toFloat()

                foFocusBrushView.setStrokeWidthDefault(mDefaultStroke)
                foFocusBrushView.setSizeView(width, height, widthHeightRatio)
                foFocusBrushView.setBitmapOrigin(mBitmapBgUnder, mBitmapBgOver)
                foFocusShapeView.setSizeView(width, height, widthHeightRatio)
                foFocusShapeView.setBitmapOrigin(mBitmapBgUnder, mBitmapBgOver)
                Log.e("TAG", " ")
                // Visibility is set again 100 ms later from mCurrentTab, so the tab chosen by that
                // time decides which drawing view shows.
                Handler(Looper.myLooper()!!).postDelayed({
                    if (mCurrentTab == TAB_SHAPE) {
                        foFocusShapeView.visibility = View.VISIBLE
                        foFocusBrushView.visibility = View.GONE
                    } else {
                        foFocusShapeView.visibility = View.GONE
                        foFocusBrushView.visibility = View.VISIBLE
                    }
                }, 100)
                // Removing the listener makes the sizing run only once, so later layout passes do
                // not reset the views' sizes and bitmaps.
                foFocusViewDraw.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })

        // The adapter must exist before data loads, because readDataShape notifies it.
        initRvShape()
        checkGetData()

    }

    private fun selectBrush() {
        foLayoutBrushBtnBrush.setTextColor(resources.getColor(R.color.white))
        foLayoutBrushBtnEraser.setTextColor(resources.getColor(R.color.color_tv_unselected))
    }

    private fun selectErase() {
        foLayoutBrushBtnBrush.setTextColor(resources.getColor(R.color.color_tv_unselected))
        foLayoutBrushBtnEraser.setTextColor(resources.getColor(R.color.white))
    }

    /**
     * The argument is the stroke in pixels, not the slider position. The ring scales by stroke/80,
     * so 108 px gives 1.35 and 54 px gives 0.675. Below 10 px the scale stays at 0.1.
     */
    private fun updateInfoSize(progress: Int) {
        Log.d("TTT", "Size: $progress")
        var factor: Float
        if (progress < 10) {
            factor = 0.1f
        } else {
            factor = (progress / 80f)
        }
        foRingDraw.scaleX = factor
        foRingDraw.scaleY = factor
    }

    /**
     * This scales by densityDpi/160. For example, 45 dp at 480 dpi gives 135 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        return dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    private fun selectBtnNone() {
        foLayoutShapeBtnNone.isSelected = true
        foLayoutImNone.setImageResource(R.drawable.fo_ic_none)
        foTvNone.setTextColor(resources.getColor(R.color.white))
    }

    /**
     * This is called once a shape bitmap has loaded, so the None tile no longer looks chosen.
     */
    internal fun deSelectBtnNone() {
        foLayoutShapeBtnNone.isSelected = false
        foLayoutImNone.setImageResource(R.drawable.ic_none_unselect)
        foTvNone.setTextColor(resources.getColor(R.color.color_tv_none_unselected))
    }

    /**
     * This matches the None tile's handler and is used by Close and Apply to reset the shape tab.
     */
    private fun clickNone() {
        selectBtnNone()
        foFocusShapeView.setBitmapShape(null)
        mFocusShapeItemAdapter?.notifyItemSelectPosition(-1)
    }


    /**
     * The root is shown again and the data check reruns. With a loaded list, this goes straight to
     * the body cut behind the loading overlay. It requires createView to have set mBitmapBgOver.
     */
    fun recallFocusViewWhenInitSuccess() {
        foLayoutRoot.visibility = View.VISIBLE
        checkGetData()
    }

    /**
     * The shape panel is made INVISIBLE rather than GONE, so it keeps its space in the layout.
     * mCurrentTab set here steers what Apply saves.
     */
    fun showTabShape() {
        mCurrentTab = TAB_SHAPE
        foLayoutShapeRoot.visibility = View.VISIBLE
        foLayoutBrushRoot.visibility = View.INVISIBLE

        foLayoutShapeImg.setImageResource(R.drawable.ic_shape_select)
        foLayoutShapeTv.setTextColor(Color.parseColor("#30081F"))
        foLayoutShapeTv.setTypeface(foLayoutShapeTv.typeface, Typeface.BOLD)

        foLayoutBrushImg.setImageResource(R.drawable.ic_brush_unselect)
        foLayoutBrushTv.setTextColor(Color.parseColor("#97A1BD"))
        foLayoutBrushTv.setTypeface(foLayoutBrushTv.typeface, Typeface.NORMAL)

        foFocusShapeView.visibility = View.VISIBLE
        foFocusBrushView.visibility = View.GONE
    }

    fun showTabBrush() {
        mCurrentTab = TAB_BRUSH
        foLayoutShapeRoot.visibility = View.INVISIBLE
        foLayoutBrushRoot.visibility = View.VISIBLE

        foLayoutShapeImg.setImageResource(R.drawable.ic_shape_unselect)
        foLayoutShapeTv.setTextColor(Color.parseColor("#97A1BD"))
        foLayoutShapeTv.setTypeface(foLayoutShapeTv.typeface, Typeface.NORMAL)

        foLayoutBrushImg.setImageResource(R.drawable.ic_brush_select)
        foLayoutBrushTv.setTextColor(Color.parseColor("#30081F"))
        foLayoutBrushTv.setTypeface(foLayoutBrushTv.typeface, Typeface.BOLD)

        foFocusShapeView.visibility = View.GONE
        foFocusBrushView.visibility = View.VISIBLE
    }

    /**
     * This replaces the companion URLs used by getDataFromServer.
     */
    fun setUrl(baseUrl: String, urlOnline: String) {
        BASE_URL_SHAPE = baseUrl
        URL_SHAPE_ONLINE = urlOnline
    }

    /**
     * Đoạn code logic liên quan đến lấy dữ liệu
     */
    private fun checkGetData() {
        // An empty list means the data has to be loaded. Otherwise only the body cut is redone on
        // the current original.
        if (mListShape.isEmpty()) {
            getDataFromServerOrHawk()
        } else {
            //Cắt lại the bạn người của ảnh đầu vào
            showLoading()
            cutBitmapFirstTime(mBitmapBgOver!!)
        }
    }

    /**
     * Get danh sách dữ liệu từ Hawk or Server
     */
    private fun getDataFromServerOrHawk() {
        // Cached data is shown at once. The server is asked only when the counter is 0 or there is
        // no cache; otherwise the counter advances. Trace: 0 triggers a fetch and stores 1, calls
        // at 1 to 8 store the next value, and 9 stores 0. With a cache, one call in ten therefore
        // refreshes.
        val countLoadData: Int? = Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_FOCUS_SHAPE", 0)
        val data: FocusShapeResponseModel? = Hawk.get("HAWK_CACHE_DATA_FOCUS_SHAPE", null)
        if (data != null) {
            readDataShape(data)
        }
        if (countLoadData == 0 || data == null) {
            //Check có internet không?
            mNetworkConnectivity.checkInternetConnection {
                (context as Activity).runOnUiThread {
                    if (it) {
                        getDataFromServer()
                        // The counter advances only when a fetch was actually started, wrapping at 10
                        // as below.
                        Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_FOCUS_SHAPE", (countLoadData!! + 1) % 10)
                    } else {
                        // The toast appears only when there is nothing to show. The body cut still
                        // runs, so the loading overlay is removed.
                        if (mListShape.isEmpty())
                            Toast.makeText(
                                context,
                                context.resources.getString(R.string.general_util_no_internet),
                                Toast.LENGTH_SHORT
                            ).show()
                        cutBitmapFirstTime(mBitmapBgOver!!)
                    }
                }
            }
        } else {
            if (countLoadData!! + 1 == 10) {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_FOCUS_SHAPE", 0)
            } else {
                Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_FOCUS_SHAPE", countLoadData + 1)
            }
        }
    }

    /**
     * Get danh sách dữ liệu từ Server
     */
    private fun getDataFromServer() {
        // A fetched list is always cached. It is displayed now only if nothing is shown yet;
        // otherwise it appears on a later load.
        val onSuccess = { data: FocusShapeResponseModel ->
            Hawk.put("HAWK_CACHE_DATA_FOCUS_SHAPE", data)
            if (mListShape.isEmpty())
                readDataShape(data)
        }
        // With nothing shown, the body cut runs here and hides the loading. With a cached list,
        // readDataShape's body cut will hide it.
        val onError: (Throwable) -> Unit = {
            FocusAppUtils.showToast(context as Activity, R.string.fo_text_load_data_error)
            if (mListShape.isEmpty())
                cutBitmapFirstTime(mBitmapBgOver!!)
        }
        // The request is added to mCompositeDisposable, so it is cleared when the view is
        // detached.
        FocusDataFactory().getDataShape(mCompositeDisposable, BASE_URL_SHAPE, URL_SHAPE_ONLINE, onSuccess, onError)
    }

    /**
     * Xử lý dữ liệu trả về từ Server
     */
    private fun readDataShape(data: FocusShapeResponseModel) {
        // FocusDataFactory converts the response and calls back with items. The list is refilled
        // in place, the adapter is notified, and then the body cut runs.
        FocusDataFactory().readDataShape(data) {
            mListShape.clear()
            mListShape.addAll(it)
            mFocusShapeItemAdapter?.notifyDataSetChanged()
            cutBitmapFirstTime(mBitmapBgOver!!)
        }
    }

    /**
     * Cắt lại bạn người của ảnh gốc khi mới khởi tạo
     */
    private fun cutBitmapFirstTime(bitmap: Bitmap) {
        // CutBodySDK is built and started inside AppDoAsync. Its callback moves to the UI thread,
        // hands the cut bitmap to the brush view and hides loading. An exception in setup also
        // hides loading, so the overlay does not stay up.
        AppDoAsync {
            try {
                val cutBodySDK = CutBodySDK(
                    context
                ) { bmCut ->
                    Log.e("TAG", "cutBitmapFirstTime: $bmCut")
                    (context as Activity).runOnUiThread {
                        foFocusBrushView.setBitmapShapePeople(bmCut)
                        hideLoadingCutBody()
                    }
                }
                cutBodySDK.onCreate(bitmap)
            } catch (e: Exception) {
                hideLoadingCutBody()
            }
        }
    }

    /**
     * This posts to the UI thread, so the async block and the SDK callback can call it.
     */
    internal fun hideLoadingCutBody() {
        (context as Activity).runOnUiThread {
            hideLoading()
        }
    }

    /**
     * The fade starts 250 ms later on the looper of the calling thread, which is the UI thread
     * through hideLoadingCutBody.
     */
    private fun hideLoading() {
        Handler(Looper.myLooper()!!).postDelayed({
            FocusAppUtils.fadeOutView(foLayoutLoading)
        }, 250)
    }

    /**
     * Visibility changes only from GONE, so repeated calls leave a shown overlay alone.
     */
    private fun showLoading() {
        if (foLayoutLoading.visibility == View.GONE) {
            foLayoutLoading.visibility = View.VISIBLE
        }
    }


    /**
     * Code logic liên quan đến List Shape
     */
    private fun initRvShape() {
        // The tile size is (screen width minus 95 dp) divided by 5.3. On a 1080 px screen where 95
        // dp is 285 px, this gives 795 / 5.3 = 150 px. The None tile gets the same size.
        val screenWidth = FocusAppUtils.displayMetrics.widthPixels.toFloat()
        val widthRvShape = ((screenWidth - FocusAppUtils.dpToPx(
            95f,
            context
        )) / 5.3f).toInt()
        FocusAppUtils.resizeViewByPixel(foLayoutShapeBtnNone, widthRvShape, widthRvShape)
        // A tapped item's link_download is loaded as a bitmap with Glide. When it is ready, it
        // becomes the shape view's mask and the None tile is deselected.
        mFocusShapeItemAdapter = FocusShapeItemAdapter(mListShape, widthRvShape,
            { position, item ->
                Glide.with(context)
                    .asBitmap()
                    .load(item.link_download)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            foFocusShapeView.setBitmapShape(resource)
                            deSelectBtnNone()
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    }
                    )
            }
        )
        foLayoutShapeRv.adapter = mFocusShapeItemAdapter
    }
}
