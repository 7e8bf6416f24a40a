/*
 * Maps an app's id, name, description and short URL from JSON; Gson leaves missing keys null
 * despite the non-null types.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

data class AppInfo(
    @SerializedName("appId")
    val appId: String,
    @SerializedName("appName")
    val appName: String,
    @SerializedName("appDescription")
    val appDescription: String,

    @SerializedName("appShortUrl")
    val appShortUrl: String

)
