/*
 * Runs the whole app under Robolectric against the API stub and saves a picture of the first
 * screen. The launcher activity is found from the package's launch intent and built through its
 * full lifecycle. The main looper is then drained repeatedly, so queued callbacks and server
 * responses reach the screen before the texts are printed and the decor view is drawn to a PNG.
 */
package com.prirara.funracecaractivitygames

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apistub.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: Robolectric hosts the app. Starts the API stand-in, launches the manifest's launcher
 * activity, prints the texts on screen and writes target/start.png. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val server = ApiServer().startServer()
        try {
            val app = RuntimeEnvironment.getApplication()
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(launch.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(launcher, launch).setup().get()
            // Thirty rounds of idling with 100 ms sleeps give background work about three seconds
            // to post its results back to the main looper.
            repeat(30) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(100)
            }
            val root = activity.window.decorView
            println("Screen ${activity.javaClass.simpleName}:")
            printTexts(root)
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture of the screen: target/start.png")
        } finally {
            // The stub server is stopped even when launching or drawing throws.
            server.stopServer()
        }
    }

    /**
     * Walks the view tree depth first, printing each visible non-empty text indented by two
     * spaces.
     */
    private fun printTexts(view: View) {
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
