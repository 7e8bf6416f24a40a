package com.prirara.funracecaractivitygames.activities

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.prirara.funracecaractivitygames.helper.AssetsHelper
import com.prirara.funracecaractivitygames.helper.Constants
import com.prirara.funracecaractivitygames.helper.MusicHelper
import com.prirara.funracecaractivitygames.utility.SharedPrefManager

class App : Application() {

    /**
     * The pause is posted to the main thread, and this one Runnable instance is what
     * removeCallbacks matches later.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val mPauseMusic = Runnable { MusicHelper(this).muteMusicInBackground() }

    override fun onCreate() {
        super.onCreate()
        // A new process has no music loaded yet.
        SharedPrefManager.getInstance(this).setStringForKey("", "music_path")
        AssetsHelper(this).copyBundledContent()
    }

    /**
     * Restarts the inactivity countdown after which background music pauses, and resumes music
     * paused that way while the music preference is on.
     */
    fun onUserInteracted() {
        // Removing first leaves at most one pause pending, so every interaction pushes the pause
        // back by the full inactivity time.
        mHandler.removeCallbacks(mPauseMusic)
        mHandler.postDelayed(mPauseMusic, Constants.INACTIVITY_TIME_MILLIS)
        val preferences = SharedPrefManager.getInstance(this)
        // Music resumes only when the preference is on and a track path has been stored in this
        // process.
        if (preferences.getBooleanByKeyForMusic("is_selection_music_on") &&
            !preferences.getStringByKey("music_path").isNullOrEmpty() &&
            !MusicHelper.mediaPlayer.isPlaying
        ) {
            MusicHelper.mediaPlayer.start()
        }
    }
}
