package g3.module.libcheckinternet.network

import android.content.Context
import android.net.ConnectivityManager

/** Reports off the main thread whether the device has a connected network. */
class NetworkConnectivity(private val appExecutors: AppExecutors, private val context: Context) {

    @Suppress("DEPRECATION")
    fun checkInternetConnection(callback: (Boolean) -> Unit) {
        appExecutors.networkIO.execute {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            callback(cm.activeNetworkInfo?.isConnected == true)
        }
    }
}
