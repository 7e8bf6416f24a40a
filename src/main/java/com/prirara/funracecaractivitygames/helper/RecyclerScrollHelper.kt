/*
 * Manages a scroll-down arrow for a grid RecyclerView, showing it only while items remain past the
 * last visible one. Construction schedules a task 300 ms later. That task sets the first
 * visibility, makes each arrow tap scroll one row past the last visible item, and re-checks
 * visibility on every scroll. The layout manager must be a GridLayoutManager, and the adapter must
 * be set before the checks run.
 */
package com.prirara.funracecaractivitygames.helper

import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class RecyclerScrollHelper(recycler:RecyclerView, scrollButton: ImageView) {

    private var recyclerView:RecyclerView
    private var scrollBtnImageView:ImageView
    private var scrollItem = 0

    init{
        recyclerView = recycler
        scrollBtnImageView = scrollButton
        scrollFunctionality()
    }

    private fun scrollFunctionality() {
        // The cast throws during construction if the layout manager is not a GridLayoutManager.
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager

        // Wait for the first layout pass before checking the visible items
        Handler().postDelayed(object : Runnable {
            override fun run() {
                arrowVisibility(gridLayoutManager)
                scrollBtnImageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        scrollItem = gridLayoutManager.findLastVisibleItemPosition()
                        // Adding spanCount targets the next row. For example, last visible 11 with
                        // 3 columns scrolls to position 14.
                        recyclerView.smoothScrollToPosition(scrollItem + gridLayoutManager.spanCount)
                        arrowVisibility(gridLayoutManager)
                    }
                })

                // The check right after smoothScrollToPosition runs before the list moves, so this
                // listener updates the arrow once scrolling happens, whether from taps or drags.
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        arrowVisibility(gridLayoutManager)
                    }
                })
            }
        },300)

    }

    internal fun arrowVisibility(gridLayoutManager: GridLayoutManager) {
        val lastVisible = gridLayoutManager.findLastVisibleItemPosition()
        // True while items remain after the last visible one.
        val hasItemsBelow = lastVisible < recyclerView.adapter!!.itemCount - 1

        // NO_POSITION means no item is laid out yet, so the arrow stays hidden.
        scrollBtnImageView.visibility = if (hasItemsBelow && gridLayoutManager.findLastVisibleItemPosition() != RecyclerView.NO_POSITION)
            View.VISIBLE
        else
            View.GONE

        Log.i( "last item", gridLayoutManager.findLastVisibleItemPosition().toString())

    }
}
