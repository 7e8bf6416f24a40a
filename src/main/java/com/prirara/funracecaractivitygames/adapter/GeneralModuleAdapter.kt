/*
 * Shows a list of carousel items followed by one app ad in a RecyclerView. The constructor appends
 * the hosting BaseActivity's ad to the given list, so the ad always sits at the last position, and
 * getItemViewType picks the holder type from that. Each bind first sets margins and sizes for the
 * manifest's orientation, then fills the holder. Carousel holders load their images, lock icon and
 * title, and in a subscribed ModuleActivity also a download, update or delete button. Every item
 * click goes out through onItemClick with the clicked view, the item and its position.
 */
package com.prirara.funracecaractivitygames.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.ModuleActivity
import com.prirara.funracecaractivitygames.callbacks.IAdClickListener
import com.prirara.funracecaractivitygames.customViews.GlideApp
import com.prirara.funracecaractivitygames.helper.LandscapeHelper
import com.prirara.funracecaractivitygames.models.AppAd
import com.prirara.funracecaractivitygames.models.CarouselModel
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.ModuleVersion
import com.prirara.funracecaractivitygames.models.ModuleVersions
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import com.prirara.funracecaractivitygames.utility.setImageFromFile
import com.prirara.funracecaractivitygames.utility.setStyle

