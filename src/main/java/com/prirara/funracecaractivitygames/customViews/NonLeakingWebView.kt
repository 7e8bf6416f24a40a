package com.prirara.funracecaractivitygames.customViews

import android.content.Context
import android.webkit.WebView

/** A WebView made with the application context, so that it keeps no activity alive. */
class NonLeakingWebView(context: Context) : WebView(context.applicationContext)
