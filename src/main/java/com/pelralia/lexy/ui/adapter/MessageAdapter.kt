/*
 * Binds stored messages into rows with an icon, an unread dot, time, title, content and a checkbox
 * that appears only in editMode. Each bind wires a MessageCheckedChangeListener to the checkbox
 * and a MessageItemClickListener to the content area, each given this adapter, the item, its
 * position and the holder. checkedChangeListener and positionListener are callback slots for
 * callers to fill. selectAll sets isCheck on every entry of messages and refreshes all rows.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import app.adapter.listener.MessageCheckedChangeListener
import app.adapter.listener.MessageItemClickListener
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.MessageDB
import app.util.UiUtils.setVisible
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class MessageAdapter(mContext: Context, mData: ArrayList<MessageDB>, layoutId: Int) : SuperAdapter<MessageDB>(mContext, mData, layoutId) {

    var checkedChangeListener: ((item: MessageDB, pos: Int, check: Boolean) -> Unit)? = null

    var positionListener: ((Int) -> Unit)? = null

    var editMode: Boolean = false

    private val appContext = mContext

    var messages = mData

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: MessageDB?) {
        if (holder != null) {
            holder.setIsRecyclable(false)
            val leftTypeImage = holder.findViewById<ImageView>(R.id.typeImage)
            val checkBox = holder.findViewById<CheckBox>(R.id.cb)
            val contentLayout = holder.findViewById<RelativeLayout>(R.id.contentLayout)

            checkBox.setVisible(editMode)
            if (item != null) {
                // An opened message gets the left-rounded background and any other message gets
                // the fully rounded one. A null item throws NullPointerException, so every bound
                // entry must be non-null.
                val leftBgD = if (item.isOpen) {
                    R.drawable.round_white_15_left
                } else {
                    R.drawable.round_white_15
                }
                contentLayout.background = appContext.resources.getDrawable(leftBgD)
            } else {
                throw NullPointerException()
            }

            checkBox.setOnCheckedChangeListener(MessageCheckedChangeListener(this, item, layoutPosition, holder))

            // The unread dot shows only when isRead is 0.
            holder.findViewById<View>(R.id.roundView).setVisible(item?.isRead == 0)
            checkBox.isChecked = item?.isCheck ?: false

            when (item?.msgType) {
                MessageDB.TYPE_NORMAL -> leftTypeImage.setImageResource(R.drawable.message_icon_system_notice)
                MessageDB.TYPE_NORMAL, MessageDB.TYPE_MENU -> leftTypeImage.setImageResource(R.drawable.message_icon_system_notice)
                else -> leftTypeImage.setImageResource(R.drawable.message_icon_system_notice)
            }

            holder.setText(R.id.tv_time, item?.time)
            holder.setText(R.id.tv_title, item?.title)
            holder.setText(R.id.tv_history, item?.content)

            // Clicks on the content area go to MessageItemClickListener, which receives the same
            // checkbox, item and position as the checkbox listener.
            holder.getView<RelativeLayout>(R.id.content_layout)
                    .setOnClickListener(MessageItemClickListener(checkBox, this, item, layoutPosition, holder))
        }
    }

    fun selectAll(isSelect: Boolean) {
        for (i in messages.indices) {
            val msg = messages[i]
            msg.isCheck = isSelect
            messages[i] = msg
        }
        notifyDataSetChanged()
    }

}
