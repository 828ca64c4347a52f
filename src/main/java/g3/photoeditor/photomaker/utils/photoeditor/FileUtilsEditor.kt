/*
 * Writes a bitmap to a file in a given folder and registers it with the media scanner, then
 * reports either the path or a failure.
 */
package g3.photoeditor.photomaker.utils.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Saves pictures into a public folder; [onError] runs when a file can't be written. */
class FileUtilsEditor(private val context: Context, private val onError: () -> Unit) {

    /**
     * Writes [bitmap] at full size as a JPEG named [name][ext] in [folder], has the media scanner
     * list it as [mime], and hands its path to [onSaved].
     */
    fun saveExternal(bitmap: Bitmap, name: String, ext: String, mime: String, folder: String, onSaved: (String?) -> Unit) {
        val file = File(folder, name + ext)
        try {
            file.parentFile?.mkdirs()
            // Quality is 100, and use closes the stream even if compress throws. The file keeps
            // ext as given, whatever the format.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: IOException) {
            onError()
            return
        }
        // The scan runs asynchronously, so onSaved may run before the media store lists the file.
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mime), null)
        onSaved(file.absolutePath)
    }
}
