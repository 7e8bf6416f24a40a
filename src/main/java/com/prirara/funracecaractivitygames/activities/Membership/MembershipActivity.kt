/*
 * Shows a membership purchase screen whose layout is styled and wired only after the orientation
 * is settled from the app's root manifest. onCreate sets the view, registers this activity for
 * purchase callbacks and then calls setOrientation. setOrientation either shows the layout at once
 * or hides it until a rotation brings onConfigurationChanged, and both paths call setLayoutData.
 * setLayoutData styles the texts, starts a delayed price lookup for the purchase button and sets
 * the click handlers. A successful purchase leads to registration in LoginActivity.
 */
package com.prirara.funracecaractivitygames.activities.Membership

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.WebViewActivity
import com.prirara.funracecaractivitygames.activities.parent.LoginActivity
import com.prirara.funracecaractivitygames.callbacks.IItemPurchased
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.utility.MusicUtility
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import com.prirara.funracecaractivitygames.utility.setImageFromFile
import com.prirara.funracecaractivitygames.utility.setStyle

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MembershipActivity : BaseActivity(), IItemPurchased {
    val LOG_TAG: String = "MembershipTAG"
    /**
     * Null until setOrientation loads it; only its appOrientation is read.
     */
    var mRootManifest: Manifest? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView must come before setOrientation, which looks up views by id and would get
        // null otherwise.
        setContentView(R.layout.activity_membership)
        firebaseAnalyticsInstance()
        // Registers this activity so OnItemSuccessfullyPurchased is called when a billing purchase
        // completes.
        setOnIItemPurchased(this)
        setOrientation()
    }

    /**
     * May run more than once, from setOrientation and from every configuration change. Each run
     * replaces the click listeners and starts another price lookup.
     */
    private fun setLayoutData() {
        findViewById<ImageView>(R.id.iv_cancel)
            .setImageFromFile(fileDirectoryPath() + "Assets/html-exit.png")
        findViewById<TextView>(R.id.tv_title).setStyle(
            getString(R.string.title_membership),
            "OpenSans-Bold.ttf",
            R.color.black,
            30,
            true
        )
        findViewById<TextView>(R.id.tv_subtitle).setStyle(
            getString(R.string.subtitle_membership),
            "OpenSans-Regular.ttf",
            R.color.black,
            35,
            false
        )
        findViewById<TextView>(R.id.tv_already_member).setStyle(
            getString(R.string.already_a_member),
            "OpenSans-Regular.ttf",
            R.color.black,
            30,
            false
        )
        findViewById<TextView>(R.id.tv_login_now).setStyle(
            getString(R.string.login_now),
            "OpenSans-Bold.ttf",
            R.color.blue,
            30,
            false
        )
        findViewById<TextView>(R.id.tv_for_more_info).setStyle(
            getString(R.string.view_list_of_apps),
            "OpenSans-Regular.ttf",
            R.color.black,
            30,
            false
        )
        findViewById<TextView>(R.id.click_here).setStyle(
            getString(R.string.click_here),
            "OpenSans-Bold.ttf",
            R.color.red,
            30,
            false
        )
        setPurchaseText()
        findViewById<TextView>(R.id.btn_purchase_now).setOnClickListener {
            // A user who already owns the item gets a confirmation dialog, and only its success
            // branch restores the purchase. Everyone else starts a new billing flow.
            if (hasPreviouslyPurchased()) {
                showYesNoAlertDialog(
                    message = getString(R.string.already_purchased_message),
                    success = {
                        it.cancel()
                        afterProductPurchased()
                        showSimpleAlertDialog(
                            getString(R.string.you_are_all_set),
                            getString(R.string.your_purchase_successful),
                            null
                        )
                    })
            } else {
                getBillingUtility().purchaseItem()
            }
        }
        findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_login_now).setOnClickListener {
            LoginActivity.navigateToMe(this, LoginActivity.LoginType.LOGIN.ordinal)
        }
        findViewById<TextView>(R.id.click_here).setOnClickListener {
            moreInfo()
        }
    }

    /**
     * Logs the stored is_item_purchased flag for debugging, then opens LoginActivity in REGISTER
     * mode rather than LOGIN.
     */
    override fun OnItemSuccessfullyPurchased() {
        Log.d(
            "IAP",
            "isItemPurchased = ${
                SharedPrefManager.getInstance(this).getBooleanByKey("is_item_purchased")
            }"
        )
        LoginActivity.navigateToMe(this, LoginActivity.LoginType.REGISTER.ordinal)
    }

    // Purchase text
    private fun setPurchaseText() {
        // The spinner stays until the coroutine below finishes, about three seconds later.
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        // lifecycleScope cancels this coroutine if the activity is destroyed during the delay, so
        // no view is touched after that.
        lifecycleScope.launch {
            delay(3000)
            val billingUtility = getBillingUtility()
            // Only the first element of the returned pair is used, as the text appended after the
            // purchase_now string.
            val pair = billingUtility.getTransactionDetails()
            val currency = pair.first

            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // The text is built from purchase_now, not from the button's current text, so a second
            // call, such as after a configuration change, gives the same text.
            findViewById<TextView>(R.id.btn_purchase_now).text =
                "${getString(R.string.purchase_now)} $currency"
        }
    }

    private fun privacyPolicy() {
        MusicUtility(this).onSelection()
        val title = getString(R.string.back)
        val strUrl = "https://www.edu-studio.example/privacy-policy-2/"
        WebViewActivity.navigateToMe(this, strUrl, title)

    }

    private fun termsAndConditions() {
        MusicUtility(this).onSelection()
        val title = getString(R.string.back)
        val strUrl = "https://www.edu-studio.example/terms-conditions/"
        WebViewActivity.navigateToMe(this, strUrl, title)

    }

    private fun moreInfo() {
        // Plays the selection sound, then opens the page in WebViewActivity with the back string
        // as its title.
        MusicUtility(this).onSelection()
        val title = getString(R.string.back)
        val strUrl = "https://www.edu-studio.example/discounted-educational-apps-for-kids/"
        WebViewActivity.navigateToMe(this, strUrl, title)

    }

    // While the screen still has to rotate to landscape the layout stays hidden;
    // onConfigurationChanged shows it again.
    private fun setOrientation() {
        // Outcomes: already landscape with a manifest value of "Landscape" shows the layout at
        // once. Portrait with "Landscape" hides the layout and requests landscape. Any other
        // value, including a null manifest, shows the layout and locks portrait.
        mRootManifest = BaseActivity.rootManifest(this)
        val orientation = this.resources.configuration.orientation
        // Kotlin's String?.equals is null-safe and case-sensitive, so "landscape" in lower case
        // falls through to portrait.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && mRootManifest?.appOrientation != null && mRootManifest?.appOrientation.equals("Landscape")) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            this.findViewById<ConstraintLayout>(R.id.layout_membership_activity).visibility = View.VISIBLE
            setLayoutData()
        } else {
            this.findViewById<ConstraintLayout>(R.id.layout_membership_activity).visibility = View.INVISIBLE
            if (mRootManifest?.appOrientation != null && mRootManifest?.appOrientation.equals("Landscape")) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                // The layout is built here but stays invisible until the rotation triggers
                // onConfigurationChanged.
                setLayoutData()
            } else {
                this.findViewById<ConstraintLayout>(R.id.layout_membership_activity).visibility = View.VISIBLE
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                setLayoutData()
            }
        }
    }

    /**
     * Runs only when the activity handles configuration changes itself instead of being recreated.
     * It unhides the layout and rebuilds its data for the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        this.findViewById<View>(R.id.layout_membership_activity).visibility = View.VISIBLE
        setLayoutData()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Calls finish after the base back handling so that the screen closes.
        finish()
    }

}
