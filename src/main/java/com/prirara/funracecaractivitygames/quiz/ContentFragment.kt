/*
 * Shows one HTML page in a WebView built in code, while a local HTTP server on localhost:8081
 * serves files from the app's Assets/html directory. Once the view exists, startServer starts the
 * server, creates the WebView, adds it to the container_webview frame and loads the URI from the
 * arguments. A progress callback keeps isHtmlToLoad true until the page reaches 100, which a
 * single reload after three seconds checks. The first committed paint enables the hosting
 * ContentActivity's next and previous buttons. The server is stopped in onDestroyView.
 */
package com.prirara.funracecaractivitygames.quiz

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.htmlModules.ContentActivity
import com.prirara.funracecaractivitygames.customViews.NonLeakingWebView
import com.prirara.funracecaractivitygames.helper.AssetsHelper
import com.prirara.funracecaractivitygames.utility.NanohttpdLocalServer.MyHTTPD

import java.io.File

/**
 * View HTML Documents from the fragment
 *
 * The path of the html document is passed in the [ARG_URI] argument.
 */
class ContentFragment : Fragment() {
    private var uri: String? = null
    val PORT = 8081
    val LOCAL_HOST = "localhost"

    var mWebView: NonLeakingWebView? = null
    var currentProgress: Int = 0
    /**
     * Set by WebChromeController on each progress change and read by the delayed reload in
     * loadHTML.
     */
    var isHtmlToLoad: Boolean = false

    /**
     * Assigned in startServer before loadHTML posts to it. Handler() binds to the looper of the
     * calling thread, the main thread here.
     */
    lateinit var mainHandler: Handler

    /**
     * Stays null if MyHTTPD construction throws.
     */
    private var server: MyHTTPD? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            uri = it.getString(ARG_URI)
            Log.d("ContentPath", "Current path: $uri")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here rather than in onCreate because attaching the WebView needs the fragment's
        // view.
        startServer()
    }

    /*local server to load contents*/
    private fun startServer() {
        // Served files come from the Assets/html folder under the directory path that AssetsHelper
        // returns.
        val serverFilesDir =
            File(AssetsHelper(context!!).fileDirectoryPath() + "Assets/" + "html/")
        // A failure to start the server is only printed, and the WebView is still created and
        // loaded.
        try {
            server = MyHTTPD(
                LOCAL_HOST,
                PORT,
                serverFilesDir,
                false
            )
            server!!.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mainHandler= Handler()

        mWebView = NonLeakingWebView(context!!)
        // If the view or the frame is missing, the WebView is not attached but loadHTML still
        // runs.
        view?.findViewById<FrameLayout>(R.id.container_webview)?.addView(
            mWebView
        )
        loadHTML()
    }

    private fun loadHTML() {
        mWebView?.let {
            it.settings.setBuiltInZoomControls(true)
            it.getSettings().setLoadWithOverviewMode(true)
            it.getSettings().setLoadsImagesAutomatically(true)
            it.getSettings().setJavaScriptEnabled(true)
            it.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
            it.setWebChromeClient(WebChromeController())
            it.getSettings().setUserAgentString("Mozilla/5.0 Chrome/61.0.3163.98 (Windows; U; Windows NT 6.1; en-GB; rv:1.9.1.2) Gecko/20090729 Firefox/3.5.2 (.NET CLR 3.5.30729)");

            it.getSettings().setAllowFileAccess(true)
            it.getSettings().setAllowContentAccess(true)
            it.getSettings().setAllowFileAccessFromFileURLs(true)
            it.getSettings().setAllowUniversalAccessFromFileURLs(false)

            // Every load bypasses the cache and is fetched again from the local server.
            it.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE)
            it.getSettings()
                .setRenderPriority(WebSettings.RenderPriority.HIGH)

            it.setWebViewClient(WebViewController())
            it.loadUrl(uri.toString())

            // reload once after 3000 ms if the page is still loading
            mainHandler.postDelayed(Runnable {
                if (isHtmlToLoad) {
                    it.loadUrl(uri.toString())
                }
            }, 3000)
        }
        // API 19 (KitKat) and above render the WebView on a hardware layer, and older versions use
        // software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.mWebView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            this.mWebView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
    }


    override fun onDestroyView() {
        server!!.stop()
        super.onDestroyView()
    }

    inner class WebChromeController : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // status will be 100 when page is completely loaded
            Log.i("progress" + uri, newProgress.toString())
            // For example, 45 gives true and 100 gives false.
            isHtmlToLoad = newProgress < 100
            super.onProgressChanged(view, newProgress);
        }
    }

    inner class WebViewController : WebViewClient() {
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            // When the host is not a ContentActivity, the navigation buttons stay as they were.
            if (activity is ContentActivity) {
                (activity as ContentActivity).setHtmlLoaded(true)

                val nextView = (activity as ContentActivity).getNextImageView()
                nextView?.let {
                    it.alpha = 1f
                    it.isEnabled = true
                }
                val previousView = (activity as ContentActivity).getPreviousImageView()
                previousView?.let {
                    it.alpha = 1f
                    it.isEnabled = true
                }
            }
        }

        override fun shouldOverrideUrlLoading(
            view: WebView,
            url: String
        ): Boolean {
            // Every link loads in this same WebView, and returning true stops the system from
            // opening another app for it.
            view.loadUrl(url)
            return true
        }
    }

    override fun onPause() {
        // This only requests a garbage collection on each pause and does not force one.
        System.gc()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }


    companion object {
        /**
         * The same key is written by newInstance and read back in onCreate.
         */
        private const val ARG_URI = "param2"

        @JvmStatic
        fun newInstance(uri: String) =
            ContentFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_URI, uri)
                }
            }
    }
}
