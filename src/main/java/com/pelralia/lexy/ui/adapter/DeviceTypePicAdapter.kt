package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean.ProductBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DeviceTypePicAdapter(context: Context, data: MutableList<ProductBean>) :
    SuperAdapter<ProductBean>(context, data, R.layout.item_device_type_pic) {
    /**
     * Products whose showType is 1 are left unbound, so a recycled holder keeps the views from its
     * last item.
     */
    override fun onBind(vh: SuperViewHolder?, viewType: Int, layoutPosition: Int, datas: ProductBean?) {
        if (vh != null && datas != null) {
            if (datas.showType != 1) {
                vh.setText(R.id.deviceNameTv, datas.model)
                var image = vh.findViewById<ImageView>(R.id.deviceTypeIv)
                DeviceHelper.loadMenuImage(context, image, datas.image, "", 0)
            }
        }
    }
}
