/*
 * Captures the screen as a bitmap, writes it as a JPEG into the Pictures folder on external
 * storage, asks the media scanner to pick it up and shows a toast, and also offers a looping pulse
 * animation for a view. takeScreenshot is the entry point: on API 26 and up it uses the
 * asynchronous PixelCopy path in getScreenShotFromView and saves from its callback, while older
 * versions read the root view's drawing cache at once. Both paths end in saveScreenshot, which
 * calls refreshGallery after the file is written. All members sit in the companion object and keep
 * no state between calls.
 */
package com.prirara.funracecaractivitygames.utility

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.PixelCopy
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import com.prirara.funracecaractivitygames.R
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class ImageUtility {

    companion object {

        @JvmStatic
        fun getScreenShot(view: View): Bitmap {
            // The root view is used so the whole window hierarchy is captured, not just the view
            // passed in.
            val rootView = view.rootView
            // The cache is enabled only for this capture, and the copy is taken while it is on,
            // before it is turned off again.
            rootView.isDrawingCacheEnabled = true
            rootView.buildDrawingCache(true)
            val bitmap = Bitmap.createBitmap(rootView.drawingCache)
            rootView.isDrawingCacheEnabled = false
            return bitmap

        }

        @JvmStatic
        fun getScreenShotFromView(view: View, activity: Activity, callback: (Bitmap) -> Unit) {
            var screenshot: Bitmap? = null
            try {
                // Nothing is captured if the activity has no window; the target bitmap takes the
                // view's own width and height in ARGB_8888.
                activity.window?.let { window ->
                    screenshot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                    val location = IntArray(2)
                    // The view's position in the window gives the source rectangle, e.g. a 300x200
                    // view at (0, 50) copies Rect(0, 50, 300, 250).
                    view.getLocationInWindow(location)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The Handler is bound to the calling thread's looper, so the copy result
                        // is delivered on that thread.
                        PixelCopy.request(
                            window, Rect(
                                location[0], location[1],
                                location[0] + view.width,
                                location[1] + view.height
                            ), screenshot!!,
                            { copyResult ->
                                if (copyResult == PixelCopy.SUCCESS) {
                                    // The callback runs only when the copy succeeds; any other
                                    // result is dropped without notice.
                                    callback.invoke(screenshot!!)
                                }

                            },
                            Handler()
                        )
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun takeScreenshot(activity: Activity, webView: WebView) {
            try {
                var bitmap: Bitmap? = null
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Saving happens inside the callback because PixelCopy completes after this
                    // method has returned.
                    getScreenShotFromView(webView.rootView, activity) {
                        bitmap = it
                        saveScreenshot(bitmap, activity)
                    }
                } else {
                    // Below API 26 the decor view is captured through the drawing cache and saved
                    // right away.
                    bitmap = getScreenShot(activity.window.decorView)
                    saveScreenshot(bitmap, activity)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JvmStatic
        private fun saveScreenshot(bitmap: Bitmap?, activity: Activity) {
            var fOut: OutputStream? = null
            try {
                // The millisecond timestamp keeps names apart between shots, and the leading slash
                // separates the name from the directory string it is appended to below.
                val path = "/Screenshot_" + System.currentTimeMillis() + ".jpg"
                // The target is the Pictures folder at the root of external storage, created with
                // any missing parents.
                val file = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
                if (!file.exists()) {
                    file.mkdirs()
                }
                val image = File(file.toString() + path)
                fOut = FileOutputStream(image)
                // JPEG at quality 100; a null bitmap writes nothing, but the file is still created
                // and the toast still shows.
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                fOut!!.flush()

                refreshGallery(activity, image.absolutePath)
                Toast.makeText(
                    activity,
                    activity.getString(R.string.image_saved),
                    Toast.LENGTH_LONG
                ).show()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // The stream is closed whether or not writing succeeded.
                fOut?.close()
            }
        }

        @JvmStatic
        private fun refreshGallery(activity: Activity, filePath: String) {
            try {

                Log.d("Screenshot", "File path: $filePath")

                // refresh gallery image list
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // From KitKat on, only the new file is scanned, addressed by its file URI.
                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val contentUri = Uri.fromFile(File(filePath))
                    mediaScanIntent.data = contentUri
                    activity.sendBroadcast(mediaScanIntent)
                } else {
                    // On older versions a mounted broadcast for the whole external storage root
                    // triggers a rescan.
                    activity.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.parse("file://" + Environment.getExternalStorageDirectory())
                        )
                    )
                }

            } catch (e: Exception) {
                // Failures are only logged; the saved file and the toast are not affected.
                e.printStackTrace()
                Log.e("Screenshot", e.message.toString())
            }

        }

        @JvmStatic
        fun heartbeatAnimationOfView(iv: View) {
            //scale animation
            val scaleUpX = PropertyValuesHolder.ofFloat("scaleX", 1.2f)
            val scaleUpY = PropertyValuesHolder.ofFloat("scaleY", 1.2f)
            // Scales both axes from the current scale to 1.2; with REVERSE and INFINITE repeat, a
            // view at scale 1 grows to 1.2 in 310 ms, shrinks back over the next 310 ms and keeps
            // pulsing.
            val scaleUp = ObjectAnimator.ofPropertyValuesHolder(iv, scaleUpX, scaleUpY)
            scaleUp.duration = 310
            scaleUp.repeatCount = ObjectAnimator.INFINITE
            scaleUp.repeatMode = ObjectAnimator.REVERSE
            scaleUp.start()
        }


    }


}
