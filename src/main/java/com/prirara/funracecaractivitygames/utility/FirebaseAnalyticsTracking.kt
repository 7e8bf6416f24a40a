package com.prirara.funracecaractivitygames.utility

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Keeps the path of screens the user has opened and logs it as the screen hierarchy.
 */
object FirebaseAnalyticsTracking {
    /**
     * Shared by every screen. Each append on entering a screen must be matched by one
     * removeLastItem on leaving it.
     */
    val hierarchy = ArrayList<String>()

    fun append(item: String?) {
        // Null and empty names are skipped. A later removeLastItem then drops the parent's entry,
        // as when "Car Parts", "The Engine", null is followed by one remove and leaves only "Car
        // Parts".
        if (!item.isNullOrEmpty()) hierarchy.add(item)
    }

    fun removeLastItem() {
        if (hierarchy.isNotEmpty()) hierarchy.removeAt(hierarchy.size - 1)
    }

    /** Logs the event with the hierarchy joined by " > ", or with value when one is given. */
    fun screenTracking(eventName: String, value: String, isValueOnly: Boolean, analytics: FirebaseAnalytics?) {
        val bundle = Bundle()
        bundle.putString(
            FirebaseAnalytics.Param.SCREEN_NAME,
            if (isValueOnly) value else hierarchy.joinToString(" > ")
        )
        // With no analytics instance, nothing is logged.
        analytics?.logEvent(eventName, bundle)
    }
}
