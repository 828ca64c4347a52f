/*
 * One shared instance stores, per category, the moment it was unlocked under its own Hawk key, and
 * isCateUnlocked drops an expired entry before testing the key.
 */
package g3.module.dialogmagic.unlock

import com.orhanobut.hawk.Hawk

/**
 * Timed unlocks: a category unlocked by a rewarded video stays open for [UNLOCK_TIME] ms, then
 * checkShowUnlockAds locks it again. The times are kept in Hawk.
 */
class TimeAdsManage private constructor() {

    fun saveCateWithTime(cate: String) {
        Hawk.put(KEY + cate, System.currentTimeMillis())
    }

    fun checkShowUnlockAds(cate: String) {
        val time = Hawk.get(KEY + cate, 0L)
        // Example: saved at t and checked after t + 3,600,001 ms, the key is deleted; an absent
        // key reads as 0 and is left alone.
        if (time > 0 && System.currentTimeMillis() - time > UNLOCK_TIME) Hawk.delete(KEY + cate)
    }

    fun isCateUnlocked(cate: String): Boolean {
        checkShowUnlockAds(cate)
        return Hawk.contains(KEY + cate)
    }

    companion object {
        const val UNLOCK_TIME = 3_600_000L
        private const val KEY = "TimeAdsManage_"
        private val instance = TimeAdsManage()

        @JvmStatic
        fun getInstance() = instance
    }
}
