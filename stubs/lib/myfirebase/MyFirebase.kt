// Stand-in for the analytics library: it only logs the event.
package lib.myfirebase

import android.content.Context
import android.util.Log

object MyFirebase {
    @JvmStatic
    fun sendEvent(context: Context, event: String) {
        Log.i("MyFirebase", event)
    }
}
