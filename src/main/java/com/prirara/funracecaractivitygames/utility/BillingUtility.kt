/*
 * Wraps one Play Billing client for a single in-app product, MEMBERSHIP_SKU. The constructor
 * connects at once. When setup succeeds, it fetches the product details needed by purchaseItem and
 * getTransactionDetails, and it checks past purchases to set isPurchasedBefore. Both answers
 * arrive asynchronously, so until they do, purchaseItem only shows a toast and the price is empty.
 * New purchases come back through onPurchasesUpdated, and endConnection releases the client.
 */
package com.prirara.funracecaractivitygames.utility

import android.app.Activity
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.prirara.funracecaractivitygames.R

/**
 * The membership purchase through Play Billing: the product's details, the purchase flow, and the
 * restore query of an earlier purchase. onPurchased runs for each purchased membership.
 */
class BillingUtility(private val activity: Activity, private val onPurchased: () -> Unit) :
    PurchasesUpdatedListener {

    /**
     * setListener(this) makes this object receive the purchase results of launchBillingFlow.
     */
    private val mBillingClient = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases()
        .build()
    /**
     * Null until querySkuDetailsAsync answers with the membership's details; it stays null if the
     * store returns none.
     */
    private var mSkuDetails: SkuDetails? = null

    /** True once the store reports an earlier purchase of the membership. */
    var isPurchasedBefore = false
        private set

    init {
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // After a failed setup nothing is queried, so mSkuDetails stays null and
                // isPurchasedBefore stays false.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(listOf(MEMBERSHIP_SKU))
                    .setType(BillingClient.SkuType.INAPP)
                    .build()
                // Only the first returned details object is kept; with a one-sku query, that is
                // the membership.
                mBillingClient.querySkuDetailsAsync(params) { _, details -> mSkuDetails = details?.firstOrNull() }
                // Only purchases in the PURCHASED state that include the membership sku count, so
                // a pending purchase leaves the flag false.
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { _, purchases ->
                    isPurchasedBefore = purchases.any { isMembership(it) }
                }
            }

            override fun onBillingServiceDisconnected() {}
        })
    }

    fun purchaseItem() {
        val details = mSkuDetails
        // Until the details arrive, or when the store gave none, the user sees a toast instead of
        // the purchase screen.
        if (details == null) {
            Toast.makeText(activity, R.string.billing_unavailable, Toast.LENGTH_LONG).show()
            return
        }
        mBillingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
    }

    /** The membership's currency and price, empty while the store has not given them. */
    fun getTransactionDetails(): Pair<String, String> =
        Pair(mSkuDetails?.priceCurrencyCode.orEmpty(), mSkuDetails?.price.orEmpty())

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A cancelled or failed purchase result is ignored.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        purchases?.filter { isMembership(it) }?.forEach { purchase ->
            if (!purchase.isAcknowledged) {
                val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // The acknowledgement's result is ignored, and onPurchased runs without waiting
                // for it.
                mBillingClient.acknowledgePurchase(params) {}
            }
            // Runs once for each membership purchase in the list, whether it was just acknowledged
            // or already was.
            onPurchased()
        }
    }

    fun endConnection() = mBillingClient.endConnection()

    /**
     * skus is a list, so a purchase matches when any of its products is the membership.
     */
    private fun isMembership(purchase: Purchase) =
        purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.skus.contains(MEMBERSHIP_SKU)

    companion object {
        const val MEMBERSHIP_SKU = "membership"
    }
}
