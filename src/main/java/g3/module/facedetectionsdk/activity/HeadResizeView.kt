/*
 * Bloats or shrinks a head region of a photo through a GPU deform filter, either at a head point
 * found by face detection or at points the user taps. onCreateViewHead clears state and waits for
 * the first layout. It then fits the overlay and GL view to the image's aspect ratio and starts
 * detection. Detection callbacks set the head point and default radius, wire the seekbars and tap
 * handling, and pick auto or manual mode. Each seekbar change, undo and redo restores the filter
 * and replays the head list, then the manual list, so those two lists hold the edit. Saving hands
 * the rendered bitmap to HeadResizeListener.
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
import android.util.DisplayMetrics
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
import g3.module.facedetectionsdk.appinterface.EyeResizeObjectHistory
import g3.module.facedetectionsdk.appinterface.FaceDetectorHeadListener
import g3.module.facedetectionsdk.appinterface.HeadResizeListener
import g3.module.facedetectionsdk.customView.ViewTop
import g3.module.facedetectionsdk.facedetector.FaceDetectorHeadProcessor
import g3.module.facedetectionsdk.graphic.GraphicOverlay
import g3.module.facedetectionsdk.process.PreferenceUtils
import g3.module.facedetectionsdk.process.VisionImageProcessor

import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

import org.wysaid.nativePort.CGEDeformFilterWrapper
import org.wysaid.view.ImageGLSurfaceView

/**
 * Frame layout that inflates its own children and looks them up by id in every method, so each id
 * used here must exist in layout_head_resize. Its fields are shared between UI-thread listeners
 * and the blocks handed to the GL surface view through queueEvent, lazyFlush and flush.
 */
