/*
 * Tests MembershipActivity where no billing store is available. Each test gets a fresh activity,
 * click taps a view and idles the main looper, and isPurchased reads the shared purchase flag. The
 * first test rebuilds the layout and checks the purchase button's text. It then checks that buying
 * shows billing_unavailable and leaves the flag unset, that the links open the web page and the
 * login screen, and that cancel finishes. The second test calls the billing utility's
 * onPurchasesUpdated directly with a failed result and then with a successful one.
 */
package com.prirara.funracecaractivitygames.membership

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.Membership.MembershipActivity
import com.prirara.funracecaractivitygames.activities.WebViewActivity
import com.prirara.funracecaractivitygames.activities.parent.LoginActivity
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MembershipActivityTest {

    private val activity = Robolectric.buildActivity(MembershipActivity::class.java).setup().get()

    /**
     * The same flag that unlocks items on the category screens.
     */
    private fun isPurchased() = SharedPrefManager.getInstance(activity).getBooleanByKey("is_item_purchased")

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun purchaseWithoutAStoreStaysUnpaidAndTheLinksOpen() {
        // Building the layout again, as a rotation does, leaves one currency after the text.
        activity.onConfigurationChanged(activity.resources.configuration)
        // Advances four seconds so that delayed work posted by the rebuild has run before the text
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        // The expected text is the purchase label followed by exactly one space.
        assertEquals("${activity.getString(R.string.purchase_now)} ", activity.findViewById<TextView>(R.id.btn_purchase_now).text)
        click(R.id.btn_purchase_now)
        assertEquals(activity.getString(R.string.billing_unavailable), ShadowToast.getTextOfLatestToast())
        assertFalse(isPurchased())

        click(R.id.click_here)
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        val webView = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
        // The web screen loads exactly the arg_url it was started with.
        assertEquals(page.getStringExtra("arg_url"), shadowOf(webView.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)

        click(R.id.tv_login_now)
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login link opens LoginActivity in login mode.
        assertEquals(LoginActivity.LoginType.LOGIN.ordinal, login.getIntExtra("arg_login_type", -1))

        click(R.id.iv_cancel)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun onlyADeliveredPurchaseUnlocksAndOpensRegistration() {
        // A purchase record whose JSON has purchaseState 0, plus a signature.
        val purchase = Purchase("""{"productId":"membership","purchaseState":0,"purchaseToken":"token"}""", "signature")
        val billing = activity.getBillingUtility()
        // A non-OK result leaves the flag unset and starts nothing, even with a purchase in the
        // list.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE).build(), mutableListOf(purchase))
        assertFalse(isPurchased())
        assertNull(shadowOf(activity).nextStartedActivity)

        // An OK result sets the flag and opens LoginActivity in register mode.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build(), mutableListOf(purchase))
        assertTrue(isPurchased())
        val register = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, register.component!!.className)
        assertEquals(LoginActivity.LoginType.REGISTER.ordinal, register.getIntExtra("arg_login_type", -1))
    }
}
