/*
 * Checks that saveExternal writes the bitmap to a file named from the given name and extension in
 * the given folder and reports its absolute path. It also checks that a folder that can't be made
 * goes only to the error listener given to the constructor.
 */
package g3.photoeditor.photomaker.utils.photoeditor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import g3.photoeditor.photomaker.AppConst
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileInputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FileUtilsEditorTest {
    private val bitmap = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
    private var errors = 0
    private var saved: String? = null
    private val editor = FileUtilsEditor(RuntimeEnvironment.getApplication()) { errors++ }

    @Test
    fun savesAFullSizeJpegNamedAsAskedInTheSaveFolder() {
        editor.saveExternal(bitmap, "1700000000000", ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO) { saved = it }
        assertEquals(File(AppConst.FOLDER_SAVE_PHOTO, "1700000000000.jpg").absolutePath, saved)
        // inJustDecodeBounds reads only the header, filling in size and MIME type without decoding
        // pixels; 50 by 30 shows the save kept the full size.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        FileInputStream(saved!!).use { BitmapFactory.decodeStream(it, null, options) }
        assertEquals(listOf(50, 30, "image/jpeg"), listOf(options.outWidth, options.outHeight, options.outMimeType))
    }

    @Test
    fun aFolderThatCannotBeMadeCallsTheErrorListenerOnly() {
        // This is a plain file, so File(file, "sub") has a file as its parent and can't be made a
        // folder.
        val file = File.createTempFile("plain", ".txt")
        editor.saveExternal(bitmap, "x", ".jpg", "image/jpeg", File(file, "sub").path) { saved = it }
        assertEquals(1, errors)
        assertNull(saved)
    }
}
