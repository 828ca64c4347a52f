/*
 * A template for detectors: subclasses supply the detection task and the success and failure
 * handlers, and processBitmap links them to an overlay.
 */
package g3.module.facedetectionsdk.process

import android.content.Context
import android.graphics.Bitmap
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import g3.module.facedetectionsdk.graphic.GraphicOverlay

/**
 * Starts detection on a picture; when it answers (later, on the main thread) the overlay is
 * cleared, the subclass adds its graphics in onSuccess and the overlay is redrawn.
 */
abstract class VisionProcessorBase<T>(context: Context) : VisionImageProcessor {
    override fun processBitmap(bitmap: Bitmap, graphicOverlay: GraphicOverlay) {
        // Rotation 0 means the bitmap is taken as already upright.
        detectInImage(InputImage.fromBitmap(bitmap, 0))
            .addOnSuccessListener { results ->
                graphicOverlay.clear()
                // The overlay is cleared only once a new result arrives, so a failed run leaves
                // the previous graphics showing.
                onSuccess(results, graphicOverlay)
                graphicOverlay.postInvalidate()
            }
            .addOnFailureListener { e -> onFailure(e) }
    }

    override fun stop() {}

    protected abstract fun detectInImage(image: InputImage): Task<T>
    protected abstract fun onSuccess(results: T, graphicOverlay: GraphicOverlay)
    protected abstract fun onFailure(e: Exception)
}
