/*
 * Callback for an ad tap, given the URL to open.
 */
package com.prirara.funracecaractivitygames.callbacks

interface IAdClickListener {
    fun onAdClick(url: String)
}
