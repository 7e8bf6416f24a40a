package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A text style from the manifests: font name (a key of Styles.fontStyle), size in manifest pixels
 * and colour as "#RGB" or "#RRGGBB".
 */
data class TextStyle(
    @SerializedName("font") val font: String? = null,
    @SerializedName("size") val size: Int = 30,
    @SerializedName("color") val color: String? = null
) : Serializable
