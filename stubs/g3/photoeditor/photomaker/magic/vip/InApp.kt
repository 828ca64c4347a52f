// Stand-in for the billing library (no store here): it answers not VIP. Only a test's own call
// to setPaidForTest changes that.
package g3.photoeditor.photomaker.magic.vip

import androidx.annotation.VisibleForTesting

object InApp {
    private var paid = false

    @JvmStatic
    fun isVip(): Boolean = paid

    @JvmStatic
    fun isRemoveVideo(): Boolean = paid

    @VisibleForTesting
    @JvmStatic
    fun setPaidForTest(value: Boolean) {
        paid = value
    }
}
