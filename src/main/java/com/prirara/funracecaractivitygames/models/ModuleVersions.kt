/*
 * A Gson list that pairs each module id with a version number.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

data class ModuleVersions(@SerializedName("moduleVersions") val moduleVersions: List<ModuleVersion>? = null)

/**
 * A missing version key reads as 0.
 */
data class ModuleVersion(
    @SerializedName("moduleId") val moduleId: String? = null,
    @SerializedName("version") val version: Int = 0
)
