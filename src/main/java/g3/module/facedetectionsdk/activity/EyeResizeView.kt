/*
 * Deforms the eyes of a still image. Once layout has sized the drawing area, the bitmap is scaled
 * to fit it, handed to an ImageGLSurfaceView whose filter is a CGEDeformFilterWrapper, and passed
 * to a face detector whose callbacks supply eye coordinates and choose auto or manual mode. Each
 * deform point is an EyeResizeObjectHistory. Each seek bar change calls restore() on the wrapper
 * and then reapplies bloatDeform for the auto points followed by the manual points, so those two
 * lists define the rendered result. Manual edits are snapshotted into undo and redo lists when a
 * seek bar is released, and save reads the rendered bitmap back for the EyeResizeListener.
 * createView must run first, since it wires the buttons, seek bars and touch handling.
 */
package g3.module.facedetectionsdk.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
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

import androidx.core.content.ContextCompat

import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk

import g3.module.facedetectionsdk.R
import g3.module.facedetectionsdk.appinterface.CheckCutFaceIdListener
import g3.module.facedetectionsdk.appinterface.EyeResizeListener
import g3.module.facedetectionsdk.appinterface.EyeResizeObjectHistory
import g3.module.facedetectionsdk.appinterface.FaceDetectorProcessorListener
import g3.module.facedetectionsdk.customView.ViewTop
import g3.module.facedetectionsdk.facedetector.FaceDetectorProcessor
import g3.module.facedetectionsdk.graphic.GraphicOverlay
import g3.module.facedetectionsdk.process.PreferenceUtils
import g3.module.facedetectionsdk.process.VisionImageProcessor

import java.util.ArrayList

import kotlin.math.roundToInt

import org.wysaid.nativePort.CGEDeformFilterWrapper
import org.wysaid.view.ImageGLSurfaceView

/**
 * Inflates activity_still_image into itself during init, so every findViewById lookup below
 * searches that inflated tree.
 */
