/*
 * Plays looping background music from the Assets folder through one MediaPlayer shared by every
 * instance. It records the chosen track and the on/off state in SharedPrefManager. changeMusic
 * stops and resets the player before giving it a new source. muteUnMute and muteMusicInBackground
 * only pause or resume the current track.
 */
package com.prirara.funracecaractivitygames.helper

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import java.io.File
import java.io.IOException

class MusicHelper(private val context: Context) {

    companion object{
        val mediaPlayer = MediaPlayer()
    }


    @Throws(IOException::class)
    fun changeMusic(music: String?){
        // The reload is skipped when the name equals the stored music_path, so repeating the same
        // track keeps it playing without a restart.
        if(music != SharedPrefManager.getInstance(context).getStringByKey("music_path")){
            if(music!= null && music.isNotEmpty()){
                stopPlaying()
                // Fall back to the default track when the requested file is missing
                val musicUri: Uri?  = if(File(AssetsHelper(context).fileDirectoryPath() + "Assets/" +music).exists()){
                    AssetsHelper(context).stringToUri(AssetsHelper(context).fileDirectoryPath() + "Assets/"+music)
                }else{
                    AssetsHelper(context).stringToUri(AssetsHelper(context).fileDirectoryPath() + "Assets/"+"Background1.mp3")
                }
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)

                mediaPlayer.setDataSource(context,musicUri)
                // prepare is synchronous and throws IOException if the source cannot be read,
                // which is why the method declares it.
                mediaPlayer.prepare()
                mediaPlayer.isLooping = true
                mediaPlayer.start()
                SharedPrefManager.getInstance(context).setStringForKey(music,"music_path")
                SharedPrefManager.getInstance(context).setBooleanForKey("is_background_music",true)
            }
        }
    }

    fun stopPlaying(){
        mediaPlayer.apply {
            stop()
            reset()
        }
    }

    fun muteUnMute(){
        if(mediaPlayer.isPlaying){
            mediaPlayer.pause()
            // Only this user toggle writes is_background_music. The background pause below leaves
            // the stored preference unchanged.
            SharedPrefManager.getInstance(context).setBooleanForKey("is_background_music",false)
        }
        else{
            mediaPlayer.start()
            SharedPrefManager.getInstance(context).setBooleanForKey("is_background_music",true)
        }
    }

    fun muteMusicInBackground(){
        if(mediaPlayer.isPlaying){
            mediaPlayer.pause()
        }
    }

}
