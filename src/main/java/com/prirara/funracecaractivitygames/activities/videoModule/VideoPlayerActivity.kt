/*
 * Shows one YouTube video, whose id arrives as an intent extra, with a close button that ends the
 * activity. Callers start it through navigateToMe, which puts the id and a position into the
 * intent. onCreate inflates the layout and then calls init. init reads the id, ties the player
 * view to the activity lifecycle and initializes the player by hand with custom IFrame options.
 * The video loads only when the player reports ready, so mVideoId must hold the id before
 * initialization starts.
 */
package com.prirara.funracecaractivitygames.activities.videoModule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.utility.setImageFromFile

class VideoPlayerActivity : BaseActivity() {

    private  val TAG="TAG_VideoPlayer"
    private var mVideoId = ""
    private val VIDEO_URL = "https://www.youtube.com/watch?v=HDUH9nmRpYI"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        init()
    }

    private fun init() {
        // The intent must carry ARG_VIDEO_ID; a missing extra yields null and this cast throws.
        mVideoId = intent.getStringExtra(ARG_VIDEO_ID) as String
        val youTubePlayerView: YouTubePlayerView =
            findViewById(R.id.player_view)
        lifecycle.addObserver(youTubePlayerView)
        // Automatic initialization has to be off before the manual initialize call below, which
        // passes custom options.
        youTubePlayerView.enableAutomaticInitialization = false
        val options = IFramePlayerOptions.Builder()
            .rel(0)
            .build()
        // The false argument switches off the library's own network-event handling.
        youTubePlayerView.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // Starts the stored id at 0 seconds; nothing plays before onReady fires.
                youTubePlayer.loadVideo(mVideoId, 0f)
            }
        }, false, options)
        val ivCancel=findViewById<ImageView>(R.id.cancel)
        // The close icon is read from the app's internal files directory, so the image must
        // already exist there.
        ivCancel.setImageFromFile(filesDir.absolutePath +  "/Assets/cross.png")
        ivCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
             finish()
            }
        })
    }

    companion object {

        private const val ARG_VIDEO_ID = "arg_video_id"

        private const val ARG_SELECTED_POSITION = "arg_selected_position"

        /*
        * navigateToMe() takes following args:
        *
        * @param context: Context of the caller activity required for startActivity()
        *
        * @param videoId: ID of the youtube video
        * Usage:
        * For the youtube video https://www.youtube.com/watch?v=HDUH9nmRpYI
        * Just copy paste 'HDUH9nmRpYI' into the videoId
        * */
        fun navigateToMe(context: Context, videoId: String, position: Int) {
            // The position extra travels with the id, but init reads only the id.
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra(ARG_VIDEO_ID, videoId)
            intent.putExtra(ARG_SELECTED_POSITION, position)
            context.startActivity(intent)
        }
    }
}
