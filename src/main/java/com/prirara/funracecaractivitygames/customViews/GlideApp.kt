package com.prirara.funracecaractivitygames.customViews

import android.app.Activity
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/** Glide's entry point under the name its generated API had. */
object GlideApp {
    /**
     * The requests follow the activity's or view's lifecycle, as with Glide.with.
     */
    fun with(activity: Activity): RequestManager = Glide.with(activity)

    fun with(view: View): RequestManager = Glide.with(view)
}
