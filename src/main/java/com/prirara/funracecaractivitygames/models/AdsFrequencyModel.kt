/*
 * Holds ad settings read from JSON through Gson's SerializedName mapping: global ad switches, a
 * display delay, on/off switches with probability values for the activity and category listings,
 * banner switches, and nested settings under the Quiz, Matching, Blanks and Html keys.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable var, so a key missing from the JSON leaves it null. The keys
 * Banner, Quiz, Matching, Blanks and Html start with a capital, unlike their property names.
 */
data class AdsFrequencyModel(

    @SerializedName("adsEnabled") var adsEnabled: Boolean?,
    @SerializedName("adsDisplayDelay") var adsDisplayDelay: Int?,
    @SerializedName("activityListing") var activityListing: Boolean?,
    @SerializedName("activityListingProbablity") var activityListingProbablity: Float?,
    @SerializedName("categoryListing") var categoryListing: Boolean?,
    @SerializedName("categoryListingProbablity") var categoryListingProbablity: Float?,
    @SerializedName("Banner") var banner: Boolean?,
    @SerializedName("categoryListingBanner") var categoryListingBanner: Boolean?,
    @SerializedName("activityListingBanner") var activityListingBanner: Boolean?,
    @SerializedName("Quiz") var quiz: Quiz?,
    @SerializedName("Matching") var matching: Matching?,
    @SerializedName("Blanks") var blanks: Blanks?,
    @SerializedName("Html") var html: Html?


)
