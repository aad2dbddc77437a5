/*
 * Shows share channels as icons in a RecyclerView and reports which channel the user tapped. The
 * item layout, view ids and icon drawables are resolved through RUtil from name strings at run
 * time. Each bind installs a fresh SafeClickListener that reads the listener field at click time,
 * so setListener works whether it is called before or after items are bound.
 */
package com.calvero.client.ui.share

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.calvero.client.api.utils.RUtil
import com.calvero.common.ui.SafeClickListener

/**
 * The channel list is read by position on every bind and its size is the item count, so changing
 * it requires notifying the adapter.
 */
class ShareAdapter(
    private val mActivity: Activity,
    private val mChannels: List<ShareChannel>
) : RecyclerView.Adapter<ShareAdapter.MyViewHolder>() {

    interface OnChannelSelectedListener {
        fun onChannelSelected(channelId: String)
    }

    /**
     * Null until setListener is called; taps made before then are dropped.
     */
    private var listener: OnChannelSelectedListener? = null

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val dataItem = mChannels[position]
        val iconName = dataItem.iconName
        // An empty iconName clears the drawable a recycled holder showed before.
        if (iconName.isNotEmpty()) {
            val iconId = RUtil.getDrawableId(mActivity, iconName)
            holder.icon.setImageResource(iconId)
        } else {
            holder.icon.setImageDrawable(null)
        }
        // Setting a new click handler on each bind ties a recycled container to the channel now at
        // this position, captured in dataItem, instead of the one it showed before.
        holder.container.setOnClickListener(object : SafeClickListener() {
            override fun onDebouncedClick(clickView: View?) {
                listener?.onChannelSelected(dataItem.channelId)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val layoutId = RUtil.getLayoutId(mActivity, "nt_share_channel_item")
        val view = LayoutInflater.from(mActivity).inflate(layoutId, parent, false)
        return MyViewHolder(view, mActivity)
    }

    override fun getItemCount(): Int {
        return mChannels.size
    }

    fun setListener(listener: OnChannelSelectedListener) {
        this.listener = listener
    }

    /**
     * Finds the container and icon once per holder so binds reuse them; both are non-null
     * properties, so the inflated layout has to contain both ids.
     */
    class MyViewHolder(itemView: View, activity: Activity) : RecyclerView.ViewHolder(itemView) {
        val container: ViewGroup
        val icon: ImageView

        init {
            val containerId = RUtil.getViewId(activity, "nt_share_channel_ll")
            this.container = itemView.findViewById(containerId)
            val iconId = RUtil.getViewId(activity, "nt_share_channel_icon")
            this.icon = itemView.findViewById(iconId)
        }
    }
}