class GeneralModuleAdapter(
        activity: Activity,
        val listener: IAdClickListener,
        list: Any,
        manifest: Manifest,
        moduleVersions: ModuleVersions?,
        callBack: (view: View, any: CarouselModel, position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mActivity: Activity = activity
    /**
     * The cast does not copy the list, so the caller's list gains the ad item from init. A list
     * that is not an ArrayList makes the cast throw ClassCastException.
     */
    var mArrayList: ArrayList<Any> = list as ArrayList<Any>
    var rootManifest: Manifest = manifest
    var mModuleVersions: ModuleVersions? = moduleVersions
    var onItemClick: ((view: View, any: CarouselModel, position: Int) -> Unit)? = callBack

    init {
        // The activity must be a BaseActivity with a non-null appAdItem, or this cast throws. Each
        // adapter built over the same list appends one more ad, so one list should back one
        // adapter.
        mArrayList.add((activity as BaseActivity).appAdItem as AppAd)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val mLayoutInflater = LayoutInflater.from(parent.context)
        // Only the two types returned by getItemViewType reach this point; any other type yields
        // null, and the !! below throws.
        val viewHolder: RecyclerView.ViewHolder? = when (viewType) {
            CAROUSEL_VIEWTYPE -> {
                val mView = mLayoutInflater.inflate(R.layout.carousel_row,
                        parent, false)
                GeneralModuleViewHolder(mView)
            }
            AD_VIEWTYPE -> {
                val mView = mLayoutInflater.inflate(R.layout.item_app_ad,
                        parent, false)
                AdViewHolder(mView, listener)
            }
            else -> null
        }

        return viewHolder!!
    }


    /**
     * This runs on every bind because holders are recycled and keep their old layout parameters. A
     * carousel row takes the portrait margins and a 150 by 150 background for any orientation
     * other than "Landscape", while the ad is resized only for exactly "Portrait".
     */
    private fun setOrientatedLayout(viewType: Int, itemView: View) {
        val landscapeHelper = LandscapeHelper(mActivity)
        val rootOrientation = rootManifest.appOrientation
        when (viewType) {
            CAROUSEL_VIEWTYPE -> {
                if (rootOrientation == "Landscape") {
                    landscapeHelper.setViewMargin(itemView, R.dimen.landscape_10, 0, R.dimen.landscape_10, 0)
                } else {
                    landscapeHelper.setViewMargin(itemView, R.dimen.portrait_05, 0, R.dimen.portrait_05, 0)
                    val imageContainer = itemView.findViewById<ImageView>(R.id.iv_background)
                    landscapeHelper.setWidthHeight(imageContainer, R.dimen.height_150, R.dimen.height_150)
                }
            }
            AD_VIEWTYPE -> {
                if (rootOrientation == "Portrait") {
                    val imageContainer = itemView.findViewById<RelativeLayout>(R.id.rlCarouselAd)
                    landscapeHelper.setWidthHeight(imageContainer, R.dimen.ad_width_portrait, R.dimen.ad_height_portrait)
                }
            }
        }


    }


    // The last item is the app ad appended in init
    override fun getItemViewType(position: Int): Int {
        // With 5 carousel items the list holds 6 entries, so position 5 is the ad and positions 0
        // to 4 are carousel rows; an empty input list leaves only the ad at position 0.
        return if (position == mArrayList.size - 1)
            AD_VIEWTYPE
        else CAROUSEL_VIEWTYPE
    }

    override fun getItemCount(): Int {
        return mArrayList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType: Int = getItemViewType(position)
        when (viewType) {
            (CAROUSEL_VIEWTYPE) -> {
                val item = viewHolder as GeneralModuleViewHolder
                setOrientatedLayout(CAROUSEL_VIEWTYPE, item.itemView)
                // Every position below the last must hold a CarouselModel, or this cast throws.
                val mArrayListItem = mArrayList[position] as CarouselModel
                item.setData(position, mArrayListItem, rootManifest, mActivity)

            }
            (AD_VIEWTYPE) -> {
                val item = viewHolder as AdViewHolder
                setOrientatedLayout(AD_VIEWTYPE, item.itemView)
                // The ad is read from the activity at bind time, not from the list entry appended
                // in init.
                item.setAd((mActivity as BaseActivity).appAdItem)

            }
        }

    }

    /**
     * The position indexes mArrayList directly, so passing the ad's last position fails the
     * CarouselModel cast.
     */
    fun invokeClick(view: View, position: Int) {
        onItemClick?.also {
            it(view, (mArrayList[position] as CarouselModel), position)
        }
    }

    inner class GeneralModuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private var ivItemBackground: ImageView = itemView.findViewById(R.id.iv_background)
        private var tvItemName: TextView = itemView.findViewById(R.id.itemTextViewTitle)

        var ivItemImage: ImageView = itemView.findViewById(R.id.itemIv)

        var ivLock: ImageView = itemView.findViewById(R.id.lock)
        var ivDownloadUpdate: ImageView = itemView.findViewById(R.id.download_update)
        var ivDeleteModule: ImageView = itemView.findViewById(R.id.delete_module)

        fun setData(pos: Int, mArrayListItem: CarouselModel, rootManifest: Manifest, mActivity: Activity) {
            // Any exception while binding is only logged, so the holder may be left partly filled
            // from this item and partly from an earlier one.
            try {
                ivItemImage.setImageFromFile(mArrayListItem.imagePath)
                ivItemBackground.setImageFromFile(mArrayListItem.backgroundImage, false)


                // The lock icon appears only for an item with a lockedGroupId while the
                // "is_item_purchased" flag is false; every other case clears the view so a
                // recycled holder drops an old lock.
                if (mArrayListItem.lockedGroupId != null) {
                    if (!(SharedPrefManager.getInstance(mActivity).getBooleanByKey("is_item_purchased")))
                        ivLock.setImageFromFile(mActivity.filesDir.absolutePath + "/Assets/lock-icon.png")
                        else
                        GlideApp.with(mActivity).clear(ivLock)
                }
                else GlideApp.with(mActivity).clear(ivLock)


               if (mActivity is BaseActivity && mActivity.isSubscribeApp())
                    tvItemName.setStyle(mArrayListItem.itemText, rootManifest.style.titleStyle, true)
               else tvItemName.setStyle(mArrayListItem.itemText, rootManifest.style.titleStyle)

               // An empty title hides the name; a title shows it again on a recycled holder.
               if (mArrayListItem.itemText == null || mArrayListItem.itemText.isEmpty()) {
                   tvItemName.visibility = View.GONE
                   // The empty listener replaces any title listener left on a recycled holder by
                   // an earlier item.
                   tvItemName.setOnClickListener { }
               }
               else {
                    tvItemName.visibility = View.VISIBLE
                    tvItemName.setOnClickListener {
                        // The item is fetched by adapterPosition when the click happens, and
                        // position here is the holder's own property, also read at click time, not
                        // the pos argument.
                        onItemClick?.also { it(itemView, (mArrayList[adapterPosition] as CarouselModel), position) }
                    }

               }


                ivItemImage.setOnClickListener {
                    onItemClick?.also { it(itemView, (mArrayList[adapterPosition] as CarouselModel), position) }
                }

                // Outside a subscribed ModuleActivity this bind leaves the delete button's image
                // and listener unchanged.
                if(mActivity is ModuleActivity && mActivity.isSubscribeApp())
                {
                    ivDeleteModule.setImageFromFile(mActivity.fileDirectoryPath() + "Assets/cross.png")
                    ivDeleteModule.setOnClickListener {
                        onItemClick?.also { it(ivDeleteModule, (mArrayList[adapterPosition] as CarouselModel), position) }
                    }
                }

                // Versions are looked up by the same position as the carousel item, so the version
                // list must follow the carousel order; past a shorter list there is no version.
                val moduleVersionItem: ModuleVersion? = mModuleVersions?.moduleVersions?.getOrNull(pos)
                // Both the update lookup and the button states depend on the version found for
                // this position.
                checkForUpdateButton(moduleVersionItem, mArrayListItem, mActivity)


            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * A subscribed ModuleActivity gets one of three states: without the module file, a
         * download icon with delete hidden; with an available update, an update icon with delete
         * hidden; otherwise no download button and no listener, with delete shown only for a
         * deletable item.
         */
        private fun checkForUpdateButton(moduleVersionItem: ModuleVersion?, carouselItem: CarouselModel, activity: Activity) {
            if(activity is ModuleActivity && activity.isSubscribeApp()){
                ivDownloadUpdate.visibility = View.VISIBLE
                ivDownloadUpdate.setOnClickListener {
                    if(onItemClick != null)
                    {
                        onItemClick?.invoke(itemView, (mArrayList[adapterPosition] as CarouselModel), position)
                    }
                }
                // Clearing first cancels any image load still pending from the holder's previous
                // item, before the new icon is chosen.
                GlideApp.with(activity).clear(ivDownloadUpdate)
                ivItemBackground.setImageFromFile(carouselItem.backgroundImage, false)
                val fileExist = activity.checkIfModuleFileExists(carouselItem.moduleId)

                if (!fileExist) {
                    ivDeleteModule.visibility = View.GONE
                    ivDownloadUpdate.setImageFromFile(activity.fileDirectoryPath() + "Assets/download.png")
                } else if ((activity.isModuleUpdateAvailable(moduleVersionItem, carouselItem)))
                {
                    ivDeleteModule.visibility = View.GONE
                     ivDownloadUpdate.setImageFromFile(activity.fileDirectoryPath() + "Assets/update.png")
                }
                else
                {
                    if(carouselItem.isDeletable)
                    ivDeleteModule.visibility = View.VISIBLE
                    else ivDeleteModule.visibility = View.GONE
                    ivDownloadUpdate.visibility = View.GONE
                    // Removing the listener stops a hidden button from keeping a click handler
                    // from an earlier bind.
                    ivDownloadUpdate.setOnClickListener(null)

                    GlideApp.with(activity).clear(ivDownloadUpdate)
                    ivItemBackground.setImageFromFile(carouselItem.backgroundImage, false)
                }
            }
            }

        override fun onClick(v: View) {

        }
    }

    companion object {
        /**
         * The two values only need to differ; getItemViewType and onCreateViewHolder both compare
         * against them.
         */
        private const val CAROUSEL_VIEWTYPE = 1
        private const val AD_VIEWTYPE = 2
    }
}
