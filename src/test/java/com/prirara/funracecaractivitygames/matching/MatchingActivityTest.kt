/*
 * Plays the matching screen by synthetic touch. start opens MatchingActivity at a position, with
 * the module list from a module manifest and a content path built from the module id. item finds a
 * text view by its text in either column, and center gives its middle in screen coordinates. drag
 * sends down, move and up events to the DrawView, records whether a line shows during the move,
 * and returns how many paths the view keeps. The tests check kept lines, item activation, moving
 * to the next module, and which drags are dropped.
 */
package com.prirara.funracecaractivitygames.matching

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.matchingActivity.MatchingActivity
import com.prirara.funracecaractivitygames.customViews.DrawView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MatchingActivityTest {

    /**
     * Set by drag on each move event and read after it; each drag overwrites it.
     */
    private var mLineShown = false

    private fun start(moduleId: String, position: Int): MatchingActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val modules = BaseActivity.moduleManifest(moduleId, caller)!!.categories[0].activityMatchingModules!!
        MatchingActivity.navigateToMe(caller, "Module/$moduleId/activities/c1/", position, ArrayList(modules))
        return Robolectric.buildActivity(MatchingActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    private fun item(activity: MatchingActivity, text: String): View {
        val views = listOf(R.id.ll_items, R.id.ll_matching_items).flatMap { id ->
            val column = activity.findViewById<ViewGroup>(id)
            (0 until column.childCount).map { column.getChildAt(it) }
        }
        // first() throws when no item has that text, and the cast expects only text views in both
        // columns.
        return views.first { (it as TextView).text == text }
    }

    private fun center(view: View): FloatArray {
        val location = IntArray(2).also { view.getLocationOnScreen(it) }
        // Screen position plus half the size; for example, a 100x40 view at (10, 200) gives (60,
        // 220).
        return floatArrayOf(location[0] + view.width / 2f, location[1] + view.height / 2f)
    }

    /** Drags on the DrawView between two screen points; returns how many lines it keeps. */
    private fun drag(activity: MatchingActivity, from: FloatArray, to: FloatArray): Int {
        val drawView = activity.findViewById<DrawView>(R.id.draw_view)
        val origin = IntArray(2).also { drawView.getLocationOnScreen(it) }
        listOf(MotionEvent.ACTION_DOWN to from, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, point) ->
                val event = MotionEvent.obtain(0, 0, action, point[0], point[1], 0)
                event.setLocation(point[0] - origin[0], point[1] - origin[1])
                drawView.dispatchTouchEvent(event)
                if (action == MotionEvent.ACTION_MOVE) mLineShown = drawView.isToDrawLine
            }
        // mPathList is private, so its size is read by reflection.
        return ReflectionHelpers.getField<List<*>>(drawView, "mPathList").size
    }

    private fun match(activity: MatchingActivity, from: String, to: String) =
        drag(activity, center(item(activity, from)), center(item(activity, to)))

    @Test
    fun matchingEveryPairKeepsTheLinesAndOpensTheNextModule() {
        val activity = start("matching2", 0)

        // The count rises by one for each right pair: 1, 2, 3. A pair dragged from the right-hand
        // item to the left-hand one still counts.
        assertEquals(1, match(activity, "Green flag", "Go"))
        assertTrue(item(activity, "Green flag").isActivated && item(activity, "Go").isActivated)
        assertEquals(2, match(activity, "Slow down", "Yellow flag"))
        assertFalse(activity.isFinishing)
        assertEquals(3, match(activity, "Checkered flag", "Finish"))

        // The third right pair finishes this module and starts the module at the next position,
        // whose first item is "Stop sign".
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        val nextActivity = Robolectric.buildActivity(MatchingActivity::class.java, next).setup().get()
        assertEquals("Stop sign", (nextActivity.findViewById<ViewGroup>(R.id.ll_items).getChildAt(0) as TextView).text)
    }

    @Test
    fun linesFromOutsideToWrongOrToMatchedItemsAreDropped() {
        val activity = start("matching1", 1)

        // y = 1 lies above the DrawView, so the drag starts outside it: no line is drawn and none
        // is kept.
        val outside = center(activity.findViewById(R.id.draw_view)).also { it[1] = 1f }
        assertEquals(0, drag(activity, outside, center(item(activity, "Fire truck"))))
        assertFalse(mLineShown)

        // A wrong pair shows a line while dragging, but the line is not kept and neither item is
        // activated.
        assertEquals(0, match(activity, "Red", "Taxi"))
        assertTrue(mLineShown)
        assertFalse(item(activity, "Red").isActivated || item(activity, "Taxi").isActivated)

        assertEquals(1, match(activity, "Red", "Fire truck"))
        // Dragging again between already matched items adds no line.
        assertEquals(1, match(activity, "Fire truck", "Red"))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun lastPairOfTheLastModuleFinishes() {
        val activity = start("matching2", 1)

        match(activity, "Stop sign", "Stop")
        match(activity, "Red light", "Wait")
        assertEquals(3, match(activity, "Arrow", "Turn"))

        assertTrue(activity.isFinishing)
        // At the last position, finishing starts nothing further.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
