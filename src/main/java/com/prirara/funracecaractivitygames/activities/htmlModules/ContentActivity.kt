/*
 * Each content page becomes a ContentFragment loading the page from a localhost address. Page
 * changes swap the last entry of the analytics path and restyle the arrows. The arrows and
 * movePage depend on the loaded flag, which only changes through setHtmlLoaded; that method does
 * not restyle the arrows, whose views are exposed by getNextImageView and getPreviousImageView for
 * the caller. When the intent enables it, a screenshot button captures the current page's WebView.
 */
package com.prirara.funracecaractivitygames.activities.htmlModules

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.adapter.ContentPagerAdapter
import com.prirara.funracecaractivitygames.models.ModuleContent
import com.prirara.funracecaractivitygames.quiz.ContentFragment
import com.prirara.funracecaractivitygames.utility.FirebaseAnalyticsTracking
import com.prirara.funracecaractivitygames.utility.ImageUtility
import com.prirara.funracecaractivitygames.utility.MusicUtility
import com.prirara.funracecaractivitygames.utility.setImageFromFile

/**
 * The Html pages of a category in a pager, opened at the tapped page. Next and previous move once
 * the shown page has loaded.
 */
class ContentActivity : BaseActivity() {

    private lateinit var mViewPager: ViewPager
    private lateinit var mAdapter: ContentPagerAdapter
    /**
     * Starts false, so movePage ignores taps and setArrows dims and disables both arrows until
     * setHtmlLoaded(true).
     */
    private var mIsHtmlLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        firebaseAnalyticsInstance()
        // A required extra; the cast fails when it is missing.
        val content = intent.getSerializableExtra(ARG_CONTENT) as ModuleContent
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(ARG_CATEGORY_NAME)

        mAdapter = ContentPagerAdapter(supportFragmentManager)
        content.contents.forEach {
            val uri = "http://localhost:8081/" + it.page
            mAdapter.addFragment(ContentFragment.newInstance(uri), uri)
        }
        mViewPager = findViewById(R.id.view_pager)
        // Each page starts the local server and stops it with its view; keeping every page's view
        // keeps the one server that bound the port running while this screen is open.
        mViewPager.offscreenPageLimit = content.contents.size
        mViewPager.adapter = mAdapter
        // Set before the listener is added, so the starting page fires no onPageSelected;
        // setArrows below styles it instead.
        mViewPager.currentItem = intent.getIntExtra(ARG_POSITION, 0)
        mViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Replaces the previous page's path entry, so the path holds only the page now
                // shown.
                FirebaseAnalyticsTracking.removeLastItem()
                FirebaseAnalyticsTracking.append(content.contents[position].contentName)
                setArrows()
            }
        })
        setArrows()

        findViewById<View>(R.id.iv_next).setOnClickListener { movePage(1) }
        findViewById<View>(R.id.iv_previous).setOnClickListener { movePage(-1) }
        val backIv = findViewById<ImageView>(R.id.iv_back)
        backIv.setImageFromFile(fileDirectoryPath() + "Assets/icon-back.png")
        backIv.setOnClickListener {
            MusicUtility(this).onSelection()
            onBackPressed()
        }
        val screenshotView = findViewById<View>(R.id.iv_screenshot)
        screenshotView.visibility =
            if (intent.getBooleanExtra(ARG_SCREENSHOT_ENABLE, false)) View.VISIBLE else View.GONE
        screenshotView.setOnClickListener {
            (mAdapter.getItem(mViewPager.currentItem) as ContentFragment).mWebView?.let {
                ImageUtility.takeScreenshot(this, it)
            }
        }
    }

    private fun movePage(step: Int) {
        // Taps before the page has loaded are ignored; ViewPager clamps an item outside the page
        // range.
        if (!mIsHtmlLoaded) return
        MusicUtility(this).onSelection()
        mViewPager.currentItem = mViewPager.currentItem + step
    }

    /** Previous shows after the first page and next before the last; both wait for a loaded page. */
    private fun setArrows() {
        val position = mViewPager.currentItem
        // With 3 pages, position 0 shows only next and position 2 only previous; INVISIBLE keeps
        // the arrow's space in the layout.
        listOf(R.id.iv_previous to (position > 0), R.id.iv_next to (position < mAdapter.count - 1)).forEach { (id, shown) ->
            findViewById<View>(id).apply {
                visibility = if (shown) View.VISIBLE else View.INVISIBLE
                alpha = if (mIsHtmlLoaded) 1f else 0.5f
                isEnabled = mIsHtmlLoaded
            }
        }
    }

    /** The back icon and the back key both leave the page's entry out of the screen path. */
    override fun onBackPressed() {
        FirebaseAnalyticsTracking.removeLastItem()
        super.onBackPressed()
    }

    /**
     * Only stores the flag; the arrows keep their look until setArrows runs again.
     */
    fun setHtmlLoaded(loaded: Boolean) {
        mIsHtmlLoaded = loaded
    }

    fun getNextImageView(): View? = findViewById(R.id.iv_next)

    fun getPreviousImageView(): View? = findViewById(R.id.iv_previous)

    companion object {
        private const val ARG_CONTENT = "arg_content_value"
        private const val ARG_MODULE_ID = "arg_module_id"
        private const val ARG_CATEGORY_NAME = "arg_category_name"
        private const val ARG_POSITION = "arg_selected_position"
        private const val ARG_SCREENSHOT_ENABLE = "arg_screenshot_enable"

        fun navigateToMe(
            context: Context,
            content: ModuleContent,
            moduleId: String,
            categoryName: String,
            position: Int,
            isScreenshotEnable: Boolean
        ) {
            val intent = Intent(context, ContentActivity::class.java)
            intent.putExtra(ARG_CONTENT, content)
            intent.putExtra(ARG_MODULE_ID, moduleId)
            intent.putExtra(ARG_CATEGORY_NAME, categoryName)
            intent.putExtra(ARG_POSITION, position)
            intent.putExtra(ARG_SCREENSHOT_ENABLE, isScreenshotEnable)
            context.startActivity(intent)
        }
    }
}
