/*
 * Creates an interstitial ad object for a context and keeps it in a shared companion field. It
 * starts loading an ad only when Constants supplies an interstitial unit id.
 */
package com.prirara.funracecaractivitygames.helper

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class InterstitialAdHelper {

    companion object{
        var mInterstitialAd: InterstitialAd? = null

        /**
         * Each call replaces the stored instance. When no unit id exists, the returned ad is never
         * loaded.
         */
        fun getInstance(context:Context): InterstitialAd {
            mInterstitialAd = InterstitialAd(context)
            if(Constants.getAdMob("com.prirara.englishcomprehension").getInterstitialID() != null)
            {
                Constants.interstitialIdAvailable = true
                mInterstitialAd!!.adUnitId = Constants.getAdMob("com.prirara.englishcomprehension").getInterstitialID()

                val adRequest = AdRequest.Builder().build()
                mInterstitialAd!!.loadAd(adRequest)
            }
            return mInterstitialAd!!
        }
    }

}
