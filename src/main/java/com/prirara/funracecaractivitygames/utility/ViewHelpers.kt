package com.prirara.funracecaractivitygames.utility

import android.widget.ImageView
import android.widget.TextView
import com.prirara.funracecaractivitygames.models.TextStyle

/** The call forms of setImageFromFile and setStyle that take the view as first argument. */
fun setImageFromFile(imageView: ImageView, path: String, isAssetName: Boolean) =
    imageView.setImageFromFile(path, isAssetName)

/**
 * Takes non-null text and no default arguments, so every argument must be given.
 */
fun setStyle(view: TextView, text: String, style: TextStyle, isBold: Boolean, fontSize: Int) =
    view.setStyle(text, style, isBold, fontSize)
