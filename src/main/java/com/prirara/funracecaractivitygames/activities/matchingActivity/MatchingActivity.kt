/*
 * Shows one matching activity, read from a JSON file named by the module at the current position,
 * as two columns of TextViews. DrawView first hands over each drawn line through
 * setItemsToValidate and then calls isValidPath, which hit-tests both ends of the line against the
 * item views by screen position. A correct pair is activated and coloured green; when the matched
 * pairs reach half the views, the next module's screen starts and this one finishes, with an
 * interstitial shown first when the config allows. The views, the last line and the match count
 * belong to this one screen.
 */
package com.prirara.funracecaractivitygames.activities.matchingActivity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.customViews.DrawView
import com.prirara.funracecaractivitygames.enums.AdSubType
import com.prirara.funracecaractivitygames.enums.AdType
import com.prirara.funracecaractivitygames.models.ActivityMatchModel
import com.prirara.funracecaractivitygames.models.ActivityMatchingModule
import com.prirara.funracecaractivitygames.models.Items
import com.prirara.funracecaractivitygames.models.LineModel
import com.prirara.funracecaractivitygames.models.TextStyle
import com.prirara.funracecaractivitygames.utility.MusicUtility
import com.prirara.funracecaractivitygames.utility.setStyle

/** Items and their matches in two columns; a line drawn from an item to its match is kept. */
class MatchingActivity : BaseActivity(), DrawView.IDrawViewListener {

    /**
     * Directory prefix relative to the files directory; the activity file is this prefix plus
     * activityId plus ".json".
     */
    private var mFileDirAssets = ""
    private var mPosition = 0
    /**
     * The whole list is passed on so each next screen can start the one after it.
     */
    private var mModules = ArrayList<ActivityMatchingModule>()
    /**
     * Both columns' views in one list, items first; used for hit-testing and for counting pairs.
     */
    private val mItemViews = ArrayList<View>()
    /**
     * Null until DrawView hands over the first line, so isValidPath returns false before that.
     */
    private var mLine: LineModel? = null
    /**
     * With 4 items and 4 matches there are 8 views, so the 4th correct match moves on.
     */
    private var mMatchedPairs = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_matching)
        mFileDirAssets = intent.getStringExtra(ARG_FILE_DIR_ASSETS) as String
        mPosition = intent.getIntExtra(ARG_SELECTED_POSITION, 0)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        mModules = intent.getSerializableExtra(ARG_MODULES) as ArrayList<ActivityMatchingModule>
        val model = readJson(this, mFileDirAssets + mModules[mPosition].activityId + ".json",
            ActivityMatchModel::class.java)
        // A missing activity file closes the screen straight away.
        if (model == null) {
            finish()
            return
        }
        addItems(findViewById(R.id.ll_items), model.items)
        addItems(findViewById(R.id.ll_matching_items), model.matchingItem)
        findViewById<DrawView>(R.id.draw_view).mPathValidator = this
    }

    private fun addItems(column: LinearLayout, items: List<Items>) {
        // 12dp in pixels: at density 2.0 each item gets 24px above and below.
        val margin = (12 * resources.displayMetrics.density).toInt()
        items.forEach { item ->
            val tv = TextView(this, null, 0, R.style.word_button)
            tv.setStyle(item.text, TextStyle("Raleway-Bold.ttf", 30, "#000000"))
            // An item matches the view of the other column that carries the same id.
            tv.tag = item.id
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, margin, 0, margin)
            column.addView(tv, params)
            mItemViews.add(tv)
        }
    }

    /**
     * First view whose on-screen rectangle holds the raw point, with the right and bottom edges
     * excluded; raw coordinates and getLocationOnScreen are both screen based.
     */
    private fun itemAt(rawX: Float, rawY: Float): View? = mItemViews.firstOrNull {
        val location = IntArray(2)
        it.getLocationOnScreen(location)
        rawX >= location[0] && rawX < location[0] + it.width && rawY >= location[1] && rawY < location[1] + it.height
    }

    override fun isValidItem(item: LineModel): Pair<View?, View?> =
        Pair(itemAt(item.startRawX, item.startRawY), itemAt(item.endRawX, item.endRawY))

    override fun setItemsToValidate(item: LineModel) {
        mLine = item
    }

    /** Accepts a line joining two unmatched items of the same id; a line to a wrong item sounds wrong. */
    override fun isValidPath(): Boolean {
        val (start, end) = isValidItem(mLine ?: return false)
        // Rejects lines that miss an item, start and end on one view, or touch a view already
        // matched.
        if (start == null || end == null || start == end || start.isActivated || end.isActivated) return false
        // != compares the boxed ids with equals, not by identity.
        if (start.tag != end.tag) {
            MusicUtility(this).onSelection("wronganswer.mp3")
            return false
        }
        MusicUtility(this).onSelection("button-25.mp3")
        listOf(start, end).forEach {
            it.isActivated = true
            it.setBackgroundColor(ContextCompat.getColor(this, R.color.neonGreen))
        }
        // Pre-increment, so the count already includes this match when compared.
        if (++mMatchedPairs == mItemViews.size / 2) moveToNext()
        return true
    }

    private fun moveToNext() {
        // On the last module no new screen starts; the screen only finishes.
        if (mPosition + 1 < mModules.size) {
            // The interstitial check runs before the next screen starts.
            if (showAds(AdType.INTERSTITIAL, AdSubType.MATCHING_NEXT)) checkInterstitialAds()
            navigateToMe(this, mFileDirAssets, mPosition + 1, mModules)
        }
        // Each screen finishes as the next one starts, so only one matching screen stays on the
        // back stack.
        finish()
    }

    companion object {
        private const val ARG_FILE_DIR_ASSETS = "arg_file_dir_assets"
        private const val ARG_SELECTED_POSITION = "arg_selected_position"
        private const val ARG_MODULES = "arg_modules"

        fun navigateToMe(context: Context, fileDirAssets: String, position: Int, modules: ArrayList<ActivityMatchingModule>) {
            val intent = Intent(context, MatchingActivity::class.java)
            intent.putExtra(ARG_FILE_DIR_ASSETS, fileDirAssets)
            intent.putExtra(ARG_SELECTED_POSITION, position)
            intent.putExtra(ARG_MODULES, modules)
            context.startActivity(intent)
        }
    }
}
