/*
 * Holds one lazily created shared instance and reports whether the app's package is currently in
 * the foreground. getInstance creates the object on the first call and returns that same one
 * afterwards; isAppIsInBackground queries the ActivityManager on every call and keeps no state.
 */
package com.prirara.funracecaractivitygames.utility

import android.app.ActivityManager
import android.content.Context
import android.os.Build

class SessionClass private constructor() {

    private var token: String? = null

    fun getScreenResolution(context: Context) {
    }


    companion object {
        private var mInstance: SessionClass? = null

        fun getInstance(): SessionClass {
            if (mInstance == null) {
                mInstance = SessionClass()
            }
            return mInstance!!
        }
    }


    fun isAppIsInBackground(context: Context): Boolean {
        // Treated as background until a foreground match is found.
        var isInBackground = true
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, any foreground process whose package list includes this package
            // counts as foreground.
            for (processInfo in am.runningAppProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (activeProcess in processInfo.pkgList) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
        } else {
            // Older versions look only at the top activity of the most recent task.
            val taskInfo = am.getRunningTasks(1)
            val componentInfo = taskInfo[0].topActivity
            if (componentInfo?.packageName == context.packageName) {
                isInBackground = false
            }
        }

        return isInBackground
    }
}
