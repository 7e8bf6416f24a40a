package com.prirara.funracecaractivitygames.models

/**
 * One tile of a carousel: its title, module, item id, description, image and background paths
 * and the locked group it belongs to, if any.
 */
data class CarouselModel(
    val itemText: String?,
    val moduleId: String?,
    val itemId: String,
    val description: String?,
    val imagePath: String,
    val backgroundImage: String,
    val lockedGroupId: String?,
    val isDeletable: Boolean = false
)
