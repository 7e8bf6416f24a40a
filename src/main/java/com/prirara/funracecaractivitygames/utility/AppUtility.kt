package com.prirara.funracecaractivitygames.utility

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.InputMethodManager

class AppUtility {

    /** True when the device shows navigation keys on screen (no hardware navigation keys). */
    fun isMobileOfBottomSoftKeys(context: Context): Boolean {
        // getIdentifier returns 0 when the platform has no such resource. That case counts as
        // hardware keys.
        val id = context.resources.getIdentifier("config_showNavigationBar", "bool", "android")
        return id > 0 && context.resources.getBoolean(id)
    }

    companion object {
        /** Extra text size for large screens, added to a style's size. */
        fun getBiggerFontSize(context: Context): Int {
            val screenSize =
                context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
            // Large and xlarge layouts get 10 extra. For example, a style size of 30 is drawn as
            // 40.
            return if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) 10 else 0
        }

        fun hideSystemKeyboard(activity: Activity, view: View) {
            val manager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Flag 0 hides the keyboard unconditionally. The token must come from a view that is
            // attached to the window.
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
