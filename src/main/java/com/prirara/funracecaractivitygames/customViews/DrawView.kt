/*
 * Lets the user drag straight lines across a view and keeps only the lines an IDrawViewListener
 * accepts. A touch-down starts a LineModel. Its view-local coordinates are used for drawing, and
 * its raw screen coordinates go to the listener. On touch-down, isValidItem decides whether the
 * line is shown while it is being dragged. On release, the listener gets setItemsToValidate, then
 * isValidItem, then isValidPath. An accepted line is added to mPathList, which onDraw repaints in
 * white on every pass. Without a listener, nothing is shown or kept.
 */
package com.prirara.funracecaractivitygames.customViews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.prirara.funracecaractivitygames.models.LineModel
import com.prirara.funracecaractivitygames.utility.AppUtility

class DrawView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Accepted lines, appended on ACTION_UP and redrawn in order on every onDraw.
     */
    private val mPathList = mutableListOf<LineModel>()
    var mPathValidator: IDrawViewListener? = null
    /**
     * Set true on ACTION_DOWN only when isValidItem returns a pair with at least one non-null
     * view. It is cleared on up and cancel.
     */
    var isToDrawLine: Boolean = false
    private var mCurrentLine: LineModel? = null
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL_AND_STROKE
        strokeJoin = Paint.Join.BEVEL
        strokeCap = Paint.Cap.BUTT
        isDither = true
        strokeWidth = if (AppUtility().isMobileOfBottomSoftKeys(context)) 14F else 8F
        isAntiAlias = true
        color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        mPathList.forEach { pathInfo ->
            drawLine(canvas, pathInfo)
        }

        // The line in progress is drawn last, on top of the accepted ones, and only while its
        // touch-down hit an item.
        if (mCurrentLine != null && isToDrawLine)
            drawLine(canvas, mCurrentLine!!)
    }

    private fun drawLine(canvas: Canvas, pathInfo: LineModel) {
        canvas.drawLine(
            pathInfo.startX,
            pathInfo.startY,
            pathInfo.endX,
            pathInfo.endY,
            mPaint
        )
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Creates the line if none exists, so a move or up that arrives without a prior down still
        // has an object to write into. Up and cancel reset it to null.
        if (mCurrentLine == null)
            mCurrentLine = LineModel()

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mCurrentLine?.startX = event.x
                mCurrentLine?.startY = event.y
                mCurrentLine?.endX = event.x
                mCurrentLine?.endY = event.y
                // Only the start raw coordinates are set here. End raw values are filled on move
                // and up, so isValidItem at touch-down sees a zero-length line.
                mCurrentLine?.startRawX = event.rawX
                mCurrentLine?.startRawY = event.rawY

                val itemsToValidate = mPathValidator?.isValidItem(mCurrentLine!!)
                this.isToDrawLine =
                    itemsToValidate?.first != null || itemsToValidate?.second != null
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                mCurrentLine?.endX = event.x
                mCurrentLine?.endY = event.y
                mCurrentLine?.endRawX = event.rawX
                mCurrentLine?.endRawY = event.rawY
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                mCurrentLine?.endX = event.x
                mCurrentLine?.endY = event.y
                mCurrentLine?.endRawX = event.rawX
                mCurrentLine?.endRawY = event.rawY
                this.isToDrawLine = false

                // setItemsToValidate runs before isValidItem and isValidPath so the listener can
                // check the finished line. The line is kept only if an item is hit and isValidPath
                // returns true; a null result counts as false.
                mPathValidator?.setItemsToValidate(mCurrentLine!!)

                // The line is kept only when it touches an item and the validator accepts the path
                val itemsToValidate = mPathValidator?.isValidItem(mCurrentLine!!)
                if (itemsToValidate?.first != null || itemsToValidate?.second != null) {
                    val isValidPath = mPathValidator?.isValidPath()
                    if (isValidPath == true)
                        mPathList.add(mCurrentLine!!)
                }

                mCurrentLine = null
                invalidate()
            }
            MotionEvent.ACTION_CANCEL -> {
                // A gesture taken over by a parent leaves no line behind.
                this.isToDrawLine = false
                mCurrentLine = null
                invalidate()
            }
        }
        // Returning true claims every gesture, so this view keeps receiving the move and up events
        // that follow a down.
        return true
    }

    /**
     * In isValidItem, a pair with either view non-null counts as a hit; a null pair, or two nulls,
     * means no hit.
     */
    interface IDrawViewListener {
        fun isValidItem(item: LineModel): Pair<View?, View?>?

        fun setItemsToValidate(item: LineModel)

        fun isValidPath(): Boolean
    }
}
