/*
 * Lists users, each as an expandable row holding its own swipeable device list. onBind restores
 * each row's expanded state from expandedStates, then installs a fresh expand listener and title
 * click handler for that position. It also gives the nested SwipeRecyclerView a delete-menu
 * creator, a menu click listener that carries the row's user, and a DeviceAdapter over that user's
 * devices. All three callback properties share one stored function.
 */
package com.pelralia.lexy.ui.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.listener.ArrowAnimatorListener
import app.adapter.listener.DeleteMenuCreator
import app.adapter.listener.ExpandToggleClickListener
import app.adapter.listener.ShareMenuClickListener
import app.common.PhoneUtil
import app.image.ImageLoader
import com.github.aakira.expandablelayout.ExpandableLinearLayout
import com.pelralia.lexy.R
import com.pelralia.lexy.common.swipe.recyclerview.SwipeRecyclerView
import com.pelralia.lexy.mvp.model.bean.ShareBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One row per user (nickname and account) with an expandable list of the devices shared with or
 * by that user; swiping a device offers delete, reported through [onDeviceMenuClick].
 */
class ShareAdapter(context: Context, list: ArrayList<ShareBean>, layoutId: Int) :
    SuperAdapter<ShareBean>(context, list, layoutId) {

    /** (user, device, menu index) of a swipe-menu click. */
    var onDeviceMenuClick: ((ShareBean?, ShareBean.DeviceBean?, Int) -> Unit)? = null

    /** The same callback under the names the share and receive tabs use. */
    var onDeleteClick: ((ShareBean?, ShareBean.DeviceBean?, Int) -> Unit)?
        get() = onDeviceMenuClick
        set(value) { onDeviceMenuClick = value }

    /**
     * Another name for onDeviceMenuClick; setting any of the three replaces the callback for all
     * of them.
     */
    var deleteCallback: ((ShareBean?, ShareBean.DeviceBean?, Int) -> Unit)?
        get() = onDeviceMenuClick
        set(value) { onDeviceMenuClick = value }

    /** Expanded state by row position, kept across rebinds. */
    val expandedStates = SparseBooleanArray()

    /**
     * Builds a 300 ms animator that rotates target from the angle from to the angle to.
     */
    fun createArrowAnimator(target: View, from: Float, to: Float): ObjectAnimator {
        return ObjectAnimator.ofFloat(target, "rotation", from, to).setDuration(300)
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: ShareBean?) {
        if (holder == null || item == null) return
        holder.setText(R.id.nickNameTv, item.nickName)
        holder.setText(R.id.userNameTv, item.userName)
        val lineView = holder.findViewById<View>(R.id.lineView)
        val expandLayout = holder.getView<ExpandableLinearLayout>(R.id.expandLayout)
        // A position that was never stored reads as false, so rows start collapsed. The state is
        // keyed by position rather than by user.
        val expanded = expandedStates.get(layoutPosition, false)
        if (expanded) expandLayout.expand() else expandLayout.collapse()
        // An expanded row shows the arrow at 0°, and a collapsed row at 180°.
        holder.getView<View>(R.id.arrowIv).rotation = if (expanded) 0F else 180F
        lineView?.visibility = if (expanded) View.VISIBLE else View.GONE
        // The listener and the click handler are created anew on each bind with this row's
        // position, so a recycled view acts on its new row.
        expandLayout.setListener(ArrowAnimatorListener(this, layoutPosition, holder, lineView))
        holder.getView<View>(R.id.titleLayout)
            .setOnClickListener(ExpandToggleClickListener(expandLayout, this, layoutPosition, holder, lineView))

        val deviceRv = holder.getView<SwipeRecyclerView>(R.id.deviceRv)
        // A single creator instance is shared by the swipe menu and the menu click listener, and
        // the listener also receives this row's user.
        val creator = DeleteMenuCreator(this)
        deviceRv.setSwipeMenuCreator(creator)
        deviceRv.setOnItemMenuClickListener(ShareMenuClickListener(this, creator, item))
        // A new layout manager and adapter are set on every bind, so the device list is rebuilt
        // each time the row is rebound.
        deviceRv.layoutManager = LinearLayoutManager(mContext)
        deviceRv.adapter = DeviceAdapter(mContext, item.deviceList)
    }

    /** Devices of one user: picture, name and the time of the share. */
    class DeviceAdapter(context: Context, list: List<ShareBean.DeviceBean>) :
        SuperAdapter<ShareBean.DeviceBean>(context, list, R.layout.item_share_device_layout) {

        /**
         * One formatter per DeviceAdapter, using the device's default locale and time zone.
         */
        private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: ShareBean.DeviceBean?) {
            if (holder == null || item == null) return
            holder.setText(R.id.deviceNameTv, item.deviceName)
            // time is read as epoch milliseconds and shown as year-month-day hours:minutes.
            holder.setText(R.id.timeTv, format.format(Date(item.time)))
            // The image URL is built from imageName by PhoneUtil.
            ImageLoader.loadImage(mContext, PhoneUtil.getImageUrl(item.imageName), holder.getView<ImageView>(R.id.deviceIv))
        }
    }
}
