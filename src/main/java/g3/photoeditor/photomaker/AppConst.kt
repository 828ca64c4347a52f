/*
 * Holds the photo save folder's path and a switch that points remote URLs at another server.
 */
package g3.photoeditor.photomaker

import android.os.Environment
import java.io.File

object AppConst {
    /** Where the editor saves photos; "My album" on the home screen lists the same folder. */
    @JvmField
    val FOLDER_SAVE_PHOTO: String = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoMaker"
    ).absolutePath

    /**
     * The setting "photomaker.server" (a system property, for example http://127.0.0.1:8080/)
     * points the remote data at another server: it replaces the scheme and host of [url].
     * Unset, the URL is used as it is.
     */
    @JvmStatic
    fun server(url: String): String {
        val base = System.getProperty("photomaker.server").orEmpty()
        // The regex consumes the scheme, host and first slash, so the base must end with a slash;
        // a URL with no path after its host stays as it is.
        return if (base.isEmpty()) url else url.replaceFirst(Regex("^https?://[^/]+/"), base)
    }
}
