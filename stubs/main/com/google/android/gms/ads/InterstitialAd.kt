// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads 19 is not served here): there is
// no ad network, so a load never yields an ad and nothing is ever shown.
package com.google.android.gms.ads

import android.content.Context

class InterstitialAd(private val context: Context) {
    var adUnitId: String? = null

    /**
     * Always false, even after a load, unlike the real class.
     */
    val isLoaded: Boolean
        get() = false

    fun loadAd(request: AdRequest) {}

    fun show() {}
}
