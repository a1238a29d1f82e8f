/*
 * Renders the steps of a connection flow, each row with an optional text and an optional image.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.util.UiUtils
import com.pelralia.lexy.R
import app.common.DeviceHelper
import com.pelralia.lexy.mvp.model.bean.ConnectInfoBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AddDeviceInfoAdapter(context: Context, data: MutableList<ConnectInfoBean.DataBean.FlowListBean>) :
    SuperAdapter<ConnectInfoBean.DataBean.FlowListBean>(context, data, R.layout.item_add_device_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: ConnectInfoBean.DataBean.FlowListBean?) {
        if (holder != null && item != null) {
            val pic = holder.getView<ImageView>(R.id.infoPic)
            val text = holder.getView<TextView>(R.id.infoText)
            // Visibility is set in both branches because rows are recycled: a row reused from a
            // step that had text would otherwise keep showing it when the new step has none.
            if (item.description.isNullOrEmpty()) {
                UiUtils.setVisible(text, false)
            } else {
                UiUtils.setVisible(text, true)
                holder.setText(R.id.infoText, item.description)
            }
            // A null or empty file name hides the image and ends the bind; otherwise the image is
            // shown and loaded by name.
            if (item.imageFilename.isNullOrEmpty()) {
                UiUtils.setVisible(pic, false)
                return
            }
            UiUtils.setVisible(pic, true)
            DeviceHelper.loadImageByName(mContext, pic, item.imageFilename, 20)
        }
    }

}
