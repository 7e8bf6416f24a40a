/*
 * The two ad formats: full-screen interstitial and banner.
 */
package com.prirara.funracecaractivitygames.enums

enum class AdType {
    INTERSTITIAL, BANNER
}
