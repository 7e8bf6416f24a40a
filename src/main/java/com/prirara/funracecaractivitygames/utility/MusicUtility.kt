/*
 * Plays short click sounds and switches the app's sound on and off for the activity given to the
 * constructor. One stored boolean under is_selection_music_on, read by isMusicAllowed, decides
 * whether sounds play and which icon the mute button shows. onClickMuteButton flips it, stops or
 * starts the background sound service and swaps the icon, loaded through Glide from the Assets
 * folder; onSelection and setImageOnScreenLaunch only read the flag.
 */
package com.prirara.funracecaractivitygames.utility

import android.app.Activity
import android.media.MediaPlayer
import android.util.Log
import android.widget.ImageView
import com.prirara.funracecaractivitygames.customViews.GlideApp
import com.prirara.funracecaractivitygames.helper.AssetsHelper
import com.prirara.funracecaractivitygames.helper.BackgroundSoundService

class MusicUtility constructor(private val activity: Activity) {

    private val TAG = MusicUtility::class.java.simpleName

    fun onSelection(musicName: String = "defaultButton.mp3") {
        Log.d(TAG, "MusicName: $musicName")
        try {
            if (isMusicAllowed()) {
                // The sound is read from the Assets folder under the helper's file directory;
                // create may return null, so the player is used only through safe calls; it comes
                // back prepared, so it is started at once.
                val mp: MediaPlayer? = MediaPlayer.create(
                    activity,
                    AssetsHelper(activity).stringToUri(AssetsHelper(activity).fileDirectoryPath() + "Assets/" + musicName)
                )
                mp?.start()
                // The player releases itself when the clip ends, so every call uses a fresh
                // player.
                mp?.setOnCompletionListener { it.release() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure is only logged, and no sound plays.
            Log.d(TAG, "$e")
        }

    }

    fun onClickMuteButton(muteUnMuteImageView: ImageView, backgroundMusic: String) {
        if (isMusicAllowed()) {
            // Turning sound off: the flag is cleared first, then the service is stopped and the
            // mute icon is shown.
            SharedPrefManager.getInstance(activity).setBooleanForKey("is_selection_music_on", false)
            BackgroundSoundService.stopMe(activity)
            GlideApp.with(activity)
                .load(AssetsHelper(activity).fileDirectoryPath() + "Assets/global-mute-icon.png")
                .into(muteUnMuteImageView)
        } else {
            SharedPrefManager.getInstance(activity).setBooleanForKey("is_selection_music_on", true)
            // The flag is set before onSelection runs, so the confirming click plays now that
            // sound is allowed.
            onSelection()
            // A blank name starts no background music and only re-enables the click sounds.
            if (backgroundMusic.isNotBlank()) {
                BackgroundSoundService.startMe(activity, backgroundMusic)
            }

            GlideApp.with(activity)
                .load(AssetsHelper(activity).fileDirectoryPath() + "Assets/global-unmute-icon.png")
                .into(muteUnMuteImageView)

        }
    }

    fun setImageOnScreenLaunch(muteUnMuteImageView: ImageView) {
        // The icon follows the stored flag: the unmute icon when sound is on, the mute icon when
        // it is off.
        if (isMusicAllowed())
            GlideApp.with(activity)
                .load(AssetsHelper(activity).fileDirectoryPath() + "Assets/global-unmute-icon.png")
                .into(muteUnMuteImageView)
        else
            GlideApp.with(activity)
                .load(AssetsHelper(activity).fileDirectoryPath() + "Assets/global-mute-icon.png")
                .into(muteUnMuteImageView)

    }

    fun isMusicAllowed(): Boolean {
        return SharedPrefManager.getInstance(activity)
            .getBooleanByKeyForMusic("is_selection_music_on")
    }

}
