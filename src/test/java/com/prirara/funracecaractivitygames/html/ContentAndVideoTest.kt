/*
 * Covers the HTML content screen and the video screen. The first test opens ContentActivity on a
 * category extended by a fourth page. It checks that the WebView loads from a local server on port
 * 8081, which returns the shipped page files and 404 for unknown pages. It also checks that Next
 * waits until the page has committed, that the pager moves both ways, and that the analytics
 * hierarchy is updated and then restored on back. The second test checks that the video screen
 * keeps its id, registers the player with its lifecycle, and closes on cancel.
 */
package com.prirara.funracecaractivitygames.html

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.arch.core.internal.FastSafeIterableMap
import androidx.viewpager.widget.ViewPager
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.htmlModules.ContentActivity
import com.prirara.funracecaractivitygames.activities.videoModule.VideoPlayerActivity
import com.prirara.funracecaractivitygames.models.Content
import com.prirara.funracecaractivitygames.quiz.ContentFragment
import com.prirara.funracecaractivitygames.utility.FirebaseAnalyticsTracking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ContentAndVideoTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own caller activity.
     */
    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The request is sent when responseCode or the input stream is first read.
     */
    private fun get(url: String) = (URL(url).openConnection() as HttpURLConnection)

    @Test
    fun htmlPagesAreServedWhileOpenAndMoveOnceLoaded() {
        val category = BaseActivity.moduleManifest("html1", caller)!!.categories[0]
        // A fourth page, so that moving to the last takes the pager past the first page's view
        val content = category.copy(contents = category.contents + Content(contentName = "Pit Stop", page = "page4.html"))
        // hierarchy is static and shared, so it is cleared and seeded with a known path before the
        // screen opens.
        FirebaseAnalyticsTracking.hierarchy.clear()
        listOf("Car Parts", "The Engine").forEach { FirebaseAnalyticsTracking.append(it) }
        ContentActivity.navigateToMe(caller, content, "html1", "Car Parts", 0, false)
        val controller = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val activity = controller.get()
        idle()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
        // The first ContentFragment is the one that shows page index 0.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<ContentFragment>().first()
        val webView = fragment.mWebView!!
        assertEquals("http://localhost:8081/page1.html", shadowOf(webView).lastLoadedUrl)

        val page = get("http://localhost:8081/page1.html")
        assertEquals(200, page.responseCode)
        val shipped = File(caller.filesDir, "Assets/html/page1.html").readText()
        assertEquals(shipped, page.inputStream.bufferedReader().readText())
        assertEquals(404, get("http://localhost:8081/no-such-page.html").responseCode)

        val next = activity.findViewById<View>(R.id.iv_next)
        next.performClick()
        // Before the page has committed, Next does not move the pager.
        assertEquals(0, pager.currentItem)
        // Fires the commit callback by hand; this enables Next.
        shadowOf(webView).webViewClient.onPageCommitVisible(webView, "http://localhost:8081/page1.html")
        assertTrue(next.isEnabled)
        // Three clicks from page 0 reach index 3, the added fourth page, which the server still
        // serves while the screen is open.
        repeat(3) { next.performClick(); idle() }
        assertEquals(3, pager.currentItem)
        assertEquals(200, get("http://localhost:8081/page4.html").responseCode)
        activity.findViewById<View>(R.id.iv_previous).performClick()
        assertEquals(2, pager.currentItem)
        // After stepping back to index 2, the second hierarchy entry names that page in place of
        // "The Engine".
        assertEquals(listOf("Car Parts", "Steering Wheel"), FirebaseAnalyticsTracking.hierarchy)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_screenshot).visibility)

        // The back key, like the back icon, leaves the path as it was before the page opened
        activity.onBackPressed()
        assertEquals(listOf("Car Parts"), FirebaseAnalyticsTracking.hierarchy)
        assertTrue(activity.isFinishing)
        // Runs the rest of the lifecycle so that work done on pause, stop and destroy happens
        // inside this test.
        controller.pause().stop().destroy()
    }

    @Test
    fun videoScreenLoadsTheIdWithTheLifecycleAndCancelCloses() {
        VideoPlayerActivity.navigateToMe(caller, "aaaaaaaaaa1", 0)
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // mVideoId is private, so it is read by reflection.
        assertEquals("aaaaaaaaaa1", ReflectionHelpers.getField<String>(activity, "mVideoId"))
        val player = activity.findViewById<YouTubePlayerView>(R.id.player_view)
        // mObserverMap is the lifecycle's private table of observers; finding the player view
        // there shows it was added as an observer.
        val observers = ReflectionHelpers.getField<FastSafeIterableMap<Any, Any>>(activity.lifecycle, "mObserverMap")
        assertTrue(observers.contains(player))
        activity.findViewById<View>(R.id.cancel).performClick()
        assertTrue(activity.isFinishing)
    }
}
