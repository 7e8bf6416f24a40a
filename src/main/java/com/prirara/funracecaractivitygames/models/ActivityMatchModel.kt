/*
 * Gson maps the JSON keys "items" and "matchingItems" onto two Items lists.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

data class ActivityMatchModel(
    @SerializedName("items")
    val items:List<Items>,
    @SerializedName("matchingItems")
    val matchingItem:List<Items>

)
