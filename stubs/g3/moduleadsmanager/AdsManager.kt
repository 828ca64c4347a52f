// Stand-in for the ad SDK's manager (no ad network here): it keeps the premium flag the host
// sets; no ad is shown either way.
package g3.moduleadsmanager

class AdsManager private constructor() {
    private var premium = false

    fun setPremium(premium: Boolean) {
        this.premium = premium
    }

    companion object {
        private val instance = AdsManager()

        @JvmStatic
        fun getInstance1() = instance
    }
}
