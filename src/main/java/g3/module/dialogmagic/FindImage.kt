/*
 * Pixel scans over bitmaps by alpha. One finds the bounding box of visible pixels, one checks that
 * a bitmap is partly see-through, and cloneObject uses the box to paste a second copy of a cut-out
 * beside the first. Each scan copies every pixel into an int array, so memory grows with width
 * times height.
 */
package g3.module.dialogmagic

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color

/** Reads person cut-outs: where their visible pixels are, and whether a cut-out holds a person. */
class FindImage {

    /** A box of visible pixels: start inclusive, end exclusive. */
    class PointBitmap(val startX: Int, val startY: Int, val endX: Int, val endY: Int)

    /** The box around the pixels whose alpha is above [alpha]; empty when there are none. */
    fun findPointImage(bitmap: Bitmap, alpha: Int = 0): List<PointBitmap> {
        val w = bitmap.width
        val h = bitmap.height
        val px = IntArray(w * h)
        bitmap.getPixels(px, 0, w, 0, 0, w, h)
        /**
         * Min starts past the far edge and max at -1, so any visible pixel narrows them; maxX
         * still at -1 after the scan means none was found. Example: a 4x3 bitmap with one visible
         * pixel at (2, 1) gives the box (2, 1, 3, 2).
         */
        var minX = w; var minY = h; var maxX = -1; var maxY = -1
        for (y in 0 until h) for (x in 0 until w) {
            if (Color.alpha(px[y * w + x]) > alpha) {
                if (x < minX) minX = x
                if (x > maxX) maxX = x
                if (y < minY) minY = y
                if (y > maxY) maxY = y
            }
        }
        return if (maxX < 0) emptyList() else listOf(PointBitmap(minX, minY, maxX + 1, maxY + 1))
    }

    /**
     * True when the bitmap is a cut-out with something in it: some pixels are transparent (alpha
     * at most [alpha]) and some are not. An empty or a fully opaque bitmap is not.
     */
    fun isBitmapTransparent(bitmap: Bitmap, alpha: Int = 0): Boolean {
        val px = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(px, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val visible = px.count { Color.alpha(it) > alpha }
        // Example: of 100 pixels, 40 visible gives true, while 0 or 100 visible gives false.
        return visible in 1 until px.size
    }

    /**
     * Sets the person of [human] (a cut-out the size of [origin]) once more beside itself in a
     * copy of [origin], on the side with more room. Gives null when there is no person.
     */
    fun cloneObject(origin: Bitmap?, human: Bitmap, onResult: (Bitmap?) -> Unit) {
        val box = findPointImage(human).firstOrNull()
        if (origin == null || box == null) {
            onResult(null)
            return
        }
        val result = origin.copy(Bitmap.Config.ARGB_8888, true)
        val width = box.endX - box.startX
        // Moves the copy by the box width toward the wider margin, and ties go left. With the box
        // at x 100..300 in a 1000-wide origin, the left margin 100 is below the right margin 700,
        // so dx = 200 and the copy lands at x 300..500.
        val dx = if (box.startX >= origin.width - box.endX) -width else width
        // The cut-out is drawn whole with no vertical shift, so its transparent area leaves the
        // copy of origin untouched and only the person appears again.
        Canvas(result).drawBitmap(human, dx.toFloat(), 0f, null)
        onResult(result)
    }
}
