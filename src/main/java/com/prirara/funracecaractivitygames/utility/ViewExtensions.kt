package com.prirara.funracecaractivitygames.utility

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.prirara.funracecaractivitygames.customViews.GlideApp
import com.prirara.funracecaractivitygames.helper.AssetsHelper
import com.prirara.funracecaractivitygames.helper.Styles
import com.prirara.funracecaractivitygames.models.TextStyle

/** Shows an image file; with isAssetName the path is a file name under Assets/. */
fun ImageView.setImageFromFile(path: String?, isAssetName: Boolean = false) {
    // With isAssetName, the path is the files directory plus "Assets/" plus the name, e.g.
    // "bg.png" becomes "<files dir>Assets/bg.png".
    GlideApp.with(this).load(if (isAssetName) assetPath(context, path) else path).into(this)
}

/** Sets the background to an image file under Assets/. */
fun View.setBackgroundFromFile(path: String?) {
    // A null or empty path leaves the current background in place.
    if (path.isNullOrEmpty()) return
    // createFromPath gives null for a missing or unreadable file, which clears the background.
    background = Drawable.createFromPath(assetPath(context, path))
}

/** Loads an image from a url and reports whether it loaded. */
fun ImageView.setAdImageFromUrl(url: String?, onResult: (Boolean) -> Unit) {
    GlideApp.with(this).load(url).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            onResult(false)
            // Returning false lets Glide go on and show its error drawable.
            return false
        }

        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            onResult(true)
            // Returning false lets Glide put the image into the view itself.
            return false
        }
    }).into(this)
}

/** Shows the mute state and toggles it, with the background music, on a click. */
fun setForMuteImage(iv: ImageView, activity: Activity, audio: String) {
    // The icon is set from the stored mute state when the screen opens. Each click builds its own
    // MusicUtility.
    MusicUtility(activity).setImageOnScreenLaunch(iv)
    iv.setOnClickListener { MusicUtility(activity).onClickMuteButton(iv, audio) }
}

/** Applies a manifest text style; fontSize is added to the style's size. */
fun TextView.setStyle(text: String?, style: TextStyle, isBold: Boolean = false, fontSize: Int = 0) {
    val styles = Styles()
    // Sizes add up before conversion, e.g. style size 40 plus fontSize 10 gives 50. A style
    // without a font gets the default typeface.
    applyStyle(text, style.font?.let { styles.fontStyle(it, context) }, isBold, style.size + fontSize)
    // A style without a colour keeps the view's current text colour.
    style.color?.let { setTextColor(styles.parseColor(it)) }
}

/** Applies a font file under fonts/, a colour resource and a size. */
fun TextView.setStyle(text: String, fontFile: String, @ColorRes color: Int, size: Int, isBold: Boolean) {
    applyStyle(text, Styles().customFontStyle(fontFile, context), isBold, size)
    setTextColor(ContextCompat.getColor(context, color))
}

private fun TextView.applyStyle(text: String?, typeface: Typeface?, isBold: Boolean, size: Int) {
    this.text = text
    setTypeface(typeface, if (isBold) Typeface.BOLD else Typeface.NORMAL)
    // The converted value is applied as raw pixels.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles().convertPixelsToDp(size, context))
}

/** Reads a float dimension resource. */
fun TypedValue.getFloat(context: Context, @DimenRes id: Int): Float {
    // resolveRefs true follows resource references. The resource must hold a float value.
    context.resources.getValue(id, this, true)
    return getFloat()
}

/**
 * The files directory path is joined with no separator added.
 */
private fun assetPath(context: Context, name: String?) = AssetsHelper(context).fileDirectoryPath() + "Assets/" + name
