/*
 * Drives a home feed list in which position 0 is a banner and later positions map into mData
 * shifted by bannerItemSize. getItemCount, getItemViewType and bindData all use the same index
 * rule, so the first bannerItemSize entries belong to the banner and the rows follow them. Entries
 * of type "textHeader" become header rows. All other entries become content rows with a cover,
 * avatar, title, tags, duration and category.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.pelralia.lexy.R
import com.pelralia.lexy.common.recyclerView.ViewHolder
import com.pelralia.lexy.common.recyclerView.adapter.CommonAdapter
import com.pelralia.lexy.mvp.model.bean.HomeBean
import com.bumptech.glide.Glide

class HomeAdapter(context: Context, data: ArrayList<HomeBean.Issue.Item>) : CommonAdapter<HomeBean.Issue.Item>(context, data, -1) {
    /**
     * Every index calculation reads this value, so changing it shifts which mData entry each row
     * shows.
     */
    var bannerItemSize: Int = 0

    fun inflateView(layoutId: Int, parent: ViewGroup): View {
        val view = mInflater?.inflate(layoutId, parent, false)
        return view ?: View(parent.context)
    }

    override fun bindData(holder: ViewHolder, data: HomeBean.Issue.Item, position: Int) {
        when (getItemViewType(position)) {
            TYPE_ITEM -> {
                // With bannerItemSize 5, position 1 reads mData[5], the first entry after those
                // used by the banner.
                val itemData = mData[position + bannerItemSize - 1] as HomeBean.Issue.Item
                val bean = itemData.data

                val coverFeed = bean?.cover?.feed
                var icon = bean?.author?.icon
                // The author's icon is preferred, and the provider's icon is used only when the
                // author's is null or empty.
                if (icon.isNullOrEmpty()) {
                    icon = bean?.provider?.icon
                }
                Glide.with(mContext).load(coverFeed).into(holder.getView(R.id.iv_cover_feed))
                if (icon.isNullOrEmpty()) {
                    Glide.with(mContext)
                } else {
                    Glide.with(mContext).load(icon).into(holder.getView(R.id.iv_avatar))
                }

                holder.setText(R.id.tv_title, bean?.title ?: "")

                // The tag text starts with "#" and joins at most the first four tag names, each
                // followed by a slash.
                var tagName = "#"
                bean?.tags?.take(4)?.forEach {
                    tagName += ("${it.name}/")
                }
                // The duration in seconds is split into minutes and seconds, each zero-padded
                // below 10. For example, 125 gives 02' 05'' and 754 gives 12' 34''.
                val minute = bean?.duration!!.toLong() / 60
                val seconds = bean.duration.toLong() % 60
                val duration = when {
                    minute <= 9 -> when {
                        seconds <= 9 -> "0$minute' 0$seconds''"
                        else -> "0$minute' $seconds''"
                    }
                    else -> when {
                        seconds <= 9 -> "$minute' 0$seconds''"
                        else -> "$minute' $seconds''"
                    }
                }
                tagName += duration
                holder.setText(R.id.tv_tag, tagName)

                holder.setText(R.id.tv_category, "#" + bean.category)

                holder.setOnItemClickListener {
                }
            }
            TYPE_HEADER -> {
                val itemHeader = mData[position + bannerItemSize - 1] as HomeBean.Issue.Item
                val bean = itemHeader.data
                holder.setText(R.id.tvHeader, bean?.text ?: "")
            }
            else -> {
            }
        }
    }

    /**
     * The count is one banner row plus one row per entry beyond bannerItemSize. For example, 8
     * entries with bannerItemSize 5 give 4 rows. A non-empty list no longer than bannerItemSize
     * gives only the banner row, and an empty list gives none.
     */
    override fun getItemCount(): Int = if (mData.size > bannerItemSize) mData.size - bannerItemSize + 1 else if (mData.isNotEmpty()) 1 else 0

    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> HomeAdapter.TYPE_BANNER
        else -> {
            val item = mData[position + bannerItemSize - 1] as HomeBean.Issue.Item
            if (item.type == "textHeader") HomeAdapter.TYPE_HEADER else HomeAdapter.TYPE_ITEM
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
        TYPE_BANNER -> ViewHolder(inflateView(R.layout.item_home_banner, parent))
        TYPE_HEADER -> ViewHolder(inflateView(R.layout.item_home_header, parent))
        else -> ViewHolder(inflateView(R.layout.item_home_content, parent))
    }

    companion object {
        const val TYPE_BANNER = 1
        const val TYPE_HEADER = 2
        const val TYPE_ITEM = 3
    }
}
