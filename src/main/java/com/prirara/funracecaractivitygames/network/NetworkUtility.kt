/*
 * Reports whether the device currently has a connected active network.
 */
package com.prirara.funracecaractivitygames.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtility {
    fun isConnectedToNetwork(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the value is null, which counts as not connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
