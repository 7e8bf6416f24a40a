/*
 * Drives the fill-in-the-blank quiz screen under Robolectric. start launches it the way the app
 * does, from a plain host activity. Helpers then read the letter boxes out of the answer list,
 * type on the bottom keyboard sheet's keys and read the timeline's background colors. Every UI
 * step idles the main looper so that posted work has run before the next assertion. The tests
 * cover judging, with its colors and sounds, the end-of-level dialog, letter-by-letter comparison
 * and learn mode.
 */
package com.prirara.funracecaractivitygames.blanks

import android.app.Activity
import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.FillInTheBlankModule.FillInTheBlankActivity
import com.prirara.funracecaractivitygames.quiz.FillInTheBlankFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Native graphics put the window in touch mode, as on a phone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class FillInTheBlankTest {

    /**
     * Runs every task queued on the main looper, such as focus changes, keyboard sheet work and
     * dialog work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun start(): FillInTheBlankActivity {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The quiz category is the first category of the "blanks1" module manifest; each !! makes
        // a missing manifest or quiz category fail the test here.
        val category = BaseActivity.moduleManifest("blanks1", home)!!.categories[0].quizCategory!!
        FillInTheBlankActivity.navigateToMe(home, category, "blanks1")
        // navigateToMe only records the intent on the host's shadow, so the quiz activity is built
        // from that intent to receive the same extras.
        val intent = shadowOf(home).nextStartedActivity
        return Robolectric.buildActivity(FillInTheBlankActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * The cast throws when no fragment has the tag, so a missing quiz fragment fails at the first
     * helper that uses it.
     */
    private fun FillInTheBlankActivity.fragment() =
        supportFragmentManager.findFragmentByTag(FillInTheBlankFragment.TAG) as FillInTheBlankFragment

    private fun ViewGroup.kids() = (0 until childCount).map { getChildAt(it) }

    /**
     * Each child of the answer list must be a ViewGroup. Its EditText children, in order, are that
     * word's boxes, so "a ______ ___" yields boxes 0 to 5 and then 6 to 8.
     */
    private fun FillInTheBlankActivity.boxes(): List<EditText> =
        findViewById<RecyclerView>(R.id.rv_answer).kids().flatMap { (it as ViewGroup).kids().filterIsInstance<EditText>() }

    /**
     * Empty boxes add nothing, so four boxes holding f, a, s and nothing read as "fas".
     */
    private fun FillInTheBlankActivity.letters() = boxes().joinToString("") { it.text }

    private fun FillInTheBlankActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Gives one color per timeline mark, or null where a mark's background is not a plain color.
     */
    private fun FillInTheBlankActivity.marks() = findViewById<LinearLayout>(R.id.timeline).kids()
        .map { (it.background as? ColorDrawable)?.color }

    private fun FillInTheBlankActivity.color(id: Int) = ContextCompat.getColor(this, id)

    /** Focuses the box and types the letters on the sheet's keys, '<' being Delete. */
    private fun FillInTheBlankActivity.type(box: EditText, letters: String) {
        // Focus comes first, and the idle lets the keyboard sheet open before requireView reads
        // its key views.
        box.requestFocus()
        idle()
        val keys = fragment().bottomKeyboard.requireView() as ViewGroup
        // Each key is found by exact label; first() throws if no key carries that letter.
        letters.map { if (it == '<') getString(R.string.delete) else "$it" }
            .forEach { key -> keys.kids().first { (it as TextView).text == key }.performClick() }
        idle()
    }

    private fun FillInTheBlankActivity.next() {
        // The sheet is dismissed and the looper idled before Next is clicked.
        fragment().bottomKeyboard.dismiss()
        idle()
        click(R.id.btn_next)
    }

    @Test
    fun typedAnswersAreJudgedOnTheTimelineAndTheLastQuestionEndsTheLevel() {
        val played = ArrayList<DataSource>()
        // Records the data source of every MediaPlayer and reports media 1 ms long with no
        // preparation delay, so played.last() is the latest sound.
        ShadowMediaPlayer.setMediaInfoProvider { played.add(it); ShadowMediaPlayer.MediaInfo(1, 0) }
        val activity = start()
        // Builds the expected source for a file under filesDir/Assets, so that it compares equal
        // to the one recorded.
        fun sound(name: String) = DataSource.toDataSource(activity, Uri.fromFile(File(activity.filesDir, "Assets/$name")))
        val (green, red, current, plain) =
            listOf(R.color.neonGreen, R.color.neonRed, R.color.colorAccent, R.color.white).map { activity.color(it) }
        // Next is disabled until an answer has been typed.
        assertFalse(activity.findViewById<View>(R.id.btn_next).isEnabled)

        // "____": focusing the first box opens the keyboard, letters fill the boxes in order
        activity.type(activity.boxes()[0], "fast")
        assertTrue(activity.fragment().bottomKeyboard.isVisible)
        assertEquals("fast", activity.letters())
        activity.next()
        // Three questions: the first is right (green), the second is current (accent) and the
        // third is not yet reached (white).
        assertEquals(listOf(green, current, plain), activity.marks())
        assertEquals(sound("button-25.mp3"), played.last())

        // "a ______ ___": one wrong letter
        activity.type(activity.boxes()[0], "yellow")
        // The second blank starts at box 6 because "yellow" fills boxes 0 to 5.
        activity.type(activity.boxes()[6], "bar")
        activity.next()
        assertEquals(listOf(green, red, current), activity.marks())
        assertEquals(sound("wronganswer.mp3"), played.last())

        // Delete empties a filled box, and on an empty box moves one box left and empties that one
        activity.type(activity.boxes()[0], "trakc<<ck")
        assertEquals("track", activity.letters())
        activity.next()
        assertEquals(listOf(green, red, green), activity.marks())
        // After the last question an end-of-level dialog opens, and its positive button finishes
        // the activity.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun answersAreRightOnlyWhenEveryLetterMatches() {
        val activity = start()
        // Only an exact four-letter match is green. A wrong last letter, four empty letters and an
        // empty list are all red.
        val cases = listOf(listOf("f", "a", "s", "t") to R.color.neonGreen, listOf("f", "a", "s", "x") to R.color.neonRed,
            listOf("", "", "", "") to R.color.neonRed, emptyList<String>() to R.color.neonRed)
        for ((answer, color) in cases) {
            // setAnswer replaces question 0's answer with a copy, and setRightWrongAnswer judges
            // it and recolors mark 0. The message names the failing case.
            activity.setAnswer(0, ArrayList(answer))
            activity.fragment().setRightWrongAnswer()
            assertEquals("$answer", activity.color(color), activity.marks()[0])
        }
    }

    @Test
    fun learnModeShowsTheLettersAtTheBlankIndicesAfterPlainWords() {
        val activity = start()
        activity.click(R.id.btn_learn)
        assertEquals("fast", activity.letters())
        // In learn mode the boxes are filled in and cannot be edited.
        assertFalse(activity.boxes()[0].isEnabled)
        activity.click(R.id.btn_next)
        // "a ______ ___": the words after "a" are blanks 0 and 1, their letters start at 0 and 6
        assertEquals(hashMapOf(0 to 0, 1 to 6), activity.blankModel().blank.blankIndices)
        assertEquals("yellowcar", activity.letters())
    }
}
