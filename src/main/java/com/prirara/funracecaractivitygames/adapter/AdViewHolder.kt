package com.prirara.funracecaractivitygames.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.callbacks.IAdClickListener
import com.prirara.funracecaractivitygames.models.AppAd
import com.prirara.funracecaractivitygames.utility.setAdImageFromUrl

class AdViewHolder(itemView: View, val listener: IAdClickListener): RecyclerView.ViewHolder(itemView) {
    var appAd: AppAd? = null
    var rlCarouselAd: RelativeLayout = itemView.findViewById(R.id.rlCarouselAd)
    var ivAd: ImageView = itemView.findViewById(R.id.ivAd)
    var tvAdsByTLA: TextView = itemView.findViewById(R.id.tvAdsByTLA)

    fun setAd(appAd: AppAd?) {
        this.appAd = appAd
        // An empty listener makes the label consume taps so they do not fall through to views
        // beneath it.
        tvAdsByTLA.setOnClickListener {
        }
        // The ad click is wired only after the image loads successfully, so an ad with no image
        // cannot be tapped, and a recycled holder drops the previous ad's click.
        ivAd.setOnClickListener(null)
        ivAd.setAdImageFromUrl(appAd?.imagelink) {
            if (it) {
                ivAd.setOnClickListener {
                    // Throws if the ad has no url once its image has loaded.
                    listener.onAdClick(appAd?.url!!)
                }
            }
        }
    }
}
