/*
 * startMe passes a track path, and each start command hands that path to MusicHelper and starts
 * the shared player if it is not already playing. stopMe ends the service, which stops playback
 * and clears the stored music_path. A failure while loading is logged, and the service keeps
 * running. START_NOT_STICKY means the system does not restart the service after killing it.
 */
package com.prirara.funracecaractivitygames.helper

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import com.prirara.funracecaractivitygames.utility.SharedPrefManager

/**
 * Plays the background music through MusicHelper while it runs.
 */
class BackgroundSoundService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val music = intent?.getStringExtra(ARG_MUSIC)
        // A missing or empty path leaves the current playback untouched.
        if (!music.isNullOrEmpty()) {
            try {
                MusicHelper(this).changeMusic(music)
                // The same track paused in the background resumes.
                if (!MusicHelper.mediaPlayer.isPlaying) MusicHelper.mediaPlayer.start()
            } catch (e: Exception) {
                Log.e("BackgroundSoundService", "Cannot play $music", e)
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        MusicHelper(this).stopPlaying()
        // Nothing is loaded any more, so the next start plays the track again.
        SharedPrefManager.getInstance(this).setStringForKey("", "music_path")
        super.onDestroy()
    }

    companion object {
        private const val ARG_MUSIC = "arg_music"

        fun startMe(context: Context, music: String) {
            context.startService(Intent(context, BackgroundSoundService::class.java).putExtra(ARG_MUSIC, music))
        }

        fun stopMe(context: Context) {
            context.stopService(Intent(context, BackgroundSoundService::class.java))
        }
    }
}
