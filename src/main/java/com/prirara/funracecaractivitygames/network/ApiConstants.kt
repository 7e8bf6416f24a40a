/*
 * Holds the relative endpoint paths used by the Retrofit interface, and the ad paths CallApi
 * checks to skip its loading dialog.
 */
package com.prirara.funracecaractivitygames.network

object ApiConstants {
    // Login & Sign-Up
    const val LOGIN = "Account/AppUserLogin"

    const val REGISTER = "Account/RegisterUser"

    // Ads
    const val APP_ADS = "appads-android.php"

    const val ADS_CONFIG = "adsconfig/"

    // Module versions
    const val MODULE_VERSION = "moduleVersion.json"
}
