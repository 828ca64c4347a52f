/*
 * Saves a bitmap into the app's private files directory and turns an I/O failure into an empty
 * path.
 */
package lib.mylibutils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object UtilLibKotlin {
    /** Writes [bitmap] (JPEG if [isJpeg], else PNG) to the app's private [fileName]; its path, or "" if that failed. */
    @JvmStatic
    fun saveToInternalStorage(context: Context, bitmap: Bitmap, fileName: String, isJpeg: Boolean): String = try {
        val file = File(context.filesDir, fileName)
        // FileOutputStream replaces any existing file of that name, and use closes it even if
        // compress throws.
        FileOutputStream(file).use {
            bitmap.compress(if (isJpeg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 100, it)
        }
        file.absolutePath
    } catch (e: IOException) {
        ""
    }
}
