/*
 * Loads an image whose path comes in the launching intent, scales it to fit the screen, and runs
 * body segmentation on it to show the cut-out person. onCreate asks PermissionApp for permissions.
 * permissionSuccess then reads the path and hands it to HuaweiBackground, whose EraseListener
 * callbacks either finish the activity or call loadOriginImage. loadOriginImage computes withDraw
 * and heightDraw before decoding, and createImageTransactor sends the bitmap to the segmentation
 * analyzer and shows the foreground on success. Permission-settings events arrive over EventBus
 * only while the activity is started.
 */
package g3.module.pichmanwithhuawei.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.huawei.hmf.tasks.Task
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentation
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting

import g3.module.pichmanwithhuawei.data.BaseRx
import g3.module.pichmanwithhuawei.data.HuaweiBackground
import g3.module.pichmanwithhuawei.data.PermissionApp
import g3.module.pichmanwithhuawei.data.event.PermissionSetting
import g3.module.pichmanwithhuawei.util.BitmapUtils
import g3.module.pichmanwithhuawei.util.UtilView
import g3.module.pichumanwithhuawei.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the listener for both PermissionApp and HuaweiBackground, so those helpers report
 * results by calling back into this class.
 */
class CutBackgroundHuaweiActivity : AppCompatActivity(),
    PermissionApp.PermissionListener, HuaweiBackground.EraseListener {



    /**
     * Scaled copy of the picked image, set by loadOriginImage; createImageTransactor does nothing
     * while it is null.
     */
    private var originBitmap: Bitmap? = null
    private var huaweiBackground: HuaweiBackground? = null
    private lateinit var permissionApp: PermissionApp
    private var isLandScape: Boolean = false
    /**
     * Kept as a field so onDestroy can stop it; each call of createImageTransactor assigns a new
     * analyzer here.
     */
    private var analyzer: MLImageSegmentationAnalyzer? = null
    private var backgroundBitmap: Bitmap? = null
    /**
     * Person cut-out from the last successful segmentation, or null if none has succeeded yet.
     */
    private var foreground: Bitmap? = null
    private var processedImage: Bitmap ?= null
    /**
     * Path accepted by HuaweiBackground; it stays empty until checkFileSuccess runs.
     */
    private var imageUri: String = ""
    /**
     * Target size from checkSizeImage, passed to BitmapUtils.loadFromPath; both stay 0 until an
     * image has been measured.
     */
    private var withDraw: Int = 0
    private var heightDraw: Int = 0
    private var index = 0


    private var maxWidthOfImage: Int? = null
    private var maxHeightOfImage: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_cut_background)
        Log.d("HuaweiBackground", "setContentView")
        createView()
        Glide.with(this).asGif().load(R.raw.loading_menu).into(findViewById<ImageView>(R.id.loadingOptimize))
    }

    private fun createImageTransactor() {
        // BODY_SEG with exact mode requests fine person segmentation; the result's foreground is
        // the person with the background removed.
        val setting = MLImageSegmentationSetting.Factory()
            .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
            .setExact(true)
            .create()

        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        if (originBitmap != null) {
            val frame: MLFrame = MLFrame.Creator().setBitmap(originBitmap).create()
            // Analysis is asynchronous, so foreground is still unchanged when this method returns;
            // the listeners below update it later.
            val task: Task<MLImageSegmentation> = analyzer!!.asyncAnalyseFrame(frame)
            task.addOnSuccessListener {
                if (it != null) {
                    foreground = it.foreground
                    findViewById<ImageView>(R.id.previewPane).setImageBitmap(foreground)

                    // Re-checks the foreground on an io thread and shows the failure toast on the
                    // main thread if it is null or the check throws.
                    BaseRx().composite.add(
                        Observable.create<Boolean> { emitter ->
                            emitter.onNext(isChosen(foreground))
                        }.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ chosen ->
                                if (!chosen) displayFailure()
                            }, {
                                displayFailure()
                            })
                    )
                } else {
                    displayFailure()
                }
            }.addOnFailureListener { e ->
                displayFailure()
            }
        }
    }

    fun exitWithError(e: Exception?) {
        val intent = Intent()
        // Exception is Serializable, so it travels as a serializable extra alongside result code
        // 3680.
        intent.putExtra("CUTOUT_EXTRA_RESULT", e)
        setResult(3680, intent)
        finish()
    }

    private fun changeBackground() {

        // Uses the first bundled background, scaled to the same drawing size as the image.
        val bgId = IMAGES[0]
        // Reloading re-measures withDraw and heightDraw and starts a new segmentation, whose
        // result replaces foreground only when it completes.
        loadOriginImage()
        backgroundBitmap = BitmapUtils.loadFromPath(this, bgId, withDraw, heightDraw)

        if (isChosen(foreground) && isChosen(backgroundBitmap)) {
            val backgroundDrawable = BitmapDrawable(backgroundBitmap)
            // With the drawing cache on, the cache holds the background drawable with the
            // foreground drawn over it; createBitmap copies it before the cache is turned off.
            findViewById<ImageView>(R.id.previewPane).isDrawingCacheEnabled = true
            findViewById<ImageView>(R.id.previewPane).background = backgroundDrawable
            findViewById<ImageView>(R.id.previewPane).setImageBitmap(foreground)

            processedImage = Bitmap.createBitmap(findViewById<ImageView>(R.id.previewPane).drawingCache)
            findViewById<ImageView>(R.id.previewPane).isDrawingCacheEnabled = false

        }
    }

    private fun displayFailure() {
        Toast.makeText(applicationContext, "Fail", Toast.LENGTH_SHORT).show()
    }

    private fun createView() {
        isLandScape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        permissionApp = PermissionApp(this, this)
        huaweiBackground = HuaweiBackground(this)
        // The outcome comes back through permissionSuccess, not a return value.
        permissionApp.requestPermission(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        permissionApp.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so PermissionSetting events reach this activity only
        // while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The segmentation analyzer holds native resources until it is stopped.
        analyzer?.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFinishEvent(event: PermissionSetting) {
        // A false flag closes the activity; true sends the user to the app's detail settings
        // screen through PermissionApp.
        if (!event.boolean) {
            finish()
        } else {
            permissionApp.gotoDetailSettings(this)
        }
    }

    override fun permissionSuccess(requestBack: Boolean) {
        // When requestBack is false the activity closes without loading anything.
        if (requestBack) {
            getResult()
        } else {
            finish()
        }

    }

    private fun getResult() {
        // Nothing is loaded unless every permission in UtilView.PERMISSIONS is held.
        if (permissionApp.hasPermissions(this, *UtilView.PERMISSIONS)) {
            val arguments: Bundle? = intent.extras
            // startActivity writes this extra; with no extras, path is null and checkPath is
            // skipped.
            val path: String? = arguments?.getString("path_intent", "")
            if (path != null) {
                huaweiBackground?.checkPath(path)
            }

        }

    }

    override fun pathEmpty() {
        // HuaweiBackground calls this when the path can't be used; the activity closes and a toast
        // shows pathNotFound.
        finish()
        UtilView.toast(this, getString(R.string.pathNotFound))
    }

    override fun checkFileSuccess(path: String) {
        // Stored so changeBackground can reload the same file later.
        imageUri = path
        loadOriginImage()
    }

    private fun loadOriginImage() {

        // The full decode only supplies dimensions for sizing; the displayed bitmap comes from
        // BitmapUtils.loadFromPath. If decoding returns null, nothing is measured or analysed.
        val bitmap = BitmapFactory.decodeFile(imageUri)
        bitmap?.let {
            checkSizeImage(it.width, it.height)
            originBitmap =
                BitmapUtils.loadFromPath(this, imageUri, withDraw, heightDraw)
            findViewById<ImageView>(R.id.previewPane).setImageBitmap(originBitmap)
            createImageTransactor()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The path is saved as a Uri; the max width and height keys are written only when those
        // fields are non-null.
        outState.putParcelable(KEY_IMAGE_URI, UtilView.convertPathToUri(imageUri))
        maxWidthOfImage?.let {
            outState.putInt(KEY_IMAGE_MAX_WIDTH, it)
        }

        maxHeightOfImage?.let {
            outState.putInt(KEY_IMAGE_MAX_HEIGHT, it)
        }

    }

    // Fits the image inside the screen while keeping its aspect ratio
    private fun checkSizeImage(width: Int, height: Int) {
        val wm = windowManager
        val display: Display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        val widthScreen = size.x
        val heightScreen = size.y

        // A square image fits the shorter screen side, e.g. 500x500 on a 1080x1920 screen gives
        // 1080x1080.
        if (width == height) {
            if (widthScreen < heightScreen) {
                withDraw = widthScreen
                heightDraw = widthScreen
                Log.d("checkSizeImage", "ratioWith=" + withDraw)
            } else {
                withDraw = heightScreen
                heightDraw = heightScreen
                Log.d("checkSizeImage", "ratioWith=" + withDraw)
            }

        } else {
            // The smaller of the two scale factors wins, so the image fits both ways. E.g.
            // 2000x1000 on 1080x1920 gives ratioWith 0.54 and ratioHeight 1.92, so the size is
            // 1080x540.
            val ratioWith: Float =
                widthScreen.toFloat() / width .toFloat()
            val ratioHeight: Float =
                heightScreen.toFloat() / height.toFloat()
            if (ratioWith < ratioHeight) {
                withDraw = widthScreen
                heightDraw = (ratioWith * height).toInt()
                Log.d("checkSizeImage", "ratioWith=" + withDraw)
            } else if (ratioWith > ratioHeight) {
                withDraw = (ratioHeight * width).toInt()
                heightDraw = heightScreen
                Log.d("checkSizeImage", "ratioWith=" + withDraw)
            } else {
                // Equal ratios mean the image already matches the screen shape, so it takes the
                // full width and the scaled height.
                withDraw = widthScreen
                heightDraw = (ratioWith * height).toInt()
                Log.d("checkSizeImage", "ratioWith=" + withDraw)
            }

        }
    }

    /**
     * Only a null check; used to detect a failed segmentation and to require both bitmaps before
     * compositing.
     */
    private  fun isChosen(bitmap: Bitmap?): Boolean {
        return bitmap != null
    }

    /**
     * The empty body keeps the back button from closing the activity.
     */
    override fun onBackPressed() {
    }
    companion object {
        const val REQUEST_CHOOSE_ORIGINPIC = 2001
        /**
         * Backgrounds for compositing; changeBackground reads only index 0.
         */
        val IMAGES = intArrayOf(R.drawable.img_001, R.drawable.img_002)
        const val KEY_IMAGE_URI = "KEY_IMAGE_URI"
        const val KEY_IMAGE_MAX_WIDTH = "KEY_IMAGE_MAX_WIDTH"
        const val KEY_IMAGE_MAX_HEIGHT = "KEY_IMAGE_MAX_HEIGHT"
        /**
         * Starts this activity for a result with request code 10001, passing the image path under
         * path_intent, which getResult reads.
         */
        fun startActivity(path: String, activity: Activity) {
            val intent = Intent(activity, CutBackgroundHuaweiActivity::class.java)
            val arguments = Bundle()
            arguments.putString("path_intent", path)
            intent.putExtras(arguments)
            activity.startActivityForResult(intent, 10001)
        }
    }


}
