/*
 * Sets view margins and sizes from dimension resource ids, and reports the screen position and
 * size of views, including the last laid-out child of a RecyclerView. Both setters pass every
 * value through setMarginDimensions, which resolves it against the activity's resources. Callers
 * must therefore give resource ids or the pass-through constants. The size getters subtract left
 * from right and top from bottom, using the arrays built by the private position helpers. The
 * location getters ask the view for its on-screen coordinates.
 */
package com.prirara.funracecaractivitygames.helper

import android.app.Activity
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

class LandscapeHelper(private val activity: Activity) {


    fun setViewMargin(view:View,left:Int,top:Int,right:Int,bottom:Int){
        // The cast throws if the view's params are missing or are not MarginLayoutParams, so the
        // view's parent must give it margin-capable params.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(setMarginDimensions(left), setMarginDimensions(top), setMarginDimensions(right),
                setMarginDimensions(bottom))
        // Reassigning the params makes the view lay out again, so the new margins take effect.
        view.layoutParams = params
    }

    fun setLinearLayoutParams(gravity: Int = Gravity.CENTER, width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
                              , height: Int = ViewGroup.LayoutParams.WRAP_CONTENT):LinearLayout.LayoutParams{
        val buttonLayoutParams = LinearLayout.LayoutParams(width,height)
        buttonLayoutParams.gravity = gravity
        return buttonLayoutParams
    }

    fun setRelativeLayoutParams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT
                                , height: Int = ViewGroup.LayoutParams.WRAP_CONTENT):RelativeLayout.LayoutParams{
        val buttonLayoutParams = RelativeLayout.LayoutParams(width,height)
        return buttonLayoutParams
    }

    /**
     * Width and height default to MATCH_PARENT. A dimension id that resolves to 48.6 px is
     * truncated to 48 by toInt.
     */
    fun setWidthHeight(view: View, width: Int = ViewGroup.LayoutParams.MATCH_PARENT, height: Int = ViewGroup.LayoutParams.MATCH_PARENT){
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.width = setMarginDimensions(width)
        params.height = setMarginDimensions(height)
        view.layoutParams = params
    }

    // 0, MATCH_PARENT and WRAP_CONTENT pass through; anything else is a dimension resource id
    private fun setMarginDimensions(margin:Int):Int{
        if(margin == 0 || margin == ViewGroup.LayoutParams.MATCH_PARENT || margin == ViewGroup.LayoutParams.WRAP_CONTENT)
            return margin
        return activity.resources.getDimension(margin).toInt()
    }



    fun getLeftTopOfLastItem(recyclerView: RecyclerView):IntArray{
        val location = IntArray(2)
        // The last laid-out child, which is the last item once every item is on screen; an empty
        // list gives index -1.
        val view = recyclerView.getChildAt(recyclerView.childCount-1)
        view.getLocationOnScreen(location)
        Log.i("Rv lastItemDem = "," "+location[0]+", "+location[1])
        return location
    }

    /**
     * Returns [width, height] of the last child. For example, left 10, right 110, top 20, bottom
     * 70 gives [100, 50].
     */
    fun getWidthHeightLastItem(recyclerView: RecyclerView):IntArray{
        val location = IntArray(2)
        val itemDem = getLastItemPosition(recyclerView)
        location[0] = itemDem[1] - itemDem[0]
        location[1] = itemDem[3] - itemDem[2]
        return location
    }

    private fun getLastItemPosition(recyclerView: RecyclerView):IntArray{
        val itemPosition = IntArray(4)
        val view = recyclerView.getChildAt(recyclerView.childCount-1)
        // The order is left, right, top, bottom, and the size getters rely on it when they
        // subtract index pairs.
        itemPosition[0] = view.left
        itemPosition[1] = view.right
        itemPosition[2] = view.top
        itemPosition[3] = view.bottom
        Log.i("lastItemPosition" ,
            "${itemPosition[0]}, ${itemPosition[1]}, ${itemPosition[2]}, ${itemPosition[3]}")
        return itemPosition
    }

    fun getLeftTopOfItem(view: View):IntArray{
        val location = IntArray(2)
        // These coordinates are relative to the screen, unlike the parent-relative left and top
        // used by the size getters.
        view.getLocationOnScreen(location)
        Log.i("Rv item = "," "+location[0]+", "+location[1])
        return location
    }

    fun getWidthHeightOfItem(view: View):IntArray{
        val location = IntArray(2)
        val itemDem = getItemPosition(view)
        location[0] = itemDem[1] - itemDem[0]
        location[1] = itemDem[3] - itemDem[2]
        return location
    }

    private fun getItemPosition(view: View):IntArray{
        val itemPosition = IntArray(4)
        itemPosition[0] = view.left
        itemPosition[1] = view.right
        itemPosition[2] = view.top
        itemPosition[3] = view.bottom
        Log.i("Item Position" ,
            "${itemPosition[0]}, ${itemPosition[1]}, ${itemPosition[2]}, ${itemPosition[3]}")
        return itemPosition
    }

}
