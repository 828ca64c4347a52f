// Stand-in for the ad SDK bridge (no ad network can be reached here): it shows no ad, runs an
// interstitial's callback at once, and grants no rewarded video.
package g3.moduleconnectlibwithads

import android.widget.LinearLayout

object InstanceConnectLibWithAds {
    const val nativeSmall = 0
    const val native180 = 1
    const val nativeLager = 2
    const val time30s = 30_000L
    const val time90s = 90_000L

    /** No native ad: the slot stays empty. */
    @JvmStatic
    fun loadAdsNative(container: LinearLayout?, type: Int) {
        container?.removeAllViews()
    }

    /** No interstitial: what was to run after it runs now. */
    @JvmStatic
    fun showInterstitialWithTime(onDone: () -> Unit, time: Long) = onDone()

    /** No rewarded video is shown, so the reward callback never runs. */
    @JvmStatic
    fun showVideo(onReward: () -> Unit) {
    }
}
