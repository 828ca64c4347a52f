/*
 * Checks connectivity on the network executor rather than the caller's thread, and calls the
 * callback on that thread too. A callback that touches views must therefore switch to the main
 * thread itself.
 */
package g3.module.libcheckinternet.network

import android.content.Context
import android.net.ConnectivityManager

/** Tells, on the network executor, whether the device has a connected network. */
class NetworkConnectivity(private val appExecutors: AppExecutors, private val context: Context) {
    fun checkInternetConnection(callback: (Boolean) -> Unit) {
        appExecutors.networkIO.execute {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network counts as not connected.
            callback(manager.activeNetworkInfo?.isConnected == true)
        }
    }
}
