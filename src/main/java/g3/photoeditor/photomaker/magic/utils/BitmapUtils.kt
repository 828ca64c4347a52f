/*
 * Loads photos and mirrors or rotates bitmaps, both transforms going through one matrix helper
 * with bilinear filtering.
 */
package g3.photoeditor.photomaker.magic.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import g3.module.backgroundchanger.reskin.dialog.ConstanceBGChangeV3

object BitmapUtils {

    /** Loads the photo at [path] with the background changer's loader; nothing comes on failure. */
    fun loadBitmap(context: Context, path: String, bitmapSuccess: (Bitmap) -> Unit) =
        ConstanceBGChangeV3.loadBitmap(context, path, bitmapSuccess)

    /**
     * A -1 scale mirrors the image; createBitmap shifts the result back into bounds, so the size
     * is unchanged.
     */
    fun createFlippedBitmap(source: Bitmap, xFlip: Boolean, yFlip: Boolean): Bitmap =
        transform(source, Matrix().apply { postScale(if (xFlip) -1f else 1f, if (yFlip) -1f else 1f) })

    /**
     * The result takes the rotated bounds: 90 degrees turns 400x300 into 300x400.
     */
    fun rotate(source: Bitmap, degrees: Float): Bitmap = transform(source, Matrix().apply { postRotate(degrees) })

    private fun transform(source: Bitmap, matrix: Matrix) =
        Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
}
