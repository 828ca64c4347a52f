/*
 * Runs one exact body segmentation per call, from a file path or from a bitmap, and reports
 * through the constructor's callback; each call creates its own analyzer and stops it once either
 * listener has answered.
 */
package nv.module.changebackgroundsdk.activity.imageseg

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting

/**
 * Cuts the person out of a picture with the ML body segmentation and hands the person, on a
 * transparent background, to onImageResult on the main thread. When nothing is found the result
 * is a fully transparent bitmap of the same size, which callers detect as "no person".
 */
class CutBodySDK(private val context: Context, private val onImageResult: (Bitmap) -> Unit) {

    /**
     * A path that does not decode yields null, so nothing is analysed and onImageResult is never
     * called for it.
     */
    fun onCreate(path: String) {
        BitmapFactory.decodeFile(path)?.let { onCreate(it) }
    }

    fun onCreate(bitmap: Bitmap) {
        val setting = MLImageSegmentationSetting.Factory()
            .setAnalyzerType(MLImageSegmentationSetting.BODY_SEG)
            .setExact(true)
            .create()
        val analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        val frame = MLFrame.Creator().setBitmap(bitmap).create()
        // The analysis is asynchronous, so onCreate returns before any result; both fallback
        // bitmaps take the input's width and height.
        analyzer.asyncAnalyseFrame(frame)
            .addOnSuccessListener { result ->
                onImageResult(result?.foreground
                    ?: Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888))
                analyzer.stop()
            }
            .addOnFailureListener {
                onImageResult(Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888))
                analyzer.stop()
            }
    }
}
