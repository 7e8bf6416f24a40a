/*
 * Robolectric checks of the shipped content files and of small helpers. The first test walks the
 * root manifest, the user manifest and every module manifest. It checks that referenced asset
 * files exist and that each module type's items parse and meet their rules. The second test checks
 * that missing files and JSON keys fall back to defaults, and the others check text styling and
 * the analytics screen hierarchy.
 */
package com.prirara.funracecaractivitygames.base

import android.graphics.Color
import android.graphics.Typeface
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.helper.Styles
import com.prirara.funracecaractivitygames.models.ActivityMatchModel
import com.prirara.funracecaractivitygames.models.FillInTheBlankModel
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.ModuleContent
import com.prirara.funracecaractivitygames.models.QuizCategory
import com.prirara.funracecaractivitygames.models.QuizQuestion
import com.prirara.funracecaractivitygames.models.TextStyle
import com.prirara.funracecaractivitygames.utility.FirebaseAnalyticsTracking
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import com.prirara.funracecaractivitygames.utility.setStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BaseAndContentTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Asset names in the manifests are relative to Assets/ in the app's files directory.
     */
    private fun assetFile(name: String?) = File(app.filesDir, "Assets/$name")

    /**
     * The reified type and the anonymous TypeToken keep the element type at runtime, so Gson
     * builds the model objects instead of generic maps.
     */
    private inline fun <reified T> readList(file: File): List<T> =
        Gson().fromJson(file.readText(), object : TypeToken<List<T>>() {}.type)

    @Test
    fun everyShippedFileParsesWithWhatTheScreensRead() {
        val root = BaseActivity.rootManifest(app)!!
        // Each image and audio file the screens read must exist; the name is the assertion
        // message, so a failure shows which file is missing.
        listOf(root.bgImage, root.intro.previousButton.image, root.startScreen.headerPremiumButton.image,
            root.audio, root.quizRightTickImage, root.quizWrongTickImage).forEach { assertTrue(it, assetFile(it).exists()) }
        assertNotNull(root.style.titleStyle.font)
        assertNotNull(root.quizScoreScreen.rowStyle.rightText.style.color)
        // single() requires the shipped user manifest to lock exactly one item, and that item must
        // be in module video1.
        assertEquals("video1", BaseActivity.userManifest(app)!!.lockedItems.single().moduleId)

        for (module in root.modules) {
            val moduleDir = File(app.filesDir, "Module/${module.moduleId}")
            val manifest = BaseActivity.moduleManifest(module.moduleId!!, app)!!
            // The module manifest needs one category per root-manifest category, because the two
            // are matched by index below.
            assertEquals(module.categories!!.size, manifest.categories.size)
            module.categories!!.forEach { assertTrue(assetFile(it.icon).exists()) }
            for ((index, content) in manifest.categories.withIndex()) {
                assertNotNull(content.categoryTitle.name)
                val items = when (manifest.moduleType) {
                    "Html" -> content.contents.onEach { assertTrue(assetFile("html/" + it.page).exists()) }
                    "Video" -> content.videoList!!.onEach { assertTrue(it.videoUrl.endsWith(it.videoId!!)) }
                    "Matching" -> content.activityMatchingModules!!.onEach {
                        // The root manifest's category at the same index supplies the folder id of
                        // the activity file.
                        val path = "activities/${module.categories!![index].categoryId}/${it.activityId}.json"
                        val match = Gson().fromJson(File(moduleDir, path).readText(), ActivityMatchModel::class.java)
                        // Item ids and matching ids are compared as sorted lists, so every item
                        // needs a match, and repeated ids must repeat on both sides.
                        assertEquals(match.items.map { item -> item.id }.sorted(), match.matchingItem.map { item -> item.id }.sorted())
                    }
                    "Quiz" -> readList<QuizQuestion>(File(moduleDir, content.quizCategory!!.questions!!)).onEach {
                        // Exactly one answer per question may be marked correct.
                        assertEquals(1, it.answers.count { answer -> answer.result })
                        assertNotNull(content.quizCategory!!.quizQAScreen!!.optionStyle)
                    }
                    "Blanks" -> readList<FillInTheBlankModel>(File(moduleDir, content.quizCategory!!.questions!!)).onEach {
                        // Each underscore in missingText is one blank needing one letter; for
                        // example, "C_R" needs a single letter.
                        assertEquals(it.blank.missingText.count { c -> c == '_' }, it.blank.letters.size)
                    }
                    else -> throw AssertionError(manifest.moduleType)
                }
                // Every category must hold at least two items; the module id is the failure
                // message.
                assertTrue(module.moduleId, items.size >= 2)
            }
        }
    }

    @Test
    fun missingFilesAndKeysGiveTheDefaults() {
        // An unknown module id gives null rather than throwing.
        assertNull(BaseActivity.moduleManifest("no-such-module", app))
        // Parsing {} checks that missing keys take the Kotlin defaults through the generated
        // no-argument constructor.
        val manifest = Gson().fromJson("{}", Manifest::class.java)
        assertTrue(manifest.modules.isEmpty())
        assertEquals("", manifest.audio)
        assertNotNull(Gson().fromJson("{}", QuizCategory::class.java).quizQAScreen)
        assertTrue(Gson().fromJson("{}", ModuleContent::class.java).contents.isEmpty())

        val preferences = SharedPrefManager.getInstance(app)
        // For unset keys, the purchase flag reads false and music reads true.
        assertFalse(preferences.getBooleanByKey("is_item_purchased"))
        assertTrue(preferences.getBooleanByKeyForMusic("is_selection_music_on"))
    }

    @Test
    fun styleAppliesFontColourAndSize() {
        val view = TextView(app)
        // The style's size 40 plus the extra 10 gives 50 manifest pixels, converted as
        // convertPixelsToDp does, and "#F00" must come out as Color.RED.
        view.setStyle("Go!", TextStyle("Raleway-Bold.ttf", 40, "#F00"), true, 10)
        assertEquals("Go!", view.text.toString())
        assertEquals(Color.RED, view.currentTextColor)
        assertEquals(Typeface.BOLD, view.typeface.style)
        assertEquals(Styles().convertPixelsToDp(50, app), view.textSize, 0.01f)
    }

    @Test
    fun analyticsKeepsTheScreenHierarchy() {
        // The hierarchy is a shared singleton list, so it is cleared first; the null is skipped,
        // and removeLastItem then drops "The Engine".
        FirebaseAnalyticsTracking.hierarchy.clear()
        FirebaseAnalyticsTracking.append("Car Parts")
        FirebaseAnalyticsTracking.append("The Engine")
        FirebaseAnalyticsTracking.append(null)
        FirebaseAnalyticsTracking.removeLastItem()
        assertEquals(listOf("Car Parts"), FirebaseAnalyticsTracking.hierarchy)
    }
}
