/*
 * Robolectric tests of ads on the module screen. One test runs against the API stub, waits until
 * the served ad and the frequency settings have loaded, then clicks the ad tile and checks that it
 * opens the ad url as a view intent. The other feeds frequency settings straight into showAds. Ad
 * state lives in BaseActivity's static fields, so it is reset after each test.
 */
package com.prirara.funracecaractivitygames.ads

import android.content.Intent
import android.os.Looper
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import apistub.ApiServer
import com.google.gson.Gson
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.ModuleActivity
import com.prirara.funracecaractivitygames.enums.AdSubType
import com.prirara.funracecaractivitygames.enums.AdType
import com.prirara.funracecaractivitygames.models.AdsFrequencyModel
import com.prirara.funracecaractivitygames.models.AppAd
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    @After
    fun forgetAds() {
        BaseActivity.mAdsFrequency = null
        BaseActivity.mAppAd = AppAd()
    }

    /**
     * Alternates draining the main looper with 50 ms sleeps, up to 100 times (about five seconds),
     * and fails with "timed out" if the condition never holds.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun adTileShowsTheServedAdAndOpensItsUrl() {
        val server = ApiServer().startServer()
        try {
            val home = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()
            // Waits for both the served ad's url and the frequency settings, since each arrives
            // from the stub asynchronously.
            waitFor { home.appAdItem!!.url != null && BaseActivity.mAdsFrequency != null }
            val list = home.findViewById<RecyclerView>(R.id.list_horizontal)
            // Scrolling makes the list bind a view holder at position 10, where this test expects
            // the ad tile.
            list.scrollToPosition(10)
            var opened: Intent? = null
            // The click is retried inside waitFor until an activity start is recorded; a null
            // holder throws and fails the test at once.
            waitFor {
                list.findViewHolderForAdapterPosition(10)!!.itemView.findViewById<ImageView>(R.id.ivAd).performClick()
                opened = shadowOf(home).nextStartedActivity
                opened != null
            }
            assertEquals(Intent.ACTION_VIEW, opened!!.action)
            assertEquals(server.appAd.url, opened!!.dataString)
        } finally {
            server.stopServer()
        }
    }

    @Test
    fun showAdsFollowsPurchaseConfigFlagAndProbability() {
        val activity = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()
        fun showsWith(json: String?): Boolean {
            // Null clears the settings; each JSON string is parsed into an AdsFrequencyModel.
            BaseActivity.mAdsFrequency = json?.let { Gson().fromJson(it, AdsFrequencyModel::class.java) }
            return activity.showAds(AdType.INTERSTITIAL, AdSubType.HTML)
        }
        // Ads show only with settings present, ads enabled, Html content ads on, probability 1 and
        // no purchase; each following case changes one of these.
        assertFalse(showsWith(null))
        assertTrue(showsWith("""{"adsEnabled":true,"Html":{"content":true,"contentProbablity":1}}"""))
        assertFalse(showsWith("""{"adsEnabled":false,"Html":{"content":true,"contentProbablity":1}}"""))
        assertFalse(showsWith("""{"adsEnabled":true,"Html":{"content":false,"contentProbablity":1}}"""))
        assertFalse(showsWith("""{"adsEnabled":true,"Html":{"content":true,"contentProbablity":0}}"""))
        // Setting the purchase flag hides ads even with the settings that showed them above.
        SharedPrefManager.getInstance(activity).setBooleanForKey("is_item_purchased", true)
        assertFalse(showsWith("""{"adsEnabled":true,"Html":{"content":true,"contentProbablity":1}}"""))
    }
}
