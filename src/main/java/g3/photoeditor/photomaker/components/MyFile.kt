/*
 * Creates the save folder along with any missing parents; an existing folder is left as it is.
 */
package g3.photoeditor.photomaker.components

import android.content.Context
import g3.photoeditor.photomaker.AppConst
import java.io.File

object MyFile {
    /** Makes the app's photo folder before anything is saved. */
    @JvmStatic
    fun init(context: Context) {
        File(AppConst.FOLDER_SAVE_PHOTO).mkdirs()
    }
}
