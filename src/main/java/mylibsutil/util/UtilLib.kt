/*
 * One shared instance holds the single loading dialog, so show and hide calls from anywhere act on
 * the same spinner. The other methods are stateless helpers for resizing bitmaps, starting
 * background work, sharing an image, checking the network and opening the store page.
 */
package mylibsutil.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.ProgressBar
import androidx.core.content.FileProvider
import mylibsutil.myinterface.AsyncTaskLoader
import mylibsutil.myinterface.IDoBackGround
import mylibsutil.myinterface.IGetAsyncTaskLoader
import java.io.File

class UtilLib private constructor() {
    private var loading: Dialog? = null

    companion object {
        private val instance = UtilLib()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * Takes height before width, then passes them to createScaledBitmap in its width-then-height
     * order, with filtering on.
     */
    @Suppress("DEPRECATION")
    fun getResizedBitmap(bm: Bitmap, newHeight: Int, newWidth: Int): Bitmap =
        Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)

    /** The same for a bitmap that may be missing: none gives none. */
    @JvmName("getResizedBitmapOrNull")
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? = bm?.let { getResizedBitmap(it, newHeight, newWidth) }

    /** A spinner over [activity] that the user can't dismiss, until [hideLoading]. */
    fun showLoading(activity: Activity) {
        // Closing any earlier dialog first means only one spinner is ever held.
        hideLoading()
        loading = Dialog(activity).apply {
            setContentView(ProgressBar(activity))
            setCancelable(false)
            show()
        }
    }

    fun hideLoading() {
        loading?.dismiss()
        loading = null
    }

    /** Starts [task] in the background and hands its handle to [onReady]. */
    @Suppress("DEPRECATION")
    fun doBackGround(task: IDoBackGround, onReady: IGetAsyncTaskLoader) =
        onReady.OnAsyncCallBackReady(AsyncTaskLoader(task).apply { execute() })

    /** The share sheet, titled [title], for the image at [path] with [text]. */
    fun shareImageAndText(activity: Activity, path: String, title: String, text: String) {
        // The authority, packageName plus .provider, must match a FileProvider declared for the
        // app, and the path must lie in its configured folders, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", File(path))
        val share = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_TEXT, text).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(share, title))
    }

    @Suppress("DEPRECATION")
    fun haveNetworkConnection(context: Context) =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /** The store page of the app [packageName]. */
    fun showDetailApp(activity: Activity, packageName: String) =
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
}
