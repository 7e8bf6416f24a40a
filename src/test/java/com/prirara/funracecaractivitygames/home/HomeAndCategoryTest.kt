/*
 * Exercises the home screen and the category screens reached from its tiles. openCategory builds
 * the home ModuleActivity, taps a tile and builds the category screen from the intent that tap
 * started. tap clicks the image of the item at an adapter position in list_horizontal and returns
 * the started intent, or null when nothing started. The tests check which screen each item opens
 * and with which extras, how locked items raise LevelLockDialog until the purchase flag is set,
 * which content is passed on, and grid columns per orientation. Some tests rewrite the manifest
 * files under filesDir/Assets before the screens read them.
 */
package com.prirara.funracecaractivitygames.home

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.Membership.MembershipActivity
import com.prirara.funracecaractivitygames.activities.ModuleActivity
import com.prirara.funracecaractivitygames.activities.htmlModules.ContentActivity
import com.prirara.funracecaractivitygames.activities.htmlModules.ModuleSubCategoryAcivity
import com.prirara.funracecaractivitygames.activities.matchingActivity.MatchingActivity
import com.prirara.funracecaractivitygames.activities.videoModule.VideoPlayerActivity
import com.prirara.funracecaractivitygames.adapter.GeneralModuleAdapter
import com.prirara.funracecaractivitygames.dialogs.LevelLockDialog
import com.prirara.funracecaractivitygames.models.ActivityMatchingModule
import com.prirara.funracecaractivitygames.models.CarouselModel
import com.prirara.funracecaractivitygames.models.ModuleContent
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeAndCategoryTest {

    /**
     * Advances the looper clock by millis and runs what falls due; with the default 0 it runs only
     * what is due now.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun tap(activity: Activity, position: Int): Intent? {
        val list = activity.findViewById<RecyclerView>(R.id.list_horizontal)
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // the !! turns that into a failure.
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.itemIv).performClick()
        // Advances one second so that work the click posts with a delay of up to one second has
        // run before the started intent is read.
        idle(1000)
        // Taking the intent removes it from the shadow, so a later tap sees only what it started
        // itself.
        return shadowOf(activity).nextStartedActivity
    }

    /** Opens the category screen of the home tile at tilePosition, as the home screen does. */
    private fun openCategory(tilePosition: Int): ModuleSubCategoryAcivity {
        val home = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()
        idle()
        // A null here means the home tile did not start anything.
        val intent = tap(home, tilePosition)!!
        assertEquals(ModuleSubCategoryAcivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ModuleSubCategoryAcivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun homeOpensEachTypeAndItsItems() {
        val home = Robolectric.buildActivity(ModuleActivity::class.java).setup().get()
        idle()
        val tiles = home.findViewById<RecyclerView>(R.id.list_horizontal)
        // The home list holds 11 tiles.
        assertEquals(11, tiles.adapter!!.itemCount)
        // A holder that showed an item without a name shows the next item's name again.
        val adapter = tiles.adapter as GeneralModuleAdapter
        val holder = adapter.onCreateViewHolder(tiles, adapter.getItemViewType(0))
        val tile = adapter.mArrayList[0] as CarouselModel
        // Both changes are made to the adapter's own list. The original tile is put back so the
        // list is unchanged for the rest of the test.
        adapter.mArrayList[0] = tile.copy(itemText = "")
        adapter.onBindViewHolder(holder, 0)
        adapter.mArrayList[0] = tile
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.itemTextViewTitle).visibility)

        val html = openCategory(0)
        // Category 0 lists 4 items; tapping item 1 passes position 1 on to the content screen.
        assertEquals(4, html.findViewById<RecyclerView>(R.id.list_horizontal).adapter!!.itemCount)
        val page = tap(html, 1)!!
        assertEquals(ContentActivity::class.java.name, page.component!!.className)
        assertEquals(1, page.getIntExtra("arg_selected_position", -1))

        val video = tap(openCategory(2), 0)!!
        assertEquals(VideoPlayerActivity::class.java.name, video.component!!.className)
        assertEquals("aaaaaaaaaa1", video.getStringExtra("arg_video_id"))

        // The first matching activity is locked, so the second is the first of the list passed on.
        val matching = tap(openCategory(4), 1)!!
        assertEquals(MatchingActivity::class.java.name, matching.component!!.className)
        assertEquals(0, matching.getIntExtra("arg_selected_position", -1))
    }

    @Test
    fun locksByGroupIdAndUserManifestUntilPurchased() {
        val html = openCategory(0)
        // A locked item starts nothing; instead the lock dialog is shown under the tag
        // "SubCategory Activity".
        assertNull(tap(html, 2))
        val dialog = html.supportFragmentManager.findFragmentByTag("SubCategory Activity") as LevelLockDialog
        (dialog.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(MembershipActivity::class.java.name, shadowOf(html).nextStartedActivity.component!!.className)

        val video = openCategory(2)
        assertNull(tap(video, 1))
        assertTrue(video.supportFragmentManager.findFragmentByTag("SubCategory Activity") is LevelLockDialog)

        // Once the purchase flag is set, the same item opens without reopening the category
        // screen.
        SharedPrefManager.getInstance(html).setBooleanForKey("is_item_purchased", true)
        assertEquals(ContentActivity::class.java.name, tap(html, 2)!!.component!!.className)
    }

    @Test
    fun lockedPagesAndMatchingActivitiesAreNotHandedOnUnpurchased() {
        val page = tap(openCategory(0), 1)!!
        // Only page1 and page2 of category 0's four items are handed on, and the selected position
        // stays 1.
        val pages = (page.getSerializableExtra("arg_content_value") as ModuleContent).contents.map { it.page }
        assertEquals(listOf("page1.html", "page2.html"), pages)
        assertEquals(1, page.getIntExtra("arg_selected_position", -1))

        val userManifest = File(RuntimeEnvironment.getApplication().filesDir, "Assets/userManifest.json")
        // Rewrites the user manifest so that where it named video1 it names matching2. After that,
        // tile 5 hands on only the module named "Race Flags".
        userManifest.writeText(userManifest.readText().replace("video1", "matching2"))
        val matching = tap(openCategory(5), 0)!!
        val modules = matching.getSerializableExtra("arg_modules") as List<*>
        assertEquals(listOf("Race Flags"), modules.map { (it as ActivityMatchingModule).contentName })
    }

    @Test
    fun portraitShowsAtOnceWithTwoColumns() {
        val category = openCategory(0)
        val list = category.findViewById<RecyclerView>(R.id.list_horizontal)
        // The list layout is visible right after setup, without any further idling.
        assertEquals(View.VISIBLE, category.findViewById<View>(R.id.layout_activity_module).visibility)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeManifestInLandscapeShowsWithThreeColumns() {
        val manifest = File(RuntimeEnvironment.getApplication().filesDir, "Assets/manifest.json")
        // Switches the manifest's "Portrait" value to "Landscape"; combined with the land
        // qualifier, the grid shows three columns.
        manifest.writeText(manifest.readText().replace("\"Portrait\"", "\"Landscape\""))
        val category = openCategory(0)
        val list = category.findViewById<RecyclerView>(R.id.list_horizontal)
        assertEquals(View.VISIBLE, category.findViewById<View>(R.id.layout_activity_module).visibility)
        assertEquals(3, (list.layoutManager as GridLayoutManager).spanCount)
    }
}