class EyeResizeView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Assigned in init from the inflated layout. It is cleared on each createView and resized in
     * onGlobalLayout to the fitted image size.
     */
    lateinit var mEyeResizeGraphicOverlay: GraphicOverlay
    /**
     * Holds the detector made by the latest createView; the delayed setup calls processBitmap only
     * when this is set.
     */
    var mVisionImageProcessor: VisionImageProcessor? = null
    /**
     * Created on the GL thread by setBitmapForSurface and dropped by resetView. Every deform path
     * checks it for null first, so edits made before the surface is ready do nothing.
     */
    private var mDeformWrapper: CGEDeformFilterWrapper? = null
    /**
     * The bitmap as passed to createView, stored by the delayed setup. mBitmapCompare is the same
     * image scaled to the fitted display size, and the compare view shows it while its button is
     * held.
     */
    var mBitmapOrigin: Bitmap? = null
    var mBitmapCompare: Bitmap? = null
    /**
     * Radius given to every new point. It equals mProgressRadiusDefault, so a fresh point agrees
     * with the reset radius seek bar.
     */
    private var mEyeRadiusDefault = 60f
    /**
     * Intensity given to every new point. 0 is what the intensity seek bar's default yields, since
     * (150 − 150) / 150 = 0.
     */
    private var mEyeIntensityDefault = 0f
    /**
     * Eye positions written by the detector callbacks. 0 means not yet reported, and setAutoEye
     * builds auto points only when all four values are positive.
     */
    var mCoordinatesEyeRightX = 0f
    var mCoordinatesEyeRightY = 0f
    var mCoordinatesEyeLeftX = 0f
    var mCoordinatesEyeLeftY = 0f
    /**
     * Integer centre of the drawing area, set on first layout (a 1080 × 1500 area gives 540, 750).
     * selectManual parks the touch cursor there.
     */
    var mTranslationXOfViewTouch = 0
    var mTranslationYOfViewTouch = 0
    var mEyeResizeListener: EyeResizeListener? = null
    private var mEyeResizeObjectHistory: EyeResizeObjectHistory? = null
    /**
     * Intensity seek bars run 0..300 with 150 as neutral. Radius seek bars run 0..100 with 60 as
     * default, and their value is used directly as the deform radius.
     */
    var mProgressIntensityMax = 300
    var mProgressIntensityDefault = 150
    var mProgressRadiusMax = 100
    var mProgressRadiusDefault = 60
    /**
     * Auto points: empty until setAutoEye runs, then exactly two entries (left eye, then right
     * eye), which the auto seek bars address as index 0 and 1.
     */
    var mListPositionAuto = ArrayList<EyeResizeObjectHistory>()
    /**
     * Manual points, one per tap. Only the last entry is changed by the manual seek bars; earlier
     * ones are reapplied unchanged.
     */
    var mListPositionManual = ArrayList<EyeResizeObjectHistory>()
    /**
     * Undo stack of manual-list snapshots, newest at the end. After a seek bar release its last
     * entry matches the current manual list.
     */
    private var mListUndoManual = ArrayList<ArrayList<EyeResizeObjectHistory>>()
    /**
     * Redo list with the most recently undone snapshot at index 0. It is cleared whenever a new
     * snapshot is pushed.
     */
    private var mListRedoManual = ArrayList<ArrayList<EyeResizeObjectHistory>>()
    /**
     * Hex strings passed to Color.parseColor to mark which mode label is active.
     */
    private var mColorSelected = "#FFFFFF"
    private var mColorUnselected = "#A5BBC6"
    fun setOnEyeResizeListener(callback: EyeResizeListener) {
        mEyeResizeListener = callback
    }

    /**
     * Does nothing for a null bitmap. Otherwise it clears all edit state, shows the loading view
     * and defers sizing and detection until layout. The click and seek bar listeners are set again
     * on each call, replacing the earlier ones.
     */
    fun createView(bmOrigin: Bitmap?) {
        if (bmOrigin != null) {
            resetView()
            findViewById<LinearLayout>(R.id.mgEyeResizeViewLoading).visibility = VISIBLE
            mEyeResizeGraphicOverlay.clear()
            val faceDetectorOptions = PreferenceUtils.getFaceDetectorOptions(context)
            val faceDetectorProcessor = FaceDetectorProcessor(
                context,
                faceDetectorOptions,
            )
            mVisionImageProcessor = faceDetectorProcessor
            resizeBitmapAndViewWhenInit(faceDetectorProcessor, bmOrigin)
            listenerButton()
            listenerSeekBar()
        }
    }

    /**
     * Fits the overlay and the GL image into the drawing area once it has been measured. After a
     * short delay it stores the bitmaps and starts face detection.
     */
    private fun resizeBitmapAndViewWhenInit(faceDetectorProcessor: FaceDetectorProcessor, bmOrigin: Bitmap) {
        findViewById<RelativeLayout>(R.id.mgEyeResizeViewDraw).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed at once: the overlay's requestLayout below brings another layout pass,
                // which would run the setup and detection again for the same image.
                findViewById<RelativeLayout>(R.id.mgEyeResizeViewDraw).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Fit-inside sizing. With a 1080 × 1500 area and a 2000 × 1000 bitmap (aspect
                // 2.0), 1080 / 2.0 = 540 < 1500, so the image becomes 1080 × 540. A 1000 × 2000
                // bitmap (aspect 0.5) gives 2160 ≥ 1500, so it becomes 750 × 1500.
                val aspect = bmOrigin.width.toFloat() / bmOrigin.height.toFloat()
                val w = findViewById<RelativeLayout>(R.id.mgEyeResizeViewDraw).width
                val h = findViewById<RelativeLayout>(R.id.mgEyeResizeViewDraw).height
                // Halves use integer division; this is the default cursor position for manual
                // mode.
                mTranslationXOfViewTouch = w /2
                mTranslationYOfViewTouch = h /2
                val actW: Int
                val actH: Int
                if (w.toFloat() / aspect < h) {
                    actW = w
                    actH = (w / aspect).roundToInt()
                } else {
                    actH = h
                    actW = (h * aspect).roundToInt()
                }
                // The overlay is given the fitted size so it lines up with the image the GL view
                // shows.
                mEyeResizeGraphicOverlay.layoutParams.width = actW
                mEyeResizeGraphicOverlay.layoutParams.height = actH
                mEyeResizeGraphicOverlay.requestLayout()
                try {
                    findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView)
                        .setSurfaceCreatedCallback {
                            findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView)
                                .queueEvent { }
                        }
                    // Height comes before width in both calls, matching their parameter order. The
                    // !! holds because getResizedBitmap returns null only for a null input.
                    val bitmapGL = getResizedBitmap(bmOrigin, actH, actW)!!
                    setBitmapForSurface(bitmapGL, actH, actW)
                    findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).setDisplayMode(
                        ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT)
                }catch (ex:Exception){
                    Log.e("Tag","try catch :${ex}")
                }
                // Runs 100 ms later on the main thread. mBitmapCompare must be assigned before
                // onTouchActionViewDefault, which dereferences it.
                Handler(Looper.getMainLooper()).postDelayed({
                    val newBitmap= getResizedBitmap(bmOrigin,actH,actW)!!
                    mBitmapCompare = newBitmap
                    mBitmapOrigin = bmOrigin
                    onTouchActionViewDefault()
                    faceDetectorProcessor.setBitmap(newBitmap)
                    val imageProcessor = mVisionImageProcessor
                    if (imageProcessor != null) {
                        // The overlay is told the original bitmap size, not the fitted size, and
                        // the original bitmap is what gets processed.
                        mEyeResizeGraphicOverlay.setImageSourceInfo(bmOrigin.width,
                            bmOrigin.height,
                            false)
                        imageProcessor.processBitmap(bmOrigin, mEyeResizeGraphicOverlay)
                    }
                    // Installs the callbacks that record eye points and pick auto or manual mode.
                    detectEyeFromBitmap(faceDetectorProcessor)

                }, 100)
            }
        })
    }

    /**
     * Work runs through queueEvent on the GL view. It sets the image, creates a deform wrapper
     * sized newWidth × newHeight and installs it as the handler's filter. If create returns null,
     * no filter is set and all later deform paths skip their work.
     */
    fun setBitmapForSurface(bmGL: Bitmap, newHeight: Int, newWidth: Int) {
        findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).queueEvent {
            findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).setImageBitmap(bmGL)
            mDeformWrapper = CGEDeformFilterWrapper.create(newWidth, newHeight, 10.0f)
            if (mDeformWrapper != null) {
                val handler = findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).imageHandler
                handler.setFilterWithAddres(mDeformWrapper!!.nativeAddress)
                handler.processFilters()
            }
        }
    }

    /**
     * Scales a bitmap to exactly newWidth × newHeight, stretching it if the ratio differs. A null
     * bitmap or a non-positive size returns the input unchanged. For example, 2000 × 1000 to 1080
     * × 540 uses factors 0.54 and 0.54. The filter flag is true, so scaling is filtered.
     */
    internal fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        if (bm == null || newHeight <= 0 || newWidth <= 0) return bm
        val width = bm.width
        val height = bm.height
        val scaleWidth = newWidth.toFloat() / width
        val scaleHeight = newHeight.toFloat() / height
        // CREATE A MATRIX FOR THE MANIPULATION
        val matrix = Matrix()
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight)

        // "RECREATE" THE NEW BITMAP
        return Bitmap.createBitmap(
            bm, 0, 0, width, height, matrix, true
        )
    }

    /**
     * Replaces both detector listeners. One chooses the mode from the detection outcome; the other
     * copies eye coordinates into the fields that setAutoEye reads.
     */
    internal fun detectEyeFromBitmap(faceDetectorProcessor: FaceDetectorProcessor) {
        faceDetectorProcessor.mCheckCutFaceIdListener = (object : CheckCutFaceIdListener {
            // No face found: switch to manual mode, and hide the loading view when selectManual's
            // 1 s delay ends.
            override fun setNotFace() {
                selectManual {
                    findViewById<LinearLayout>(R.id.mgEyeResizeViewLoading).visibility = GONE
                }
            }

            override fun setSuccessFaceId() {
                // Guard against rebuilding auto points on a repeated success callback. setAutoEye
                // runs only after selectAuto's 1 s delay, using whatever coordinates have arrived
                // by then.
                if (mListPositionAuto.isEmpty()) {
                    selectAuto {
                        findViewById<LinearLayout>(R.id.mgEyeResizeViewLoading).visibility = GONE
                        setAutoEye()
                    }
                }
            }

        })
        faceDetectorProcessor.mFaceDetectorProcessorListener = (object :
            FaceDetectorProcessorListener {
            override fun getPositionEyeLeft(listPointEyeLeft: ArrayList<PointF>) {
                // x comes from point 12 and y from point 8 of the list, so the list needs at least
                // 13 points or indexing throws. The right-eye callback reads the same indices.
                mCoordinatesEyeLeftX = listPointEyeLeft[12].x
                mCoordinatesEyeLeftY = listPointEyeLeft[8].y
            }

            override fun getPositionEyeRight(listPointEyeRight: ArrayList<PointF>) {
                mCoordinatesEyeRightX = listPointEyeRight[12].x
                mCoordinatesEyeRightY = listPointEyeRight[8].y
            }

        })
    }

    /**
     * Switches the panel to manual editing. The GL view is enabled, the cursor is centred and
     * faded out, the tab indicator slides 50 dp right, and the manual seek bars are reset.
     * onSuccess runs 1 s later.
     */
    private fun selectManual(onSuccess: () -> Unit) {
        findViewById<RelativeLayout>(R.id.mgEyeResizeLayoutUndoRedo).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.mgEyeResizeLayoutSettingAuto).visibility = GONE
        findViewById<LinearLayout>(R.id.mgEyeResizeLayoutSettingManual).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.mgEyeResizeViewSeekBarAuto).visibility = GONE
        findViewById<LinearLayout>(R.id.mgEyeResizeViewSeekBarManual).visibility = VISIBLE
        // The stored flag defaults to true, so the tutorial appears on the first manual switch
        // only. It is written false before the tutorial is shown.
        val isTutorial =Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_EYE",true)
        if (isTutorial){
            Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_EYE",false)
            findViewById<LinearLayout>(R.id.mgEyeResizeViewTutorial).visibility = VISIBLE
        }
        findViewById<TextView>(R.id.mgEyeResizeTvEyeAuto).setTextColor(Color.parseColor(mColorUnselected))
        findViewById<TextView>(R.id.mgEyeResizeTvtEyeManual).setTextColor(Color.parseColor(mColorSelected))
        setTranslationWhenSelectManual(mTranslationXOfViewTouch.toFloat(), mTranslationYOfViewTouch.toFloat())
        // A disabled view does not pass touches to its OnTouchListener, so this enabled state is
        // what allows taps to add manual points.
        findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).isEnabled = true
        ViewAnimator.animate(findViewById(R.id.mgEyeResizeViewSelectCursor))
            .translationX(convertDpToPixel(50f, context)).duration(100).start()
        // Setting progress from code reports fromUser = false, so the seek bar listeners skip
        // their deform work here.
        resetSeekBarManual()
        Handler(Looper.getMainLooper()).postDelayed({
            onSuccess.invoke()
        }, 1000)

    }

    /**
     * Switches to auto mode. It hides undo/redo, the manual panel and the cursor, disables the GL
     * view so taps add no points, resets the auto seek bars and calls onSuccess after 1 s.
     * Existing manual points stay in their list and are still reapplied by later auto changes.
     */
    private fun selectAuto(onSuccess: () -> Unit) {
        findViewById<RelativeLayout>(R.id.mgEyeResizeLayoutUndoRedo).visibility = GONE
        findViewById<LinearLayout>(R.id.mgEyeResizeLayoutSettingAuto).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.mgEyeResizeLayoutSettingManual).visibility = GONE
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).visibility = GONE
        findViewById<LinearLayout>(R.id.mgEyeResizeViewSeekBarAuto).visibility = VISIBLE
        findViewById<LinearLayout>(R.id.mgEyeResizeViewSeekBarManual).visibility = GONE
        findViewById<TextView>(R.id.mgEyeResizeTvEyeAuto).setTextColor(Color.parseColor(mColorSelected))
        findViewById<TextView>(R.id.mgEyeResizeTvtEyeManual).setTextColor(Color.parseColor(mColorUnselected))
        findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).isEnabled = false
        ViewAnimator.animate(findViewById(R.id.mgEyeResizeViewSelectCursor))
            .translationX(0f).duration(100).start()
        resetSeekBarAuto()
        // Clearing the current manual point makes the manual seek bars ignore input until a new
        // tap sets it again.
        mEyeResizeObjectHistory = null
        Handler().postDelayed({
            onSuccess.invoke()
        }, 1000)
    }

    /**
     * Builds the two auto points from the detector's eye coordinates and the current render
     * viewport size. The fields are copied to locals first, so the block given to lazyFlush uses
     * the values from this moment. It fills mListPositionAuto but calls no bloatDeform, so the
     * image looks unchanged until an auto seek bar moves.
     */
    private fun setAutoEye() {
        (context as Activity).runOnUiThread {
            val viewport = findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).renderViewport
            val w = viewport.width.toFloat()
            val h = viewport.height.toFloat()
            val coordinatesEyeLeftX = mCoordinatesEyeLeftX
            val coordinatesEyeLeftY = mCoordinatesEyeLeftY
            val coordinatesEyeRightX = mCoordinatesEyeRightX
            val coordinatesEyeRightY = mCoordinatesEyeRightY
            findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).lazyFlush(true) {
                // All four coordinates must be positive. If any is still 0, the auto list stays
                // empty and the auto seek bars only show a toast on release.
                if (mDeformWrapper != null && coordinatesEyeLeftX > 0 &&
                    coordinatesEyeLeftY > 0 &&
                    coordinatesEyeRightX > 0 &&
                    coordinatesEyeRightY > 0
                ) {
                    // Cleared first, so the list holds exactly two entries afterwards.
                    mListPositionAuto.clear()
                    mListPositionAuto.add(
                        EyeResizeObjectHistory(
                            coordinatesEyeLeftX,
                            coordinatesEyeLeftY,
                            w,
                            h,
                            mEyeRadiusDefault,
                            mEyeIntensityDefault)
                    )
                    mListPositionAuto.add(
                        EyeResizeObjectHistory(
                            coordinatesEyeRightX,
                            coordinatesEyeRightY,
                            w,
                            h,
                            mEyeRadiusDefault,
                            mEyeIntensityDefault)
                    )
                }
            }
        }
    }

    /**
     * Wires the mode labels, undo, redo, close, save and tutorial-dismiss clicks.
     */
    private fun listenerButton() {
        // An empty click listener makes the root clickable, so taps on it are consumed here
        // instead of reaching views behind this one.
        findViewById<RelativeLayout>(R.id.mgEyeResizeRootView).setOnClickListener {}
        findViewById<TextView>(R.id.mgEyeResizeTvEyeAuto).setOnClickListener {
            selectAuto {}
        }
        findViewById<TextView>(R.id.mgEyeResizeTvtEyeManual).setOnClickListener {
            selectManual {}
        }
        // Undo moves the newest snapshot to the front of the redo list and rebuilds the manual
        // list from the snapshot now on top, or leaves it empty. With undo [S1, S2], one undo
        // gives undo [S1], redo [S2] and manual points equal to S1. A second undo gives undo [],
        // redo [S1, S2] and no manual points.
        findViewById<ImageView>(R.id.mgEyeResizeImgUndo).setOnClickListener {
            ViewAnimator.animate(findViewById(R.id.mgEyeResizeImgUndo))
                .scale(0.9f, 1f)
                .duration(100)
                .start()
            findViewById<ImageView>(R.id.mgEyeResizeViewTouch).visibility = GONE
            // Clearing the current point stops the manual seek bars from editing a point that may
            // no longer be in the list.
            mEyeResizeObjectHistory = null
            if (mListUndoManual.size > 0) {
                findViewById<ImageView>(R.id.mgEyeResizeImgUndo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic)
                )
                findViewById<ImageView>(R.id.mgEyeResizeImgRedo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic)
                )
                val listUndo = mListUndoManual.last()
                mListRedoManual.add(0, listUndo)
                mListUndoManual.removeLast()
                mListPositionManual.clear()
                if (mListUndoManual.size > 0) {
                    for (item in mListUndoManual.last()) {
                        // Copies are made so later seek bar edits on the manual list leave the
                        // stored snapshot untouched.
                        mListPositionManual.add(
                            EyeResizeObjectHistory(
                                item.x,
                                item.y,
                                item.w,
                                item.h,
                                item.radius,
                                item.intensity)
                        )
                    }
                } else {
                    // Stack now empty: undo is greyed and redo stays active.
                    findViewById<ImageView>(R.id.mgEyeResizeImgUndo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_undelect)
                    )
                    findViewById<ImageView>(R.id.mgEyeResizeImgRedo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_select_magic)
                    )
                }
                // The lists changed without rendering, so the image is rebuilt from them after a
                // short delay.
                setImageGpu()
            } else {
                // Nothing to undo, so only the button colours are refreshed.
                findViewById<ImageView>(R.id.mgEyeResizeImgUndo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_undelect)
                )
                findViewById<ImageView>(R.id.mgEyeResizeImgRedo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic)
                )
            }
        }
        // Redo takes snapshot 0 from the redo list, appends it to the undo stack and copies its
        // points into the manual list. Continuing the undo example, redo [S1, S2] becomes redo
        // [S2], with undo [S1] and manual points equal to S1.
        findViewById<ImageView>(R.id.mgEyeResizeImgRedo).setOnClickListener {
            ViewAnimator.animate(findViewById(R.id.mgEyeResizeImgRedo))
                .scale(0.9f, 1f)
                .duration(100)
                .start()
            findViewById<ImageView>(R.id.mgEyeResizeViewTouch).visibility = GONE
            mEyeResizeObjectHistory = null
            if (mListRedoManual.size > 0) {
                findViewById<ImageView>(R.id.mgEyeResizeImgUndo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic)
                )
                findViewById<ImageView>(R.id.mgEyeResizeImgRedo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic)
                )
                val listRedo = mListRedoManual[0]
                // The snapshot object itself goes back on the undo stack. Only the manual list
                // gets copies, so later edits never reach it.
                mListUndoManual.add(listRedo)
                mListRedoManual.removeAt(0)
                mListPositionManual.clear()
                for (item in listRedo) {
                    mListPositionManual.add(
                        EyeResizeObjectHistory(
                            item.x,
                            item.y,
                            item.w,
                            item.h,
                            item.radius,
                            item.intensity)
                    )
                }
                // Redo is greyed once its list runs out.
                if (mListRedoManual.isEmpty()) {
                    findViewById<ImageView>(R.id.mgEyeResizeImgRedo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_undelect)
                    )
                    findViewById<ImageView>(R.id.mgEyeResizeImgUndo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_select_magic)
                    )
                }
                setImageGpu()
            } else {
                // Nothing to redo, so only the colours are refreshed.
                findViewById<ImageView>(R.id.mgEyeResizeImgRedo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_undelect)
                )
                findViewById<ImageView>(R.id.mgEyeResizeImgUndo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic)
                )
            }
        }
        findViewById<ImageView>(R.id.mgEyeResizeImgClose).setOnClickListener {
            ViewAnimator.animate(findViewById(R.id.mgEyeResizeImgClose))
                .scale(0.9f, 1f)
                .duration(100)
                .start()
            // The close action is left to the listener; this view changes nothing itself.
            if (mEyeResizeListener != null) mEyeResizeListener!!.onClickClose()
        }
        findViewById<ImageView>(R.id.mgEyeResizeImSaveFilter).setOnClickListener {
            ViewAnimator.animate(findViewById(R.id.mgEyeResizeImSaveFilter))
                .scale(0.9f, 1f)
                .duration(100)
                .start()
            // Reads back the rendered result; see saveBitmapApply.
            saveBitmapApply()
        }
        findViewById<LinearLayout>(R.id.mgEyeResizeViewTutorial).setOnClickListener {
            // Any tap on the tutorial overlay dismisses it.
            findViewById<LinearLayout>(R.id.mgEyeResizeViewTutorial).visibility = GONE
        }

    }

    /**
     * Sets the ranges and listeners for the four seek bars, then attaches the GL touch handler.
     * Each listener restores the wrapper and then reapplies the stored points, so the lists define
     * the image rather than earlier strokes.
     */
    private fun listenerSeekBar() {
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarAuto).max = mProgressIntensityMax
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarAuto)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Acts on user drags only, and only once auto points exist. Programmatic
                    // resets fall through.
                    if (fromUser && mListPositionAuto.isNotEmpty()) {
                        findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).lazyFlush(
                            true
                        ) {
                            if (mDeformWrapper != null) {
                                mDeformWrapper!!.restore()
                                if (mListPositionAuto.isNotEmpty()) {
                                    // Maps 0..300 onto −1..1 around 150. Progress 225 gives (225 −
                                    // 150) / 150 = 0.5, 0 gives −1 and 300 gives 1. Both eyes get
                                    // the same value.
                                    val intensity =
                                        (progress - mProgressIntensityDefault) / (mProgressIntensityDefault * 1.0f)
                                    mListPositionAuto[0].intensity = intensity
                                    mListPositionAuto[1].intensity = intensity
                                    for (item in mListPositionAuto) {
                                        mDeformWrapper!!.bloatDeform(
                                            item.x,
                                            item.y,
                                            item.w,
                                            item.h,
                                            item.radius,
                                            item.intensity)

                                    }

                                }
                                // Manual points are reapplied after the auto points, so they
                                // survive a change to the auto settings.
                                if (mListPositionManual.isNotEmpty()) {
                                    for (item in mListPositionManual) {
                                        mDeformWrapper!!.bloatDeform(
                                            item.x,
                                            item.y,
                                            item.w,
                                            item.h,
                                            item.radius,
                                            item.intensity)
                                    }
                                }
                            }
                        }
                        findViewById<TextView>(R.id.mgEyeResizeTvAuto).text =
                            progress.toString()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Releasing with no auto points shows the no-face message; the drag itself
                    // changed nothing.
                    if (mListPositionAuto.isEmpty()) {
                        Toast.makeText(
                            context,
                            context.resources.getString(R.string.string_not_faceId),
                            Toast.LENGTH_LONG).show()
                    }
                }
            })
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarTouchAuto).max = mProgressRadiusMax
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarTouchAuto)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser && mListPositionAuto.isNotEmpty()) {
                        findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).lazyFlush(
                            true
                        ) {
                            if (mDeformWrapper != null) {
                                mDeformWrapper!!.restore()
                                if (mListPositionAuto.isNotEmpty()) {
                                    // Progress is the radius itself, so 80 gives both eyes a
                                    // radius of 80.
                                    mListPositionAuto[0].radius = progress.toFloat()
                                    mListPositionAuto[1].radius = progress.toFloat()
                                    for (item in mListPositionAuto) {
                                        mDeformWrapper!!.bloatDeform(
                                            item.x,
                                            item.y,
                                            item.w,
                                            item.h,
                                            item.radius,
                                            item.intensity)
                                    }
                                }
                                if (mListPositionManual.isNotEmpty()) {
                                    for (item in mListPositionManual) {
                                        mDeformWrapper!!.bloatDeform(
                                            item.x,
                                            item.y,
                                            item.w,
                                            item.h,
                                            item.radius,
                                            item.intensity)
                                    }
                                }
                            }
                        }
                        findViewById<TextView>(R.id.mgEyeResizeTvTouchAuto).text =
                            progress.toString()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    if (mListPositionAuto.isEmpty()) {
                        Toast.makeText(
                            context,
                            context.resources.getString(R.string.string_not_faceId),
                            Toast.LENGTH_LONG).show()
                    }
                }
            })
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarManual).max = mProgressIntensityMax
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarManual)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Manual points exist whenever mEyeResizeObjectHistory is set, because a tap
                    // adds to the list and sets it together. Undo, redo, selectAuto and resetView
                    // clear it.
                    if (fromUser && mEyeResizeObjectHistory != null) {
                        findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).lazyFlush(
                            true
                        ) {
                            if (mDeformWrapper != null) {
                                mDeformWrapper!!.restore()
                                if (mListPositionAuto.isNotEmpty()) {
                                    for (item in mListPositionAuto) {
                                        mDeformWrapper!!.bloatDeform(
                                            item.x,
                                            item.y,
                                            item.w,
                                            item.h,
                                            item.radius,
                                            item.intensity)
                                    }
                                }
                                if (mListPositionManual.isNotEmpty()) {
                                    // Every manual point except the last is reapplied unchanged.
                                    // The last one, from the most recent tap, then takes the new
                                    // intensity using the same 150-centred mapping.
                                    if (mListPositionManual.size > 1) {
                                        for (i in 0 until mListPositionManual.size - 1) {
                                            val item = mListPositionManual[i]
                                            mDeformWrapper!!.bloatDeform(
                                                item.x,
                                                item.y,
                                                item.w,
                                                item.h,
                                                item.radius,
                                                item.intensity)
                                        }
                                    }
                                    mListPositionManual[mListPositionManual.size-1].intensity =
                                        (progress - mProgressIntensityDefault) / (mProgressIntensityDefault * 1.0f)
                                    val itemManual = mListPositionManual[mListPositionManual.size-1]
                                    mDeformWrapper!!.bloatDeform(
                                        itemManual.x,
                                        itemManual.y,
                                        itemManual.w,
                                        itemManual.h,
                                        itemManual.radius,
                                        itemManual.intensity)
                                }
                            }
                        }
                        // The cursor hides while dragging and reappears on release, when a
                        // snapshot is taken.
                        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).visibility = GONE
                        findViewById<TextView>(R.id.mgEyeResizeTvManual).text =
                            progress.toString()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) { }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // Release pushes a deep copy of the whole manual list as a new undo snapshot
                    // and clears redo, starting a new history branch. Without a tapped point it
                    // only shows the touch prompt.
                    if (mListPositionManual.isNotEmpty() && mEyeResizeObjectHistory != null) {
                        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).visibility = VISIBLE
                        // snapshot the manual points for undo
                        val listUndo =ArrayList<EyeResizeObjectHistory>()
                        for (i in 0 until mListPositionManual.size){
                            listUndo.add(EyeResizeObjectHistory(mListPositionManual[i].x,mListPositionManual[i].y,mListPositionManual[i].w,mListPositionManual[i].h,mListPositionManual[i].radius,mListPositionManual[i].intensity))
                        }
                        mListUndoManual.add(listUndo)

                        findViewById<ImageView>(R.id.mgEyeResizeImgUndo).setColorFilter(ContextCompat.getColor(context,
                            R.color.mg_slim_color_select_magic))
                        mListRedoManual.clear()
                        findViewById<ImageView>(R.id.mgEyeResizeImgRedo)
                            .setColorFilter( ContextCompat.getColor(context,
                                R.color.mg_slim_color_undelect))
                    } else{
                        Toast.makeText(context, context.resources.getString(R.string.pleas_touch), Toast.LENGTH_LONG).show()
                    }
                }
            })
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarTouchManual).max = mProgressRadiusMax
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarTouchManual)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    if (fromUser && mEyeResizeObjectHistory != null) {
                        findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).lazyFlush(
                            true
                        ) {
                            if (mDeformWrapper != null) {
                                mDeformWrapper!!.restore()
                                if (mListPositionManual.isNotEmpty()) {
                                    if (mListPositionAuto.isNotEmpty()) {
                                        for (item in mListPositionAuto) {
                                            mDeformWrapper!!.bloatDeform(
                                                item.x,
                                                item.y,
                                                item.w,
                                                item.h,
                                                item.radius,
                                                item.intensity)
                                        }
                                    }
                                    // Same order as the intensity bar: auto points, then the
                                    // earlier manual points, then the newest point with its new
                                    // radius.
                                    if (mListPositionManual.size > 1) {
                                        for (i in 0 until mListPositionManual.size - 1) {
                                            val item = mListPositionManual[i]
                                            mDeformWrapper!!.bloatDeform(
                                                item.x,
                                                item.y,
                                                item.w,
                                                item.h,
                                                item.radius,
                                                item.intensity)
                                        }
                                    }
                                    mListPositionManual[mListPositionManual.size-1].radius = progress.toFloat()
                                    val itemManual = mListPositionManual[mListPositionManual.size-1]
                                    mDeformWrapper!!.bloatDeform(
                                        itemManual.x,
                                        itemManual.y,
                                        itemManual.w,
                                        itemManual.h,
                                        itemManual.radius,
                                        itemManual.intensity)
                                }
                            }
                        }
                        // The cursor scales with the radius relative to the default 60: progress
                        // 90 scales it to 1.5, and 30 scales it to 0.5.
                        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).scaleX =
                            progress / (mProgressRadiusDefault * 1.0f)
                        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).scaleY =
                            progress / (mProgressRadiusDefault * 1.0f)
                        findViewById<TextView>(R.id.mgEyeResizeTvTouchManual).text = progress.toString()
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {}
                override fun onStopTrackingTouch(seekBar: SeekBar) {
                        // Same snapshot push as the manual intensity bar, so radius and intensity
                        // edits share one history.
                        if (mListPositionManual.isNotEmpty() && mEyeResizeObjectHistory != null) {
                            findViewById<ImageView>(R.id.mgEyeResizeViewTouch).visibility = VISIBLE
                            val listUndo =ArrayList<EyeResizeObjectHistory>()
                            for (i in 0 until mListPositionManual.size){
                                listUndo.add(EyeResizeObjectHistory(mListPositionManual[i].x,mListPositionManual[i].y,mListPositionManual[i].w,mListPositionManual[i].h,mListPositionManual[i].radius,mListPositionManual[i].intensity))
                            }
                            mListUndoManual.add(listUndo)
                            findViewById<ImageView>(R.id.mgEyeResizeImgUndo).setColorFilter(ContextCompat.getColor(context,
                                R.color.mg_slim_color_select_magic))
                            mListRedoManual.clear()
                            findViewById<ImageView>(R.id.mgEyeResizeImgRedo)
                                .setColorFilter( ContextCompat.getColor(context,
                                    R.color.mg_slim_color_undelect))
                        } else {
                            Toast.makeText(context, context.resources.getString(R.string.pleas_touch), Toast.LENGTH_LONG).show()
                        }

                }
            })
        // Called from here, so the GL touch handler is attached again on every createView.
        setTouchGpuImageNew()

    }


    /**
     * Tap handling on the GL view. Down and move drag the cursor image under the finger in view
     * coordinates. Up or cancel stores a new manual point relative to the render viewport, with
     * the default radius and intensity, and makes it the point the manual seek bars edit.
     */
    private fun setTouchGpuImageNew() {
        findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView)
            .setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    // Before the wrapper exists, returning false leaves the touch unhandled, so no
                    // point is recorded.
                    if (mDeformWrapper == null) {
                        return false
                    }
                    val viewport =
                        findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).renderViewport
                    val w = viewport.width.toFloat()
                    val h = viewport.height.toFloat()
                    // Viewport-relative position: a tap at (600, 400) with the viewport origin at
                    // (0, 130) is stored as (600, 270).
                    val x = event!!.x - viewport.x
                    val y = event.y - viewport.y
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            setTranslation(
                                event.x,
                                event.y)
                            // Each new press resets the manual seek bars, matching the default
                            // radius and intensity the coming point will get.
                            resetSeekBarManual()
                            return true
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            // Every release adds a point, even after a move. The point is in no
                            // undo snapshot until a manual seek bar is released, so an undo before
                            // that drops it.
                            mListPositionManual.add(
                                EyeResizeObjectHistory(
                                    x,
                                    y,
                                    w,
                                    h,
                                    mEyeRadiusDefault,
                                    mEyeIntensityDefault)
                            )
                            // A separate object equal to the new point. The seek bars only test it
                            // for null and edit the list's last entry.
                            mEyeResizeObjectHistory =
                                EyeResizeObjectHistory(
                                    x,
                                    y,
                                    w,
                                    h,
                                    mEyeRadiusDefault,
                                    mEyeIntensityDefault)
                        }
                        MotionEvent.ACTION_MOVE -> {
                            setTranslation(
                                event.x,
                                event.y)
                            return true
                        }
                    }
                    return true
                }
            })
    }

    /**
     * Centres the cursor image on (x, y) by subtracting half its layout size, using integer
     * division. A 100 px cursor at (300, 400) gets translation (250, 350).
     */
    fun setTranslation(x: Float, y: Float) {
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).visibility = VISIBLE
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).alpha = 1f
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).translationX = x -
                findViewById<ImageView>(R.id.mgEyeResizeViewTouch).layoutParams.width / 2
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).translationY = y -
                findViewById<ImageView>(R.id.mgEyeResizeViewTouch).layoutParams.height / 2
    }

    /**
     * Same centring, but the cursor fades from opaque to clear over 200 ms, so it only flashes at
     * the centre.
     */
    private fun setTranslationWhenSelectManual(x: Float, y: Float) {
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).visibility = VISIBLE
        ViewAnimator.animate(findViewById(R.id.mgEyeResizeViewTouch))
            .alpha(1f, 0f)
            .duration(200)
            .start()
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).translationX = x -
                findViewById<ImageView>(R.id.mgEyeResizeViewTouch).layoutParams.width / 2
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).translationY = y -
                findViewById<ImageView>(R.id.mgEyeResizeViewTouch).layoutParams.height / 2
    }

    /**
     * Converts dp to px with 160 dpi as the baseline: at 480 dpi, 50 dp becomes 150 px.
     */
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi / 160f)
    }

    /**
     * Returns the manual seek bars, their labels and the cursor scale to defaults. The listeners
     * do no rendering because the change is not from the user.
     */
    fun resetSeekBarManual() {
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarTouchManual).progress = mProgressRadiusDefault
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarManual).progress = mProgressIntensityDefault
        findViewById<TextView>(R.id.mgEyeResizeTvManual).text = mProgressIntensityDefault.toString()
        findViewById<TextView>(R.id.mgEyeResizeTvTouchManual).text = mProgressRadiusDefault.toString()
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).scaleX = 1f
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).scaleY = 1f
    }

    /**
     * Returns the auto seek bars and labels to defaults without triggering any rendering.
     */
    fun resetSeekBarAuto() {
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarAuto).progress = mProgressIntensityDefault
        findViewById<SeekBar>(R.id.mgEyeResizeSeekBarTouchAuto).progress = mProgressRadiusDefault
        findViewById<TextView>(R.id.mgEyeResizeTvTouchAuto).text = mProgressRadiusDefault.toString()
        findViewById<TextView>(R.id.mgEyeResizeTvAuto).text = mProgressIntensityDefault.toString()
    }

    /**
     * After 100 ms, rebuilds the image from scratch: restore, auto points, manual points, then a
     * render request. Undo and redo rely on this because they change the lists without rendering.
     */
    private fun setImageGpu() {
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                (context as Activity).runOnUiThread {
                    findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).flush(true){
                        if (mDeformWrapper != null) {
                            mDeformWrapper!!.restore()
                            if (mListPositionAuto.isNotEmpty()) {
                                for (item in mListPositionAuto) {
                                    mDeformWrapper!!.bloatDeform(
                                        item.x,
                                        item.y,
                                        item.w,
                                        item.h,
                                        item.radius,
                                        item.intensity)
                                }
                            }
                            if (mListPositionManual.isNotEmpty()) {
                                for (item in mListPositionManual) {
                                    mDeformWrapper!!.bloatDeform(
                                        item.x,
                                        item.y,
                                        item.w,
                                        item.h,
                                        item.radius,
                                        item.intensity)
                                }
                            }
                            findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView).requestRender()
                        }
                    }
                }
            } catch (ex: Exception) {
                // Exceptions raised while posting the render are logged and otherwise ignored.
                Log.d("Tag","try catch :${ex}")
            }
        }, 100)
    }

    /**
     * Hold-to-compare. The ViewTop takes the aspect ratio of mBitmapCompare and shows that
     * unedited scaled bitmap while the button is pressed; releasing hides it. mBitmapCompare must
     * be set before this runs.
     */
    internal fun onTouchActionViewDefault() {
        findViewById<ViewTop>(R.id.mgEyeResizeViewTop).setRatio(mBitmapCompare!!.width.toFloat() / mBitmapCompare!!.height)
        findViewById<ImageView>(R.id.mgEyeResizeImgShowViewDefault).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                when (event!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<ViewTop>(R.id.mgEyeResizeViewTop).visibility = VISIBLE
                        findViewById<ViewTop>(R.id.mgEyeResizeViewTop).setBitmapOrigin(
                            mBitmapCompare!!)
                        findViewById<ImageView>(R.id.mgEyeResizeImgShowViewDefault).setColorFilter(
                            ContextCompat.getColor(context, R.color.mg_slim_color_undelect)
                        )
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<ViewTop>(R.id.mgEyeResizeViewTop).visibility = GONE
                        findViewById<ImageView>(R.id.mgEyeResizeImgShowViewDefault).setColorFilter(
                            ContextCompat.getColor(context, R.color.mg_slim_color_select_magic)
                        )
                    }
                }
                // Returning true keeps the gesture, so the up event reaches this listener.
                return true
            }
        })
    }

    /**
     * Reads the rendered GL result and passes it to the listener. A null result or a missing
     * listener means nothing happens.
     */
    private fun saveBitmapApply() {
        val imageGLSurface =findViewById<ImageGLSurfaceView>(R.id.mgEyeResizeImageGLSurfaceView)
        imageGLSurface.getResultBitmap { resultBitmap ->
            if (resultBitmap != null) {
                mEyeResizeListener?.onClickApplyEyeResize(resultBitmap)
            }
        }
    }

    /**
     * Returns to an empty state before a new image. All point lists and history are cleared, the
     * wrapper reference is dropped so setBitmapForSurface creates a new one, and all seek bars are
     * reset.
     */
    private fun resetView() {
        mListPositionManual.clear()
        mListPositionAuto.clear()
        mListRedoManual.clear()
        mListUndoManual.clear()
        if (mDeformWrapper != null) {
            mDeformWrapper = null
        }
        mEyeResizeObjectHistory = null
        findViewById<ImageView>(R.id.mgEyeResizeViewTouch).visibility = GONE
        resetSeekBarManual()
        resetSeekBarAuto()
    }

    /**
     * Runs before any other method. The layout is inflated into this view and Hawk is initialised,
     * which selectManual needs for its tutorial flag.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.activity_still_image, this, true)
        mEyeResizeGraphicOverlay = findViewById(R.id.mgEyeResizeGraphicOverlay)
        Hawk.init(context).build()
    }
}
