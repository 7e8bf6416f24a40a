package com.prirara.funracecaractivitygames.helper

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * The app's content lives in the files directory: Assets/ (root manifest, art, sounds, html) and
 * Module/ (one folder a module). The bundled content is copied there on first start.
 */
class AssetsHelper(private val context: Context) {

    /**
     * Ends with "/" so that relative paths can be appended directly.
     */
    fun fileDirectoryPath(): String = context.filesDir.absolutePath + "/"

    fun stringToUri(path: String): Uri = Uri.fromFile(File(path))

    fun copyBundledContent() {
        // If the root manifest exists, nothing is copied, even when other files are missing.
        if (File(fileDirectoryPath() + "Assets/manifest.json").exists()) return
        copyAsset("Assets")
        copyAsset("Module")
    }

    private fun copyAsset(path: String) {
        // A path with children is a folder and is walked recursively; otherwise it is copied as a
        // file.
        val children = context.assets.list(path).orEmpty()
        if (children.isNotEmpty()) {
            children.forEach { copyAsset("$path/$it") }
            return
        }
        val target = File(fileDirectoryPath() + path)
        target.parentFile?.mkdirs()
        context.assets.open(path).use { input -> target.outputStream().use { input.copyTo(it) } }
    }
}
