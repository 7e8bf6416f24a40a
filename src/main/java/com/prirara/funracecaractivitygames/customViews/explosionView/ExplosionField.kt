/*
 * explode copies the target view into a bitmap and works out the view's bounds in the overlay's
 * own coordinates. It then hides the real view and runs a 0-to-1 animator whose updates store the
 * progress and redraw the overlay. onDraw uses that progress both to fade the four quarters and to
 * push them apart. When the animation ends, the view is shown again, the overlay removes itself
 * from its parent and the listener is called. attach2Window adds the overlay at full size over the
 * activity's content root. The view passed to explode needs a nonzero width and height, because
 * Bitmap.createBitmap rejects a zero size.
 */
package com.prirara.funracecaractivitygames.customViews.explosionView

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.prirara.funracecaractivitygames.callbacks.IExplosionAnimListener

/**
 * A transparent overlay on the window in which a view bursts apart: its image splits into four
 * quarters that fly outwards and fade, then the listener is told.
 */
class ExplosionField(context: Context, private val listener: IExplosionAnimListener) : View(context) {

    private val mPaint = Paint()
    private var mBitmap: Bitmap? = null
    private val mBounds = Rect()
    private var mProgress = 0f

    fun explode(view: View) {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        mBitmap = bitmap
        val location = IntArray(2)
        val origin = IntArray(2)
        view.getLocationOnScreen(location)
        getLocationOnScreen(origin)
        // Subtracting the overlay's own screen position turns the view's screen position into
        // overlay coordinates. For example, a view at (100, 300) over an overlay at (0, 80) gives
        // left 100, top 220.
        mBounds.set(location[0] - origin[0], location[1] - origin[1], 0, 0)
        mBounds.right = mBounds.left + view.width
        mBounds.bottom = mBounds.top + view.height
        // The real view is hidden so that only the pieces show; it is made visible again when the
        // animation ends.
        view.alpha = 0f
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = DURATION
            addUpdateListener {
                mProgress = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.alpha = 1f
                    (parent as? ViewGroup)?.removeView(this@ExplosionField)
                    listener.onAnimEnd()
                }
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val bitmap = mBitmap ?: return
        // Alpha falls from 255 to 0; at progress 0.5 it is 127.
        mPaint.alpha = ((1 - mProgress) * 255).toInt()
        val halfWidth = bitmap.width / 2
        val halfHeight = bitmap.height / 2
        for (quarter in 0 until 4) {
            // Quarter 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
            val column = quarter % 2
            val row = quarter / 2
            val source = Rect(column * halfWidth, row * halfHeight, (column + 1) * halfWidth, (row + 1) * halfHeight)
            // column * 2 - 1 is -1 or +1, so left pieces move left and right pieces move right. At
            // full progress each piece has moved by half the bitmap: 100 px for a 200 px wide
            // view.
            val dx = ((column * 2 - 1) * mProgress * halfWidth).toInt()
            val dy = ((row * 2 - 1) * mProgress * halfHeight).toInt()
            val target = Rect(source)
            target.offset(mBounds.left + dx, mBounds.top + dy)
            canvas.drawBitmap(bitmap, source, target, mPaint)
        }
    }

    companion object {
        private const val DURATION = 400L

        fun attach2Window(activity: Activity, listener: IExplosionAnimListener): ExplosionField {
            val root = activity.findViewById<ViewGroup>(android.R.id.content)
            val field = ExplosionField(activity, listener)
            root.addView(field, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return field
        }
    }
}
