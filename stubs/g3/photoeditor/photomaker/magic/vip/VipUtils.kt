// Stand-in for the billing helper (no store can be reached here): a purchase answers with what
// InApp holds, which is not paid unless a test set it, so it never grants VIP.
package g3.photoeditor.photomaker.magic.vip

import android.app.Activity
import android.os.Bundle
import android.widget.Toast

class VipUtils(private val activity: Activity, private val onVipChanged: () -> Unit) {
    private var key = "vip"
    private var onPaid: (() -> Unit)? = null

    /** Connects to the store and reports the purchases it holds: the host re-checks InApp. */
    fun creative(savedInstanceState: Bundle?) = onVipChanged()

    /** The product the next purchase asks for, and what runs once it is paid. */
    fun setKey(key: String, onPaid: () -> Unit) {
        this.key = key
        this.onPaid = onPaid
    }

    /** The purchase screen: not paid, so nothing runs and the user is told so. */
    fun showVip() {
        if (InApp.isVip()) {
            onPaid?.invoke()
            onVipChanged()
        } else {
            Toast.makeText(activity, "$key: not paid", Toast.LENGTH_SHORT).show()
        }
    }
}
