/*
 * Callback run after an item has been purchased successfully.
 */
package com.prirara.funracecaractivitygames.callbacks

interface IItemPurchased {
    fun OnItemSuccessfullyPurchased()
}
