/*
 * Reads and writes string and boolean settings in the private preferences file app_preferences.
 */
package com.prirara.funracecaractivitygames.utility

import android.content.Context
import android.content.SharedPreferences

class SharedPrefManager private constructor(context: Context) {

    private val mPreferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun getStringByKey(key: String): String? = mPreferences.getString(key, null)

    /**
     * apply writes to disk in the background, and the new value is readable at once in this
     * process.
     */
    fun setStringForKey(value: String, key: String) {
        mPreferences.edit().putString(key, value).apply()
    }

    fun setBooleanForKey(key: String, value: Boolean) {
        mPreferences.edit().putBoolean(key, value).apply()
    }

    fun getBooleanByKey(key: String): Boolean = mPreferences.getBoolean(key, false)

    /** Music is on until the user turns it off. */
    fun getBooleanByKeyForMusic(key: String): Boolean = mPreferences.getBoolean(key, true)

    companion object {
        private const val PREF_NAME = "app_preferences"

        // Each call builds a new wrapper, but all of them open the same named file, so values
        // written through one are seen by the others.
        fun getInstance(context: Context) = SharedPrefManager(context)
    }
}
