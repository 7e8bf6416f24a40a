package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

/**
 * Module/<moduleId>/manifest.json: the module type and one ModuleContent per category, in the
 * order of the root manifest's categories.
 */
data class ModuleManifest(
    @SerializedName("moduleType") val moduleType: String = "",
    @SerializedName("version") val version: Int = 0,
    @SerializedName("categories") val categories: List<ModuleContent> = emptyList()
)
