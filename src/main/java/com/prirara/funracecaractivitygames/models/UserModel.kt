package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

/**
 * Assets/userManifest.json: items locked for this user, by module id and 1-based folder number.
 */
data class UserModel(@SerializedName("lockedItems") val lockedItems: List<LockedItem> = emptyList())

/**
 * subFolderNum is a 1-based folder number kept as text. It is empty, not null, when the key is
 * absent.
 */
data class LockedItem(
    @SerializedName("moduleId") val moduleId: String? = null,
    @SerializedName("subFolderNum") val subFolderNum: String = "",
    @SerializedName("groupId") val groupId: String? = null
)
