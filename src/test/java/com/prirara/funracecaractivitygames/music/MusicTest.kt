/*
 * Checks the app's background music under Robolectric: the home screen asks for
 * BackgroundSoundService, the mute button stops the music and starts it again, leaving the app or
 * going idle pauses it, and MusicHelper picks or keeps tracks. Robolectric only records
 * startService and stopService intents, so the tests take those intents and drive a service
 * instance's create, startCommand or destroy by hand. Every check reads MusicHelper.mediaPlayer, a
 * player reached through the class itself, and compares its data source with files under
 * filesDir/Assets that the @Before method registers with ShadowMediaPlayer.
 */
package com.prirara.funracecaractivitygames.music

import android.app.ActivityManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.App
import com.prirara.funracecaractivitygames.activities.ModuleActivity
import com.prirara.funracecaractivitygames.helper.Constants
import com.prirara.funracecaractivitygames.helper.BackgroundSoundService
import com.prirara.funracecaractivitygames.helper.MusicHelper
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MusicTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The tests compare the player's data source with this value, so those checks pass only if the
     * app plays the file URI at exactly this path.
     */
    private fun asset(name: String) = DataSource.toDataSource(app, Uri.fromFile(File(app.filesDir, "Assets/$name")))

    @Before
    fun registerSounds() {
        // The !! throws if filesDir has no Assets folder, so the folder must already hold the
        // tracks. ShadowMediaPlayer rejects a data source it has no info for, so each .mp3 is
        // registered as one hour long (3,600,000 ms) with a preparation delay of 0.
        File(app.filesDir, "Assets").list()!!.filter { it.endsWith(".mp3") }.forEach {
            ShadowMediaPlayer.addMediaInfo(asset(it), ShadowMediaPlayer.MediaInfo(3_600_000, 0))
        }
    }

    /** Runs the service that the app asked for, as the system would. */
    private fun runStartedService() {
        // This removes the oldest intent passed to startService. The !! fails the test when the
        // app asked for no service.
        val intent = shadowOf(app).nextStartedService!!
        // startCommand(0, 1) passes flags 0 and startId 1, so onStartCommand runs as it would for
        // a first start.
        Robolectric.buildService(BackgroundSoundService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun homePlaysMusicMuteStopsItAndTheNextClickRestartsIt() {
        val home = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()
        runStartedService()
        assertTrue(MusicHelper.mediaPlayer.isPlaying)
        // race-theme.mp3 is the track the home screen is expected to choose.
        assertEquals(asset("race-theme.mp3"), shadowOf(MusicHelper.mediaPlayer).dataSource)

        val mute = home.findViewById<ImageView>(R.id.muteUnMuteIv)
        mute.performClick()
        // Lets work that the click posted on the main looper run before the stop request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BackgroundSoundService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Robolectric does not destroy a service on stopService. A fresh instance is destroyed
        // instead, so its onDestroy has to stop the player reached through MusicHelper rather than
        // anything held by the instance at 49.
        Robolectric.buildService(BackgroundSoundService::class.java).create().destroy()
        assertFalse(MusicHelper.mediaPlayer.isPlaying)

        // The choice survives a new screen: no music is asked for.
        Robolectric.buildActivity(ModuleActivity::class.java).setup()
        // The earlier start intent was already taken at 55, so null here means the new screen did
        // not call startService.
        assertNull(shadowOf(app).nextStartedService)

        val players = ArrayList<MediaPlayer>()
        // Records every MediaPlayer created from here on. single then fails unless exactly one of
        // them plays defaultButton.mp3.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
        // Clicks the first screen's button a second time. It is expected to play the click sound
        // and ask for the service again, which 74 needs.
        mute.performClick()
        assertTrue(players.single { shadowOf(it).dataSource == asset("defaultButton.mp3") }.isPlaying)
        runStartedService()
        assertTrue(MusicHelper.mediaPlayer.isPlaying)
        assertTrue(SharedPrefManager.getInstance(app).getBooleanByKeyForMusic("is_selection_music_on"))
    }

    @Test
    fun musicPausesOnLeavingAndAfterInactivityAndResumesOnInteraction() {
        // The controller is kept, rather than calling get(), so the test can pause and stop the
        // activity.
        val home = Robolectric.buildActivity(ModuleActivity::class.java).setup()
        runStartedService()
        // The system no longer counts the app in the foreground.
        val process = ActivityManager.RunningAppProcessInfo(app.packageName, 1, arrayOf(app.packageName))
        // Marks the app's only listed process as cached, so code that reads importance from the
        // running processes sees the app as not in the foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(process))
        home.pause().stop()
        assertFalse(MusicHelper.mediaPlayer.isPlaying)
        (app as App).onUserInteracted()
        assertTrue(MusicHelper.mediaPlayer.isPlaying)
        // Advances the main looper clock by the inactivity time and runs the delayed tasks due by
        // then. The pause must therefore be posted with a delay of at most that long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Constants.INACTIVITY_TIME_MILLIS))
        assertFalse(MusicHelper.mediaPlayer.isPlaying)
    }

    @Test
    fun sameTrackIsKeptAndAMissingOneFallsBackToTheDefault() {
        val helper = MusicHelper(app)
        // A track with no file falls back to Background1.mp3. Setting the missing file as the
        // source would throw, because no media info is registered for it.
        helper.changeMusic("no-such-track.mp3")
        assertEquals(asset("Background1.mp3"), shadowOf(MusicHelper.mediaPlayer).dataSource)
        MusicHelper.mediaPlayer.pause()
        helper.changeMusic("no-such-track.mp3")
        // The same name again leaves the paused player alone instead of restarting it.
        assertFalse(MusicHelper.mediaPlayer.isPlaying)
    }
}
