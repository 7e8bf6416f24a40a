package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

/** A matching item; an item matches the matching item with the same id. */
data class Items(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("text") val text: String = ""
)
