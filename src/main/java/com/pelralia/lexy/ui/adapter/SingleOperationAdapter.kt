/*
 * Binds the function rows of the single-device screen, loading each function's activeImage as its
 * icon and showing its name and description. dataList lets callers read or swap the list the
 * adapter draws from.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Function rows of the single-device screen (custom cooking, timer, recipes, collection, ...):
 * icon, name and description.
 */
class SingleOperationAdapter(private val mContext: Context, mDatas: MutableList<DeviceInfoBean.FunctionBean>) :
    SuperAdapter<DeviceInfoBean.FunctionBean>(mContext, mDatas, R.layout.item_single_operation_layout) {

    /**
     * Both getter and setter go straight to SuperAdapter's mData.
     */
    var dataList: List<DeviceInfoBean.FunctionBean>
        get() = mData
        set(value) {
            mData = value
        }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: DeviceInfoBean.FunctionBean?) {
        if (holder != null && item != null) {
            // The icon is the function's activeImage, loaded through DeviceHelper with the context
            // passed to the constructor.
            DeviceHelper.loadImage(mContext, holder.getView<ImageView>(R.id.typePic), item.activeImage, "", 0)
            holder.setText(R.id.type_name, item.name)
            holder.setText(R.id.type_detail, item.desc)
        }
    }
}
