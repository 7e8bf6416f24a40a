/*
 * Loads the URL passed to navigateToMe into a WebView, under the given title, which closes the
 * screen when tapped.
 */
package com.prirara.funracecaractivitygames.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.prirara.funracecaractivitygames.R

/** Shows a web page under a title that leads back. */
class WebViewActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        val backTitle = findViewById<TextView>(R.id.tv_back_title)
        backTitle.text = intent.getStringExtra(ARG_TITLE)
        backTitle.setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.web_view)
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.webViewClient = WebViewClient()
        // The URL extra is required; an intent not built by navigateToMe throws here.
        webView.loadUrl(intent.getStringExtra(ARG_URL)!!)
    }

    companion object {
        private const val ARG_URL = "arg_url"
        private const val ARG_TITLE = "arg_title"

        fun navigateToMe(context: Context, url: String, title: String) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(ARG_URL, url)
            intent.putExtra(ARG_TITLE, title)
            context.startActivity(intent)
        }
    }
}