class HeadResizeView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    /**
     * Overlay passed to the detector as its drawing target; on first layout its size is set to the
     * fitted image size.
     */
    internal lateinit var mHeadResizeGraphicOverlay: GraphicOverlay
    internal var mVisionImageProcessor: VisionImageProcessor? = null

    /**
     * Resized, unedited copy of the input, stored when detection starts; the compare button shows
     * it, and its aspect ratio sizes the compare view.
     */
    internal var mBitmapCompare: Bitmap? = null
    /**
     * Full-size input bitmap, stored at the same moment as mBitmapCompare.
     */
    internal var mBitmapOrigin: Bitmap? = null

    /**
     * Deform filter bound to the GL image. The touch handler, setResizeHead, each seekbar listener
     * and setImageGpu all skip their deform work while it is null.
     */
    private var mDeformWrapper: CGEDeformFilterWrapper? = null
    /**
     * Rounded distance between face contour points 0 and 18; both radius seekbars use twice this
     * value as their maximum.
     */
    var mProgressRadiusMax: Int = 0
    /**
     * Radius given to the next manual tap; it starts at the default head radius and the manual
     * radius seekbar changes it.
     */
    internal var mProgressRadiusManual: Int = 0

    //param enhance
    private var mHeadIntensityDefault: Float = 0f
    /**
     * Both intensities are never reassigned in this class and stay 0f. The auto head point and
     * each new tap therefore start at zero intensity until a seekbar sets a value.
     */
    private var mHeadIntensityManualDefault: Float = 0f

    /**
     * Default radius, 1.34 times mProgressRadiusMax; a max of 500 gives 670.0. It is used as the
     * auto head's radius and as the starting progress of both radius seekbars.
     */
    internal var mHeadRadiusDefault: Float = 0f
    /**
     * Head point set by the nose callback. setResizeHead ignores it unless both values are above
     * zero, and the auto radius ring is drawn at it.
     */
    var mCoordinatesHeadX: Float = 0f
    var mCoordinatesHeadY: Float = 0f
    var mHeadResizeListener: HeadResizeListener? = null
    /**
     * Last tapped point. It is non-null only after a tap made since the last reset, undo or redo,
     * and the manual seekbars edit nothing while it is null.
     */
    private var mHeadResizeObjectHistory: EyeResizeObjectHistory? = null

    /**
     * Set to half the draw area's width and height on first layout.
     */
    internal var mTranslationXOfViewTouch: Int = 0
    internal var mTranslationYOfViewTouch: Int = 0

    /**
     * Auto head point. setResizeHead clears the list before adding one entry, and the auto
     * seekbars change only index 0.
     */
    var mListPositionHead = ArrayList<EyeResizeObjectHistory>()

    /**
     * Manual points in tap order. The manual seekbars edit only the last entry, and each redraw
     * replays all entries after the head point.
     */
    var mListPositionManual = ArrayList<EyeResizeObjectHistory>()

    /**
     * Undo holds deep copies of the manual list, one pushed each time a manual seekbar drag ends
     * with a tapped point. Redo keeps undone snapshots, with the most recently undone one at index
     * 0.
     */
    private var mListUndoManual = ArrayList<ArrayList<EyeResizeObjectHistory>>()
    private var mListRedoManual = ArrayList<ArrayList<EyeResizeObjectHistory>>()

    /**
     * Intensity seekbars run from 0 to 300, with 150 as neutral. Progress maps to (progress - 150)
     * / 150, so 0 gives -1, 150 gives 0 and 300 gives 1.
     */
    var mProgressIntensityMax = 300
    var mProgressIntensityDefault = 150
    /**
     * Divisor for the radius ring's scale: progress 60 shows the ring at its layout size, and
     * progress 120 shows it at twice that size.
     */
    var mProgressRadiusDefault = 60

    /**
     * Text colors for the selected and unselected mode tabs.
     */
    private var mColorSelected = "#FFFFFF"
    private var mColorUnselected = "#A5BBC6"


    /**
     * Inflates the layout into this view, so every findViewById here searches these children.
     */
    init {
        //create view
        LayoutInflater.from(context).inflate(R.layout.layout_head_resize, this, true)

        //init view

        mHeadResizeGraphicOverlay = findViewById(R.id.mgHeadResizeGraphicOverlay)

        // Hawk must be initialized before selectManual reads its first-open flag.
        Hawk.init(context).build()
    }

    /**
     * Entry point for a new image: resets lists and seekbars, clears the overlay and builds a
     * detector from saved preferences. Sizing and detection run later from a layout listener, so
     * the loading view is shown and hidden within this call, before that work happens.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun onCreateViewHead(bitmapOrigin: Bitmap) {

        findViewById<LinearLayout>(R.id.mgHeadResizeViewLoading).visibility = View.VISIBLE

        //Reset Filter, Reset Seekbar
        resetView()

        // Removes graphics left on the overlay by a previous image.
        mHeadResizeGraphicOverlay.clear()

        // The processor is kept in mVisionImageProcessor, which runs detection, and is also passed
        // on so its callbacks can be registered.
        val options = PreferenceUtils.getFaceDetectorOptions(this.context)
        val faceDetectorProcessor = FaceDetectorHeadProcessor(this.context, options)
        mVisionImageProcessor = faceDetectorProcessor

        // Registers a one-shot layout listener; fitting, GL setup and detection happen inside it.
        resizeBitmapAndViewWhenInit(faceDetectorProcessor, bitmapOrigin)

        // set button menu bottom
        onClickBottom()

        findViewById<LinearLayout>(R.id.mgHeadResizeViewLoading).visibility = View.GONE
    }

    /**
     * Wires the mode tabs, tutorial, close, save, undo and redo. It runs on every onCreateViewHead
     * and replaces earlier listeners.
     */
    private fun onClickBottom() {
        //selectTypeTransaction
        findViewById<TextView>(R.id.mgHeadResizeTvAuto).setOnClickListener {
            // Tab taps pass empty callbacks, so switching to auto from the tab does not run
            // setResizeHead again.
            selectAuto {}
        }

        findViewById<TextView>(R.id.mgHeadResizeTvtManual).setOnClickListener {
            selectManual {}
        }

        //setTutorial
        findViewById<LinearLayout>(R.id.mgHeadResizeViewTutorial).setOnClickListener {
            findViewById<LinearLayout>(R.id.mgHeadResizeViewTutorial).visibility = View.GONE
        }

        // A close tap needs mHeadResizeListener to be set, because it is dereferenced with !!.
        findViewById<ImageView>(R.id.mgHeadResizeImgClose).setOnClickListener {
            ViewAnimator.animate(findViewById<ImageView>(R.id.mgHeadResizeImgClose))
                .scale(0.8f, 1.0f).duration(100).start()
            mHeadResizeListener!!.onClickClose()
        }

        findViewById<ImageView>(R.id.mgHeadResizeImSaveFilter).setOnClickListener {
            ViewAnimator.animate(findViewById<ImageView>(R.id.mgHeadResizeImSaveFilter))
                .scale(0.8f, 1.0f).duration(100).start()
            saveBitmapApply()
        }

        // Undo moves the current snapshot to the front of redo, rebuilds the manual list from the
        // snapshot now on top, and redraws. It clears the tapped point, so a new tap is needed
        // before the manual seekbars respond. A tap not yet committed by a drag is dropped,
        // because the list is rebuilt only from snapshots.
        findViewById<ImageView>(R.id.mgHeadResizeImgUndo).setOnClickListener {
            ViewAnimator.animate(findViewById<ImageView>(R.id.mgHeadResizeImgUndo))
                .scale(0.9f, 1.0f).duration(100).start()
            findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.GONE

            mHeadResizeObjectHistory = null
            // select_magic colors a button as active; undelect colors it as inactive.
            if (mListUndoManual.isNotEmpty()) {
                findViewById<ImageView>(R.id.mgHeadResizeImgUndo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic
                    ))
                findViewById<ImageView>(R.id.mgHeadResizeImgRedo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic
                    ))

                // Example: with undo [A, B] and redo [C], this step leaves undo [A] and redo [B,
                // C].
                val listUndo = mListUndoManual.last()
                mListRedoManual.add(0, listUndo)

                mListUndoManual.removeLast()

                // Copies are made so that later edits to the manual list leave the stored snapshot
                // unchanged.
                mListPositionManual.clear()
                if (mListUndoManual.isNotEmpty()){
                    for (objectHead in mListUndoManual.last()) {
                        mListPositionManual.add(
                            EyeResizeObjectHistory(
                                objectHead.x,
                                objectHead.y,
                                objectHead.w,
                                objectHead.h,
                                objectHead.radius,
                                objectHead.intensity
                            )
                        )
                    }

                }else{
                    // No snapshot is left, so the manual list stays empty; undo turns grey while
                    // redo stays active.
                    findViewById<ImageView>(R.id.mgHeadResizeImgUndo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_undelect
                        ))
                    findViewById<ImageView>(R.id.mgHeadResizeImgRedo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_select_magic
                        ))

                }

                // Restores the filter and replays both lists after a 100 ms delay.
                setImageGpu()
            } else {
                // Nothing to undo, so only the button colors change.
                findViewById<ImageView>(R.id.mgHeadResizeImgUndo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_undelect
                    ))
                findViewById<ImageView>(R.id.mgHeadResizeImgRedo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic
                    ))

            }
        }

        // Redo takes the front snapshot, pushes it back onto undo, rebuilds the manual list from
        // copies of it and redraws. Like undo, it clears the tapped point.
        findViewById<ImageView>(R.id.mgHeadResizeImgRedo).setOnClickListener {
            ViewAnimator.animate(findViewById<ImageView>(R.id.mgHeadResizeImgRedo))
                .scale(0.9f, 1.0f).duration(100).start()
            findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.GONE
            mHeadResizeObjectHistory = null
            if (mListRedoManual.isNotEmpty()) {
                findViewById<ImageView>(R.id.mgHeadResizeImgUndo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic
                    ))
                findViewById<ImageView>(R.id.mgHeadResizeImgRedo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic
                    ))

                // Continuing the undo example, undo [A] and redo [B, C] become undo [A, B] and
                // redo [C].
                val listRedo = mListRedoManual[0]

                mListUndoManual.add(listRedo)

                mListRedoManual.removeAt(0)
                mListPositionManual.clear()
                for (objectHead in listRedo) {
                    mListPositionManual.add(
                        EyeResizeObjectHistory(
                            objectHead.x,
                            objectHead.y,
                            objectHead.w,
                            objectHead.h,
                            objectHead.radius,
                            objectHead.intensity
                        )
                    )
                }
                // Redo turns grey once its stack is empty.
                if (mListRedoManual.isEmpty()){
                    findViewById<ImageView>(R.id.mgHeadResizeImgRedo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_undelect
                        ))
                    findViewById<ImageView>(R.id.mgHeadResizeImgUndo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_select_magic
                        ))
                }

                setImageGpu()
            } else {
                // Nothing to redo, so only the colors change.
                findViewById<ImageView>(R.id.mgHeadResizeImgRedo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_undelect
                    ))
                findViewById<ImageView>(R.id.mgHeadResizeImgUndo).setColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.mg_slim_color_select_magic
                    ))
            }

        }
    }

    //SelectManual auto

    private fun selectManual(onSuccess: () -> Unit) {



        // Shows undo/redo and the manual seekbars, and hides the auto seekbars.
        findViewById<RelativeLayout>(R.id.mgHeadResizeLayoutUndoRedo).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mgHeadResizeViewSeekBarAuto).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgHeadResizeViewSeekBarManual).visibility = View.VISIBLE

        // The Hawk flag defaults to true, so the tutorial appears only the first time manual mode
        // opens; the flag is then written as false.
        val isFirstOpen: Boolean = Hawk.get("HAWK_KEY_COUNT_LOAD_DATA_HEAD", true)
        if (isFirstOpen) {
            Hawk.put("HAWK_KEY_COUNT_LOAD_DATA_HEAD", false)
            findViewById<LinearLayout>(R.id.mgHeadResizeViewTutorial).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.mgHeadResizeTvAuto).setTextColor(Color.parseColor(mColorUnselected))
        findViewById<TextView>(R.id.mgHeadResizeTvtManual).setTextColor(Color.parseColor(mColorSelected))
        // An enabled surface passes taps to its touch listener; selectAuto disables it again.
        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).setEnabled(true)
        // Slides the tab cursor 50 dp to the right, which is 150 px at 480 dpi.
        ViewAnimator.animate(findViewById<View>(R.id.mgHeadResizeViewSelectCursor))
            .translationX(convertDpToPixel(50.0f, context))
            .duration(100)
            .start()
        // Resets manual intensity and the ring scale; onSuccess runs one second later on the main
        // looper.
        resetSeekBarManual()


        // Run onSuccess after a one-second delay
        Handler(Looper.getMainLooper()).postDelayed({
            onSuccess()
        }, 1000)

    }

    /**
     * Shows the auto seekbars and hides the manual controls and tap marker. Detection calls it
     * with setResizeHead as onSuccess, and that callback runs one second later.
     */
    private fun selectAuto(onSuccess: () -> Unit) {

        findViewById<RelativeLayout>(R.id.mgHeadResizeLayoutUndoRedo).visibility = View.GONE
        findViewById<LinearLayout>(R.id.mgHeadResizeViewSeekBarAuto).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.mgHeadResizeViewSeekBarManual).visibility = View.GONE
        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.GONE
        findViewById<TextView>(R.id.mgHeadResizeTvAuto).setTextColor(Color.parseColor(mColorSelected))
        findViewById<TextView>(R.id.mgHeadResizeTvtManual).setTextColor(Color.parseColor(mColorUnselected))
        // A disabled surface does not call its touch listener, so auto mode adds no manual points.
        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).setEnabled(false)
        ViewAnimator.animate(findViewById<View>(R.id.mgHeadResizeViewSelectCursor))
            .translationX(0.0f)
            .duration(100)
            .start()
        resetSeekBarAuto()

        // Run onSuccess after a one-second delay
        Handler().postDelayed({
            onSuccess()
        }, 1000)

    }

    /**
     * Centers the tap marker on (x, y) and fades it from opaque to clear over 200 ms.
     */
    private fun setTranslationWhenSelectManual(x: Float, y: Float) {
        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.VISIBLE
        ViewAnimator.animate(findViewById<ImageView>(R.id.mgHeadResizeViewTouch))
            .alpha(1f, 0f)
            .duration(200)
            .start()
        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).translationX =
            x - findViewById<ImageView>(R.id.mgHeadResizeViewTouch).layoutParams.width / 2

        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).translationY =
            y - findViewById<ImageView>(R.id.mgHeadResizeViewTouch).layoutParams.height / 2
    }


    //Default bitmapApply -> view, ImageGlsourfaceview
    private fun resizeBitmapAndViewWhenInit(
        faceDetectorProcessor: FaceDetectorHeadProcessor, bmOrigin: Bitmap
    ) {

        //Initialize view ( base to parentLayoutDraw )
        findViewById<RelativeLayout>(R.id.mgHeadResizeViewDraw).viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs once after the draw area is laid out. It fits the image into the area,
                // sizes the overlay and GL image to that fit, and after 100 ms stores the bitmaps
                // and starts detection.
                override fun onGlobalLayout() {
                    // Removed at once: the overlay's requestLayout below brings another layout
                    // pass, which would run the setup and detection again for the same image.
                    findViewById<RelativeLayout>(R.id.mgHeadResizeViewDraw).viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )

                    // Aspect ratio as width over height; a 3000 x 4000 image gives 0.75.
                    val ratio = bmOrigin.width.toFloat() / bmOrigin.height.toFloat()
                    /*  **Get width and height of view bitmapDraw
                         * set width and height for mHeadResizeGraphicOverlay to fit view bitmapdraw
                         * (view vs bitmap )
                         * */
                    val width =
                        findViewById<RelativeLayout>(R.id.mgHeadResizeViewDraw).width
                    val height =
                        findViewById<RelativeLayout>(R.id.mgHeadResizeViewDraw).height

                    mTranslationXOfViewTouch = width / 2
                    mTranslationYOfViewTouch = height / 2

                    //Resize graphicoOverlay
                    var resizeWidth: Int
                    var resizeHeight: Int
                    // Fits the image inside the area. For an area of 1080 x 1500 and ratio 0.75,
                    // 1080 / 0.75 = 1440 < 1500, so the result is 1080 x 1440. For ratio 0.5, 2160
                    // >= 1500, so height is 1500 and width is 750.
                    if (width / ratio < height) {
                        resizeWidth = width
                        resizeHeight = (width / ratio).roundToInt()
                    } else {
                        resizeHeight = height
                        resizeWidth = (height * ratio).roundToInt()
                    }

                    // The overlay takes the fitted size, and requestLayout applies the new
                    // parameters.
                    mHeadResizeGraphicOverlay.layoutParams.width = resizeWidth
                    mHeadResizeGraphicOverlay.layoutParams.height = resizeHeight
                    mHeadResizeGraphicOverlay.requestLayout()

                    // Scales the input to the fitted size and hands it to the GL view. An
                    // exception is logged, and the delayed detection below is still posted.
                    try {
                        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).setSurfaceCreatedCallback {
                            findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).queueEvent {
                            }
                        }

                        //resize height,width to prepare bitmap Apply gpuimage
                        val bitmapResize = getResizedBitmap(bmOrigin, resizeHeight, resizeWidth)!!
                        //setBitmap for gpu view
                        setBitmapForSurface(bitmapResize, resizeHeight, resizeWidth)

                        // Aspect-fit display keeps the image's ratio inside the surface.
                        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).setDisplayMode(
                            ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT
                        )
                    } catch (e: Exception) {
                        Log.e("Tag", "try catch :$e")
                    }


                    //Hander for draw detect face ->  index
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Runs 100 ms later on the main looper and scales the input again to the
                        // fitted size, for the compare view and the detector.
                        val resizeBitmap = getResizedBitmap(bmOrigin, resizeHeight, resizeWidth)!!
                        mBitmapCompare = resizeBitmap
                        mBitmapOrigin = bmOrigin
                        // Must come after the mBitmapCompare assignment, because
                        // onTouchActionViewDefault dereferences it with !!.
                        onTouchActionViewDefault()
                        faceDetectorProcessor.setBitmap(resizeBitmap)

                        mVisionImageProcessor?.let {
                            // Source info uses the full-size dimensions, matching the bitmap
                            // passed to processBitmap.
                            mHeadResizeGraphicOverlay.setImageSourceInfo(
                                bmOrigin.width,
                                bmOrigin.height,
                                false
                            )

                            it.processBitmap(bmOrigin, mHeadResizeGraphicOverlay)
                        }



                        // Registers the no-face, face-found, nose and contour callbacks on the
                        // processor.
                        detectEyeFromBitmap(faceDetectorProcessor)
                    }, 100)
                }
            })
    }


    /**
     * The queued block sets the image, creates a deform wrapper sized newWidth x newHeight,
     * installs it as the image filter by native address, and processes filters once. Parameters
     * come in height-then-width order.
     */
    fun setBitmapForSurface(bmGL: Bitmap, newHeight: Int, newWidth: Int) {

        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).queueEvent {
            findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).setImageBitmap(
                bmGL
            )
            mDeformWrapper = CGEDeformFilterWrapper.create(newWidth, newHeight, 10.0F)
            mDeformWrapper?.let {
                findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView)
                    .imageHandler
                    .setFilterWithAddres(it.nativeAddress)

                findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView)
                    .imageHandler
                    .processFilters()
            }
        }
    }

    /**
     * Connects detection results to the edit state. With no face, it switches to manual mode. With
     * a face found and no head point yet, it switches to auto, and setResizeHead runs one second
     * later.
     */
    internal fun detectEyeFromBitmap(faceDetectorProcessor: FaceDetectorHeadProcessor) {

        //check cutt face id
        faceDetectorProcessor.setMCheckCutFaceIdListener(object : CheckCutFaceIdListener {
            override fun setNotFace() {
                selectManual {}
            }

            override fun setSuccessFaceId() {

                // Once a head point exists, a repeated success callback does not run the auto
                // setup again.
                if (mListPositionHead.isEmpty()) {
                    selectAuto { setResizeHead() }
                }
            }
        })


        faceDetectorProcessor.setMFaceDetectorHeadListener(object : FaceDetectorHeadListener {
            override fun setPositionNose(listPointNose: ArrayList<PointF>) {

                // The y sum reduces to listPointNose[1].y, so the point is point 0's x with point
                // 1's y. Example: (200, 300) and (210, 360) give (200, 360). The list needs at
                // least two points.
                val pointCenterNoseX = listPointNose[0].x
                val pointCenterNoseY = listPointNose[0].y + (listPointNose[1].y - listPointNose[0].y)

                Log.e("TAG", "x:$pointCenterNoseX,y:$pointCenterNoseY")

                mCoordinatesHeadX = pointCenterNoseX
                mCoordinatesHeadY = pointCenterNoseY

            }

            override fun setPositionFace(listPointFace: ArrayList<PointF>) {

                // This holds the squared distance between face contour points 0
                // and 18. For example, (100,200) and (400,600) give 300² + 400² = 250000, and the
                // square root is 500. The list must have at least 19 points.
                val distanceSquared: Double = (listPointFace[18].x - listPointFace[0].x).toDouble()
                    .pow(2.0) + (listPointFace[18].y - listPointFace[0].y).toDouble()
                    .pow(2.0)
                var radius = sqrt(distanceSquared)

                // Example: a distance of 500.4 rounds to 500, which gives a default radius of 500
                // x 2 x 0.67 = 670.0 and a radius seekbar max of 1000.
                mProgressRadiusMax = radius.roundToInt()

                mHeadRadiusDefault = (mProgressRadiusMax * 2 * 0.67).toFloat()

                // Manual taps start with the same radius as the auto head.
                mProgressRadiusManual = mHeadRadiusDefault.toInt()

                // Seekbar listeners and the tap handler are installed here, once a face contour is
                // reported; their ranges come from the values just set.
                onListenerSeekBar()


            }

        })

    }

    /**
     * Stores the auto head point without applying any deform; the auto seekbars apply it later. It
     * posts to the UI thread, so the context must be an Activity. It reads the head point and
     * radius when it runs, one second after auto mode opens, so detection results count only if
     * they arrived by then.
     */
    internal fun setResizeHead() {



        (context as Activity).runOnUiThread {

            // The viewport size is stored with each point and passed to bloatDeform along with it.
            val viewportWidth: Float =
                findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).renderViewport.width.toFloat()
            val viewportHeight: Float =
                findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).renderViewport.height.toFloat()
            val headX = mCoordinatesHeadX
            val headY = mCoordinatesHeadY

            findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).lazyFlush(true) {

                if (mDeformWrapper != null) {
                    // Zero, the initial value of both coordinates, leaves the head list unchanged.
                    if (headX > 0 && headY > 0) {
                        mListPositionHead.clear()
                        mListPositionHead.add(
                            EyeResizeObjectHistory(
                                headX,
                                headY,
                                viewportWidth,
                                viewportHeight,
                                mHeadRadiusDefault,
                                mHeadIntensityDefault
                            )
                        )
                    }
                }
            }

        }


    }

    /**
     * Installs listeners for the four seekbars, with ranges taken from the face-derived radius,
     * then installs the tap handler. Auto seekbars edit the head point and manual seekbars edit
     * the last tapped point. Each step redraws, and a manual drag is committed to undo when it
     * ends.
     */
    internal fun onListenerSeekBar() {

        ///intensity height head
        findViewById<SeekBar>(R.id.mgHeadResizeSeekBar).max = mProgressIntensityMax
        findViewById<SeekBar>(R.id.mgHeadResizeSeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                if (fromUser) {


                    // Auto intensity does nothing until setResizeHead has stored a head point; the
                    // toast on release reports that case.
                    if (mListPositionHead.isNotEmpty()) {
                        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).lazyFlush(
                            true
                        ) {
                            if (mDeformWrapper != null) {
                                // Each step calls restore and then replays the head point and
                                // every manual point with their current values, so the image is
                                // redrawn from the stored lists.
                                mDeformWrapper!!.restore()
                                if (mListPositionHead.isNotEmpty()) {

                                    // Example: progress 225 gives (225 - 150) / 150 = 0.5, and
                                    // progress 60 gives -0.6.
                                    val autoIntensity =
                                        (progress - mProgressIntensityDefault) / (mProgressIntensityDefault * 1.0f)

                                    mListPositionHead[0].intensity = autoIntensity

                                    for (objectHead in mListPositionHead) {
                                        mDeformWrapper!!.bloatDeform(
                                            objectHead.x,
                                            objectHead.y,
                                            objectHead.w,
                                            objectHead.h,
                                            objectHead.radius,
                                            objectHead.intensity
                                        )
                                    }
                                }

                                if (mListPositionManual.isNotEmpty()) {
                                    for (objectHead in mListPositionManual) {
                                        mDeformWrapper!!.bloatDeform(
                                            objectHead.x,
                                            objectHead.y,
                                            objectHead.w,
                                            objectHead.h,
                                            objectHead.radius,
                                            objectHead.intensity
                                        )
                                    }
                                }
                            }

                        }
                        // The label updates at once on the UI thread, while the deform runs in the
                        // lazyFlush block.
                        findViewById<TextView>(R.id.mgHeadResizeTv).text = "${progress}"
                    }

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (mListPositionHead.isEmpty()) {

                    Toast.makeText(context,
                        context.resources.getString(R.string.string_not_faceId_head), Toast.LENGTH_LONG).show()
                }
            }

        })
        //radius auto
        findViewById<TextView>(R.id.mgHeadResizeTvRadiusAuto).text =
            mHeadRadiusDefault.toInt().toString()
        // Example: a max of 500 gives a range of 0 to 1000, starting at 670.
        findViewById<SeekBar>(R.id.mgHeadResizeSeekBarRadius).max =
            mProgressRadiusMax * 2

        findViewById<SeekBar>(R.id.mgHeadResizeSeekBarRadius).progress =
            mHeadRadiusDefault.toInt()

        findViewById<SeekBar>(R.id.mgHeadResizeSeekBarRadius).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Auto radius needs a stored head point, just as auto intensity does.
                if (fromUser && mListPositionHead.isNotEmpty()) {
                    findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).lazyFlush(
                        true
                    ) {

                        if (mDeformWrapper != null) {
                            mDeformWrapper!!.restore()

                            val autoRadius = progress.toFloat()

                            if (mListPositionHead.isNotEmpty()) {

                                // Only index 0 changes; its intensity keeps the last value from
                                // the auto intensity seekbar.
                                mListPositionHead[0].radius = autoRadius

                                for (objectHead in mListPositionHead) {
                                    mDeformWrapper!!.bloatDeform(
                                        objectHead.x,
                                        objectHead.y,
                                        objectHead.w,
                                        objectHead.h,
                                        objectHead.radius,
                                        objectHead.intensity
                                    )
                                }
                            }

                            if (mListPositionManual.isNotEmpty()) {
                                for (objectHead in mListPositionManual) {
                                    mDeformWrapper!!.bloatDeform(
                                        objectHead.x,
                                        objectHead.y,
                                        objectHead.w,
                                        objectHead.h,
                                        objectHead.radius,
                                        objectHead.intensity
                                    )
                                }
                            }


                        }

                    }

                    // Draws the radius ring at the head point, scaled by progress / 60; at 670 the
                    // scale is about 11.17. The ring hides when the drag ends.
                    setTranslationViewRadiusAuto(mCoordinatesHeadX, mCoordinatesHeadY)
                    findViewById<TextView>(R.id.mgHeadResizeTvRadiusAuto).text =
                        "${progress}"
                    findViewById<ImageView>(R.id.mgHeadResizeViewRadius).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.mgHeadResizeViewRadius).scaleX =
                        (progress.toFloat() / (mProgressRadiusDefault * 1.0f))
                    findViewById<ImageView>(R.id.mgHeadResizeViewRadius).scaleY =
                        (progress.toFloat() / (mProgressRadiusDefault * 1.0f))

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                findViewById<ImageView>(R.id.mgHeadResizeViewRadius).visibility = View.GONE
            }

        })

        //intensity manual
        findViewById<SeekBar>(R.id.mgHeadResizeSeekBarManual).max = mProgressIntensityMax
        // Manual intensity edits only the last tapped point and needs a tap made since the last
        // reset, undo or redo.
        findViewById<SeekBar>(R.id.mgHeadResizeSeekBarManual).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {

                    if (mHeadResizeObjectHistory != null) {
                        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).lazyFlush(
                            true
                        ) {



                            if (mDeformWrapper != null) {
                                mDeformWrapper!!.restore()
                                if (mListPositionHead.isNotEmpty()) {
                                    for (objectHead in mListPositionHead) {
                                        mDeformWrapper!!.bloatDeform(
                                            objectHead.x,
                                            objectHead.y,
                                            objectHead.w,
                                            objectHead.h,
                                            objectHead.radius,
                                            objectHead.intensity
                                        )
                                    }
                                }

                                if (mListPositionManual.isNotEmpty()) {

                                    // Earlier taps replay with their stored values, and the last
                                    // tap is drawn after them with the new intensity. With three
                                    // taps, indices 0 and 1 replay and index 2 takes the new
                                    // value.
                                    if (mListPositionManual.size > 1) {
                                        for (i in 0 until mListPositionManual.size - 1) {
                                            mDeformWrapper!!.bloatDeform(
                                                mListPositionManual[i].x,
                                                mListPositionManual[i].y,
                                                mListPositionManual[i].w,
                                                mListPositionManual[i].h,
                                                mListPositionManual[i].radius,
                                                mListPositionManual[i].intensity
                                            )
                                        }
                                    }

                                    val manualIntensity =
                                        (progress - mProgressIntensityDefault) / (mProgressIntensityDefault * 1.0f)

                                    mListPositionManual[mListPositionManual.size - 1].intensity =
                                        manualIntensity


                                    mDeformWrapper!!.bloatDeform(
                                        mListPositionManual[mListPositionManual.size - 1].x,
                                        mListPositionManual[mListPositionManual.size - 1].y,
                                        mListPositionManual[mListPositionManual.size - 1].w,
                                        mListPositionManual[mListPositionManual.size - 1].h,
                                        mListPositionManual[mListPositionManual.size - 1].radius,
                                        mListPositionManual[mListPositionManual.size - 1].intensity
                                    )

                                }


                            }
                        }

                        // The marker hides while dragging and reappears when the drag ends with a
                        // commit.
                        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.GONE

                        findViewById<TextView>(R.id.mgHeadResizeTvManual).text =
                            "${progress}"
                    }

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Commits the drag: copies the whole manual list as a new undo snapshot, marks
                // undo active, and clears redo, because a new edit discards any undone snapshots.
                if (mListPositionManual.isNotEmpty() && mHeadResizeObjectHistory != null) {

                    findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.VISIBLE
                    val listUndo = ArrayList<EyeResizeObjectHistory>()
                    for (i in mListPositionManual.indices) {
                        listUndo.add(
                            EyeResizeObjectHistory(
                                mListPositionManual[i].x,
                                mListPositionManual[i].y,
                                mListPositionManual[i].w,
                                mListPositionManual[i].h,
                                mListPositionManual[i].radius,
                                mListPositionManual[i].intensity
                            )
                        )
                    }
                    mListUndoManual.add(listUndo)
                    findViewById<ImageView>(R.id.mgHeadResizeImgUndo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_select_magic
                        ))
                    mListRedoManual.clear()
                    findViewById<ImageView>(R.id.mgHeadResizeImgRedo).setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.mg_slim_color_undelect
                        ))

                } else {
                    // Without a tapped point the drag changes nothing, and a toast asks for a tap.
                    Toast.makeText(context,
                        context.resources.getString(R.string.pleas_touch), Toast.LENGTH_LONG).show()
                }

            }

        })
        //radius manual
        findViewById<SeekBar>(R.id.mgHeadResizeSeekBarRadiusManual).max =
            mProgressRadiusMax * 2
        // The manual radius range and start match the auto radius seekbar.
        findViewById<SeekBar>(R.id.mgHeadResizeSeekBarRadiusManual).progress =
            mHeadRadiusDefault.toInt()
        findViewById<TextView>(R.id.mgHeadResizeTvRadiusManual).text =
            mHeadRadiusDefault.toInt().toString()

        findViewById<SeekBar>(R.id.mgHeadResizeSeekBarRadiusManual).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // As with the manual intensity, the radius edits only a tap made since the
                    // last undo, redo or reset, so the manual list is never empty here.
                    if (fromUser && mHeadResizeObjectHistory != null) {
                        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).lazyFlush(
                            true
                        ) {
                            if (mDeformWrapper != null) {
                                mDeformWrapper!!.restore()

                                if (mListPositionManual.isNotEmpty()) {


                                    if (mListPositionHead.isNotEmpty()) {
                                        for (objectHead in mListPositionHead) {
                                            mDeformWrapper!!.bloatDeform(
                                                objectHead.x,
                                                objectHead.y,
                                                objectHead.w,
                                                objectHead.h,
                                                objectHead.radius,
                                                objectHead.intensity
                                            )
                                        }
                                    }

                                    // Same order as manual intensity: the head point first, then
                                    // earlier taps, then the last tap with its new radius.
                                    if (mListPositionManual.size > 1) {
                                        for (i in 0 until mListPositionManual.size - 1) {
                                            mDeformWrapper!!.bloatDeform(
                                                mListPositionManual[i].x,
                                                mListPositionManual[i].y,
                                                mListPositionManual[i].w,
                                                mListPositionManual[i].h,
                                                mListPositionManual[i].radius,
                                                mListPositionManual[i].intensity
                                            )
                                        }
                                    }

                                    mListPositionManual[mListPositionManual.size - 1].radius =
                                        progress.toFloat()
                                    // Later taps take this radius, so the next tap starts at the
                                    // size chosen last.
                                    mProgressRadiusManual = progress

                                    mDeformWrapper!!.bloatDeform(
                                        mListPositionManual[mListPositionManual.size - 1].x,
                                        mListPositionManual[mListPositionManual.size - 1].y,
                                        mListPositionManual[mListPositionManual.size - 1].w,
                                        mListPositionManual[mListPositionManual.size - 1].h,
                                        mListPositionManual[mListPositionManual.size - 1].radius,
                                        mListPositionManual[mListPositionManual.size - 1].intensity
                                    )


                                }
                            }

                        }

                        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.GONE

                        // The ring sits where setTranslation last placed it and is scaled by
                        // progress / 60.
                        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).visibility =
                            View.VISIBLE
                        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).scaleX =
                            (progress.toFloat() / (mProgressRadiusDefault * 1.0f))
                        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).scaleY =
                            (progress.toFloat() / (mProgressRadiusDefault * 1.0f))

                        findViewById<TextView>(R.id.mgHeadResizeTvRadiusManual).text =
                            "$progress"
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

                @SuppressLint("SetTextI18n")
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The ring hides on every release; the commit below works the same way as the
                    // manual intensity commit.
                    findViewById<ImageView>(R.id.mgHeadResizeViewRadius).visibility = View.GONE
                    if (mListPositionManual.isNotEmpty() && mHeadResizeObjectHistory != null) {


                        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility =
                            View.VISIBLE
                        val listUndo = ArrayList<EyeResizeObjectHistory>()
                        for (i in mListPositionManual.indices) {
                            listUndo.add(
                                EyeResizeObjectHistory(
                                    mListPositionManual[i].x,
                                    mListPositionManual[i].y,
                                    mListPositionManual[i].w,
                                    mListPositionManual[i].h,
                                    mListPositionManual[i].radius,
                                    mListPositionManual[i].intensity
                                )
                            )
                        }
                        mListUndoManual.add(listUndo)
                        findViewById<ImageView>(R.id.mgHeadResizeImgUndo).setColorFilter(
                            ContextCompat.getColor(
                                context,
                                R.color.mg_slim_color_select_magic
                            ))
                        mListRedoManual.clear()
                        findViewById<ImageView>(R.id.mgHeadResizeImgRedo).setColorFilter(
                            ContextCompat.getColor(
                                context,
                                R.color.mg_slim_color_undelect
                            ))

                    } else {
                        Toast.makeText(context,
                            context.resources.getString(R.string.pleas_touch), Toast.LENGTH_LONG).show()
                    }
                }

            })

        // The tap handler is installed after the seekbars, each time the contour callback runs.
        setTouchGpuImageNew()
    }

    /**
     * Tap handler on the GL view. Touch-down and move reposition the marker. Lift or cancel adds a
     * point at that position in viewport coordinates, with the current manual radius and zero
     * intensity, and makes it the point the manual seekbars edit. The point reaches undo only when
     * a manual seekbar drag ends.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchGpuImageNew() {
        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {

                // Returning false before the filter exists leaves the event unhandled.
                if (mDeformWrapper == null) {
                    return false
                }

                val renderViewPortWidth =
                    findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).renderViewport.width.toFloat()
                val renderViewPortHeight =
                    findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).renderViewport.height.toFloat()
                val renderViewport =
                    findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).renderViewport
                // Shifts to the render viewport's origin; with the viewport at x 0, y 120, a touch
                // at (300, 500) is stored as (300, 380).
                val x = event.x - renderViewport.x
                val y = event.y - renderViewport.y

                when (event.action) {
                    // Each lift appends a new entry, so repeated taps add points rather than move
                    // one.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                        mListPositionManual.add(
                            EyeResizeObjectHistory(
                                x,
                                y,
                                renderViewPortWidth,
                                renderViewPortHeight,
                                mProgressRadiusManual.toFloat(),
                                mHeadIntensityManualDefault
                            )
                        )

                        // A separate object holding the same values; it gates the manual seekbars,
                        // which then read the list's last entry.
                        mHeadResizeObjectHistory = EyeResizeObjectHistory(
                            x,
                            y,
                            renderViewPortWidth,
                            renderViewPortHeight,
                            mProgressRadiusManual.toFloat(),
                            mHeadIntensityManualDefault
                        )
                    }
                    MotionEvent.ACTION_DOWN -> {
                        setTranslation(event.x, event.y)
                        // Resets manual intensity to 150 and the ring scale to 1, but leaves the
                        // manual radius seekbar unchanged.
                        resetSeekBarManual()
                    }
                    MotionEvent.ACTION_MOVE -> setTranslation(event.x, event.y)
                }
                // Returning true keeps move and up events coming for this gesture.
                return true
            }

        })
    }

    /**
     * Scales a bitmap to newWidth x newHeight with filtering, taking parameters in
     * height-then-width order. A null bitmap or a non-positive size returns the input unchanged.
     * Example: 3000 x 4000 to 1080 x 1440 scales both axes by 0.36.
     */
    internal fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? {
        var resizedBitmap: Bitmap? = bm

        if (bm != null && newHeight > 0 && newWidth > 0) {
            val width = bm.width
            val height = bm.height

            val scaleWidth = newWidth.toFloat() / width
            val scaleHeight = newHeight.toFloat() / height
            // CREATE A MATRIX FOR THE MANIPULATION
            val matrix = Matrix()
            // RESIZE THE BIT MAP
            matrix.postScale(scaleWidth, scaleHeight)

            // "RECREATE" THE NEW BITMAP
            resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true)
        }

        return resizedBitmap
    }

    /**
     * Centers the tap marker on (x, y) by subtracting half its layout size, and places the ring
     * with the same offset; a 40-pixel marker at (300, 500) moves to (280, 480).
     */
    fun setTranslation(x: Float, y: Float) {
        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.VISIBLE
        // Alpha is set back to 1, since the fade in setTranslationWhenSelectManual ends at 0.
        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).alpha = 1f
        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).translationX =
            x - findViewById<ImageView>(R.id.mgHeadResizeViewTouch).layoutParams.width / 2

        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).translationY =
            y - findViewById<ImageView>(R.id.mgHeadResizeViewTouch).layoutParams.height / 2

        // The ring's offset uses the marker's size, not the ring's own size.
        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).translationX =
            x - findViewById<ImageView>(R.id.mgHeadResizeViewTouch).layoutParams.width / 2

        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).translationY =
            y - findViewById<ImageView>(R.id.mgHeadResizeViewTouch).layoutParams.height / 2
    }

    /**
     * Shows the ring at (x, y) with the marker's offset; the auto radius seekbar calls it with the
     * head point.
     */
    fun setTranslationViewRadiusAuto(x: Float, y: Float) {
        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).translationX =
            x - findViewById<ImageView>(R.id.mgHeadResizeViewTouch).layoutParams.width / 2

        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).translationY =
            y - findViewById<ImageView>(R.id.mgHeadResizeViewTouch).layoutParams.height / 2
    }
    /**
     * Press-and-hold compare: sets ViewTop's ratio from the unedited copy, shows that copy while
     * pressed, and hides it on ACTION_UP. mBitmapCompare must be set first.
     */
    @SuppressLint("ClickableViewAccessibility")
    internal fun onTouchActionViewDefault() {
        findViewById<ViewTop>(R.id.mgHeadResizeViewTop).setRatio(mBitmapCompare!!.width.toFloat() / mBitmapCompare!!.height)
        findViewById<ImageView>(R.id.mgHeadResizeImgShowViewDefault).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.GONE
                        findViewById<ViewTop>(R.id.mgHeadResizeViewTop).visibility = View.VISIBLE
                        findViewById<ViewTop>(R.id.mgHeadResizeViewTop).setBitmapOrigin(mBitmapCompare!!)
                        findViewById<ImageView>(R.id.mgHeadResizeImgShowViewDefault).setColorFilter(
                            ContextCompat.getColor(
                                context,
                                R.color.mg_slim_color_undelect
                            ))
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<ViewTop>(R.id.mgHeadResizeViewTop).visibility = View.GONE
                        findViewById<ImageView>(R.id.mgHeadResizeImgShowViewDefault).setColorFilter(
                            ContextCompat.getColor(
                                context,
                                R.color.mg_slim_color_select_magic
                            ))
                    }

                }
                return true
            }
        })
    }


    /**
     * Progress set from code reports fromUser false, so the listeners do not redraw.
     */
    fun resetSeekBarAuto() {
        findViewById<SeekBar>(R.id.mgHeadResizeSeekBar).progress = mProgressIntensityDefault
        findViewById<TextView>(R.id.mgHeadResizeTv).text = "${mProgressIntensityDefault}"
    }

    /**
     * Only intensity and the ring scale reset; the manual radius seekbar keeps its progress.
     */
    fun resetSeekBarManual() {
        findViewById<SeekBar>(R.id.mgHeadResizeSeekBarManual).progress =
            mProgressIntensityDefault
        findViewById<TextView>(R.id.mgHeadResizeTvManual).text =
            "${mProgressIntensityDefault}"

        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).scaleX = 1f
        findViewById<ImageView>(R.id.mgHeadResizeViewRadius).scaleY = 1f
    }

    /**
     * Requests the rendered result; a null bitmap is ignored and the listener is not called.
     */
    fun saveBitmapApply() {

        findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).getResultBitmap {
            if (it != null) {
                mHeadResizeListener?.onClickApplyHeadResize(it)
            }
        }

    }

    /**
     * Converts dp to pixels using densityDpi / 160; 50 dp at 480 dpi gives 150 px.
     */
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * Redraws from the lists after undo or redo: 100 ms later on the main looper it restores the
     * filter, replays the head point and all manual points, and requests a render. Exceptions,
     * such as a context that is not an Activity, are logged and dropped.
     */
    @SuppressLint("SuspiciousIndentation")
    private fun setImageGpu() {
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                (context as Activity).runOnUiThread {

                    findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).flush(true) {
                        if (mDeformWrapper != null) {
                            mDeformWrapper!!.restore()

                            if (mListPositionHead.isNotEmpty()) {
                                for (objectHead in mListPositionHead) {
                                    mDeformWrapper!!.bloatDeform(
                                        objectHead.x, objectHead.y, objectHead.w, objectHead.h,
                                        objectHead.radius,
                                        objectHead.intensity
                                    )
                                }
                            }

                            if (mListPositionManual.isNotEmpty()) {
                                for (objectHead in mListPositionManual) {
                                    mDeformWrapper!!.bloatDeform(
                                        objectHead.x, objectHead.y, objectHead.w, objectHead.h,
                                        objectHead.radius,
                                        objectHead.intensity
                                    )
                                }
                            }

                            findViewById<ImageGLSurfaceView>(R.id.mgHeadResizeImageGLSurfaceView).requestRender()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d("Tag", "try catch :$e")
            }
        }, 100)

    }

    /**
     * Drops the deform wrapper reference and clears both point lists and the undo and redo
     * stacks. A new wrapper is created only once setBitmapForSurface runs on the GL thread.
     */
    private fun resetView() {
        mListPositionManual.clear()
        mListPositionHead.clear()
        mListRedoManual.clear()
        mListUndoManual.clear()

        if (mDeformWrapper != null) {
            mDeformWrapper = null
        }
        mHeadResizeObjectHistory = null
        findViewById<ImageView>(R.id.mgHeadResizeViewTouch).visibility = View.GONE
        // The seekbars reset through code, so no listener redraws here.
        resetSeekBarManual()

        resetSeekBarAuto()
    }



}
