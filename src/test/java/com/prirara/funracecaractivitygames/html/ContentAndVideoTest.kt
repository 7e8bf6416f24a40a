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
import com.prirara.funracecaractivitygames.quiz.ContentFragment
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

    private val caller = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun get(url: String) = (URL(url).openConnection() as HttpURLConnection)

    @Test
    fun htmlPagesAreServedAndMoveOnceLoaded() {
        val content = BaseActivity.moduleManifest("html1", caller)!!.categories[0]
        ContentActivity.navigateToMe(caller, content, "html1", "Car Parts", 0, false)
        val controller = Robolectric.buildActivity(ContentActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        val activity = controller.get()
        idle()
        val pager = activity.findViewById<ViewPager>(R.id.view_pager)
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
        assertEquals(0, pager.currentItem)
        shadowOf(webView).webViewClient.onPageCommitVisible(webView, "http://localhost:8081/page1.html")
        assertTrue(next.isEnabled)
        next.performClick()
        assertEquals(1, pager.currentItem)
        activity.findViewById<View>(R.id.iv_previous).performClick()
        assertEquals(0, pager.currentItem)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_screenshot).visibility)

        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
        controller.pause().stop().destroy()
    }

    @Test
    fun videoScreenLoadsTheIdWithTheLifecycleAndCancelCloses() {
        VideoPlayerActivity.navigateToMe(caller, "aaaaaaaaaa1", 0)
        val activity = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals("aaaaaaaaaa1", ReflectionHelpers.getField<String>(activity, "mVideoId"))
        val player = activity.findViewById<YouTubePlayerView>(R.id.player_view)
        val observers = ReflectionHelpers.getField<FastSafeIterableMap<Any, Any>>(activity.lifecycle, "mObserverMap")
        assertTrue(observers.contains(player))
        activity.findViewById<View>(R.id.cancel).performClick()
        assertTrue(activity.isFinishing)
    }
}
