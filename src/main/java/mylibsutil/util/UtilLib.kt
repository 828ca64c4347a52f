package mylibsutil.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.widget.ProgressBar
import mylibsutil.myinterface.AsyncTaskLoader
import mylibsutil.myinterface.IDoBackGround
import mylibsutil.myinterface.IGetAsyncTaskLoader

class UtilLib private constructor() {
    private var loading: Dialog? = null

    companion object {
        private val instance = UtilLib()

        @JvmStatic
        fun getInstance() = instance
    }

    @Suppress("DEPRECATION")
    fun haveNetworkConnection(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    fun getResizedBitmap(bm: Bitmap, newHeight: Int, newWidth: Int): Bitmap =
        Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)

    /** The same for a bitmap that may be missing: none gives none. */
    @JvmName("getResizedBitmapOrNull")
    fun getResizedBitmap(bm: Bitmap?, newHeight: Int, newWidth: Int): Bitmap? = bm?.let { getResizedBitmap(it, newHeight, newWidth) }

    /** A spinner over [activity] that the user can't dismiss, until [hideLoading]. */
    fun showLoading(activity: Activity) {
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
}
