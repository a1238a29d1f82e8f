/*
 * Shows devices that can be shared, each row with a checkbox, a device image and a name. Checking
 * the box and tapping the row both go through listeners that receive this adapter, the item and
 * its position, and each row's holder is kept out of recycling.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import app.adapter.listener.ShareCheckBoxToggleListener
import app.adapter.listener.ShareCheckedChangeListener
import com.pelralia.lexy.R
import app.common.PhoneUtil
import app.image.ImageLoader
import com.pelralia.lexy.mvp.model.bean.AddShareBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AddShareAdapter(private val mContext: Context, mData: MutableList<AddShareBean.DataBean>, layoutId: Int) : SuperAdapter<AddShareBean.DataBean>(mContext, mData, layoutId) {

    /**
     * Optional callback taking an item, an Int and a Boolean; null until the caller sets it.
     */
    var onCheckChanged: ((AddShareBean.DataBean?, Int, Boolean) -> Unit)? = null

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: AddShareBean.DataBean?) {
        if (holder != null) {
            // With recycling off, a holder is not handed to another item, so its listeners and
            // checkbox state are not reused for a different row.
            holder.setIsRecyclable(false)
            val box = holder.getView<CheckBox>(R.id.checkBox)
            // A null item shows as unchecked.
            box.isChecked = item?.isCheck ?: false
            box.setOnCheckedChangeListener(ShareCheckedChangeListener(this, item, layoutPosition))
            if (item != null) {
                // Uses device when present and tslDevice otherwise, so at least one of them must
                // be non-null; the image URL is built from that device's imageName.
                item.realDevice = (item.device ?: item.tslDevice!!)
                val url = PhoneUtil.getImageUrl(item.realDevice.imageName)
                val view = holder.getView<ImageView>(R.id.deviceIv)
                ImageLoader.loadImage(mContext, url, view)
                holder.setText(R.id.deviceNameTv, item.deviceName)
                val view1 = holder.getView<LinearLayout>(R.id.contentLayout)
                view1.setOnClickListener(ShareCheckBoxToggleListener(holder, box, this, item, layoutPosition))
            }

        }
    }

    /** The devices shown; setting it replaces the adapter's list. */
    var dataList: ArrayList<AddShareBean.DataBean>
        get() = data as ArrayList<AddShareBean.DataBean>
        set(value) { data = value }
}
