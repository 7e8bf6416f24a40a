package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A module as the root manifest lists it: its id (the folder under Module/), name, icon and
 * categories.
 */
data class ModuleCategory(
    @SerializedName("moduleId") val moduleId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("categories") val categories: List<Category>? = null
) : Serializable

/**
 * Must stay Serializable, or writing a ModuleCategory that holds categories fails.
 */
data class Category(
    @SerializedName("categoryId") val categoryId: String = "",
    @SerializedName("categoryName") val categoryName: String = "",
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("backgroundImage") val backgroundImage: String? = null
) : Serializable
