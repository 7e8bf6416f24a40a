/*
 * Maps one app advertisement from JSON. Every field is a nullable String that defaults to null,
 * timeInterval included, so any numeric use of it needs parsing.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

data class AppAd(


    @SerializedName("Bundleid")
    var bundleId: String? = null,
    @SerializedName("placeholderImage")
    var placeholderImage: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("timeInterval")
    var timeInterval: String? = null,
    @SerializedName("imagelink")
    var imagelink: String? = null

)
