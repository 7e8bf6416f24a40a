/*
 * Shared base for the app's screens. It forwards every touch or key event to App's inactivity
 * timer, mutes music when the app is in the background, and offers the purchase, dialog, ad and
 * manifest helpers that the screens call. Ad decisions read the ads config and app ad kept in the
 * companion object, which ModuleActivity fills from the server; until the config arrives showAds
 * returns false. The billing helper is built on first use and its connection ended in onDestroy.
 * The manifest readers resolve paths under the files directory and give null for a missing file.
 */
package com.prirara.funracecaractivitygames.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.Membership.MembershipActivity
import com.prirara.funracecaractivitygames.activities.parent.LoginActivity
import com.prirara.funracecaractivitygames.callbacks.IItemPurchased
import com.prirara.funracecaractivitygames.enums.AdSubType
import com.prirara.funracecaractivitygames.enums.AdType
import com.prirara.funracecaractivitygames.helper.AssetsHelper
import com.prirara.funracecaractivitygames.helper.BackgroundSoundService
import com.prirara.funracecaractivitygames.helper.Constants
import com.prirara.funracecaractivitygames.helper.InterstitialAdHelper
import com.prirara.funracecaractivitygames.helper.MusicHelper
import com.prirara.funracecaractivitygames.models.AdsFrequencyModel
import com.prirara.funracecaractivitygames.models.AppAd
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.ModuleManifest
import com.prirara.funracecaractivitygames.models.UserModel
import com.prirara.funracecaractivitygames.utility.BillingUtility
import com.prirara.funracecaractivitygames.utility.MusicUtility
import com.prirara.funracecaractivitygames.utility.SessionClass
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import com.prirara.funracecaractivitygames.utility.setImageFromFile
import java.io.File
import kotlin.random.Random

open class BaseActivity : AppCompatActivity() {

    /**
     * Stays null until firebaseAnalyticsInstance runs; both getters below return it as it stands.
     */
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Only the last listener set is told of a purchase, in afterProductPurchased.
     */
    private var mIItemPurchased: IItemPurchased? = null
    /**
     * Built on the first getBillingUtility call and then reused; onDestroy ends it only if it was
     * built.
     */
    private var mBillingUtility: BillingUtility? = null
    /**
     * Set by checkForAds and cleared by removeBanner; setCategoryListMargin turns it into the
     * list's bottom margin.
     */
    private var mIsBannerShown = false

    /** The in-house app ad; an empty one until the server's arrives. */
    val appAdItem: AppAd?
        get() = mAppAd

    /**
     * Without the JvmName the property getter would have the same JVM signature as
     * getFirebaseAnalytics below.
     */
    @get:JvmName("firebaseAnalyticsProperty")
    val firebaseAnalytics: FirebaseAnalytics?
        get() = mFirebaseAnalytics

    fun getFirebaseAnalytics(): FirebaseAnalytics? = mFirebaseAnalytics

    fun firebaseAnalyticsInstance() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    fun fileDirectoryPath(): String = AssetsHelper(this).fileDirectoryPath()

    fun isSubscribeApp(): Boolean = Constants.IS_SUBSCRIBE_APP

    /**
     * The cast assumes the manifest's application class is App; each interaction restarts its
     * inactivity countdown.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        (application as App).onUserInteracted()
    }

    override fun onStop() {
        super.onStop()
        // Stopping a screen alone does not mute; music is muted only when SessionClass reports the
        // app in the background.
        if (SessionClass.getInstance().isAppIsInBackground(this)) {
            MusicHelper(this).muteMusicInBackground()
        }
    }

    fun setBackgroundMusic(audio: String) {
        // When MusicUtility disallows music the service is not started at all.
        if (MusicUtility(this).isMusicAllowed()) BackgroundSoundService.startMe(this, audio)
    }

    fun setParentSectionImage(iv: ImageView) {
        iv.setImageFromFile("parent-icon.png", true)
    }

    fun openParentSection() {
        // The login screen receives the LOGIN type by its ordinal.
        LoginActivity.navigateToMe(this, LoginActivity.LoginType.LOGIN.ordinal)
    }

    fun buyMembership() {
        startActivity(Intent(this, MembershipActivity::class.java))
    }

    /** The lock dialog's button: locked content is unlocked by the membership. */
    fun onDialogButtonClick() {
        buyMembership()
    }

