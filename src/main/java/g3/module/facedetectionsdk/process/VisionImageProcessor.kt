/*
 * VisionProcessorBase implements it; processBitmap returns at once, and results reach the overlay
 * later.
 */
package g3.module.facedetectionsdk.process

import android.graphics.Bitmap
import g3.module.facedetectionsdk.graphic.GraphicOverlay

/** Runs a detector on a picture and shows what it finds on an overlay. */
interface VisionImageProcessor {
    fun processBitmap(bitmap: Bitmap, graphicOverlay: GraphicOverlay)
    fun stop()
}
