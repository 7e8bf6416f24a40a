package com.prirara.funracecaractivitygames.helper

/**
 * INACTIVITY_TIME_MILLIS is 5 × 60 × 1000 = 300000 ms.
 */
object Constants {
    const val IS_MEMBERSHIP_APP = true
    const val IS_SUBSCRIBE_APP = false

    /** The API server; this machine's stand-in in every run here. */
    const val BASE_URL = "http://localhost:8089/"

    /** Background music pauses after this long without a user interaction. */
    const val INACTIVITY_TIME_MILLIS = 5 * 60 * 1000L

    var interstitialIdAvailable = false

    /** The AdMob settings of an app, by package name: every app uses AdMob's sample interstitial. */
    fun getAdMob(packageName: String) = AdMob(packageName, "ca-app-pub-3940256099942544/1033173712")

    /**
     * A null interstitialId is returned as is by getInterstitialID.
     */
    class AdMob(val packageName: String, private val interstitialId: String?) {
        fun getInterstitialID(): String? = interstitialId
    }
}