    fun onAdClick(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    // Purchase

    fun setOnIItemPurchased(listener: IItemPurchased) {
        mIItemPurchased = listener
    }

    /**
     * Lazily creates one BillingUtility per activity with afterProductPurchased as its purchase
     * callback, and caches it.
     */
    fun getBillingUtility(): BillingUtility =
        mBillingUtility ?: BillingUtility(this) { afterProductPurchased() }.also { mBillingUtility = it }

    /**
     * Builds the billing helper here if no purchase call has built it yet.
     */
    fun hasPreviouslyPurchased(): Boolean = getBillingUtility().isPurchasedBefore

    fun afterProductPurchased() {
        // showAds and ModuleActivity's lock check read this flag, so a purchase turns ads off and
        // unlocks locked tiles.
        SharedPrefManager.getInstance(this).setBooleanForKey("is_item_purchased", true)
        mIItemPurchased?.OnItemSuccessfullyPurchased()
    }

    override fun onDestroy() {
        // Ends the billing connection before the activity goes; skipped when billing was never
        // used.
        mBillingUtility?.endConnection()
        super.onDestroy()
    }

    // Dialogs

    fun showYesNoAlertDialog(
        message: String,
        success: (DialogInterface) -> Unit,
        failure: (DialogInterface) -> Unit = { it.cancel() }
    ) {
        // By default the negative button only cancels the dialog.
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.yes) { dialog, _ -> success(dialog) }
            .setNegativeButton(android.R.string.no) { dialog, _ -> failure(dialog) }
            .show()
    }

    /**
     * With a null listener the OK button just closes the dialog.
     */
    fun showSimpleAlertDialog(title: String, message: String, listener: DialogInterface.OnClickListener?) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, listener)
            .show()
    }

    // Ads

    /**
     * Whether an ad of this kind shows: never once purchased or without an ads config that enables
     * ads; else by the config's flag and probability for the sub-type.
     */
    fun showAds(type: AdType, subType: AdSubType): Boolean {
        // With no config yet, or none after a failed request, no ad shows.
        val config = mAdsFrequency ?: return false
        if (SharedPrefManager.getInstance(this).getBooleanByKey("is_item_purchased") || config.adsEnabled != true) {
            return false
        }
        // Pairs the sub-type's on-flag with its probability; the category banner has no
        // probability, so once enabled it always passes the draw.
        val (isEnabled, probability) = when (subType) {
            AdSubType.HTML -> config.html?.content to config.html?.contentProbablity
            AdSubType.MATCHING_NEXT -> config.matching?.nextButton to config.matching?.nextButtonProbablity
            AdSubType.BLANKS_NEXT -> config.blanks?.nextButton to config.blanks?.nextButtonProbablity
            AdSubType.CATEGORY_BANNER -> config.categoryListingBanner to 1f
        }
        // nextFloat is in [0, 1): a probability of 0.3 passes about 3 times in 10, 1 always
        // passes, and a missing one (0) never does.
        return isEnabled == true && Random.nextFloat() < (probability ?: 0f)
    }

    fun loadInterstitialAd() {
        // The instance is not kept here; checkInterstitialAds reads the loaded ad from
        // InterstitialAdHelper.mInterstitialAd.
        InterstitialAdHelper.getInstance(this)
    }

    /** Shows the interstitial when one has loaded, else loads one for the next time. */
    fun checkInterstitialAds() {
        val ad = InterstitialAdHelper.mInterstitialAd
        // When no ad is ready the user sees none this time and a new one is requested.
        if (ad != null && ad.isLoaded) ad.show() else loadInterstitialAd()
    }

    /** Decides the listing's banner and loads the interstitial of the screen's taps ahead. */
    fun checkForAds(bannerType: AdSubType, adSubType: AdSubType) {
        // The banner flag is decided first so the margin set at the end of this method matches it.
        mIsBannerShown = showAds(AdType.BANNER, bannerType)
        if (showAds(AdType.INTERSTITIAL, adSubType)) loadInterstitialAd()
        setCategoryListMargin()
    }

    fun removeBanner() {
        mIsBannerShown = false
    }

    /** Keeps the category list clear of the banner while one shows. */
    open fun setCategoryListMargin() {
        // Screens without list_horizontal skip the margin; the cast assumes the list's parent
        // gives margin layout params.
        val list = findViewById<View>(R.id.list_horizontal) ?: return
        val params = list.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = if (mIsBannerShown) resources.getDimensionPixelSize(R.dimen.banner_height) else 0
        list.layoutParams = params
    }

    /**
     * Kept in the companion so every screen sees what ModuleActivity loaded; the values outlive
     * any one activity.
     */
    companion object {
        var mAdsFrequency: AdsFrequencyModel? = null
        var mAppAd = AppAd()

        /**
         * Path is relative to the files directory, like those of the two readers below.
         */
        fun rootManifest(context: Context): Manifest? =
            readJson(context, "Assets/manifest.json", Manifest::class.java)

        fun userManifest(context: Context): UserModel? =
            readJson(context, "Assets/userManifest.json", UserModel::class.java)

        fun moduleManifest(moduleId: String, context: Context): ModuleManifest? =
            readJson(context, "Module/$moduleId/manifest.json", ModuleManifest::class.java)

        /** A JSON file under the files directory, or null when it is missing. */
        fun <T> readJson(context: Context, path: String, type: Class<T>): T? {
            // The path is appended with no separator, so the directory path is expected to end
            // with one.
            val file = File(AssetsHelper(context).fileDirectoryPath() + path)
            // A file that exists but is not valid JSON makes Gson throw instead of returning null.
            return if (file.exists()) Gson().fromJson(file.readText(), type) else null
        }
    }
}
