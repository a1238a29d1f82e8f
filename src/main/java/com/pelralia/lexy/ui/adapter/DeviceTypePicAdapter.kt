/*
 * Lists product entries by model name, loading each product image except on title rows.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean.ProductBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DeviceTypePicAdapter(context: Context, data: MutableList<ProductBean>) :
    SuperAdapter<ProductBean>(context, data, R.layout.item_device_type_pic) {
    /**
     * Products whose showType is 1 are title rows: they show their name and no image.
     */
    override fun onBind(vh: SuperViewHolder?, viewType: Int, layoutPosition: Int, datas: ProductBean?) {
        if (vh != null && datas != null) {
            vh.setText(R.id.deviceNameTv, datas.model)
            // Visibility is set on every bind, both ways, so a reused row that last showed a title
            // row gets its image back.
            vh.setVisibility(R.id.deviceTypeIv, if (datas.showType != 1) View.VISIBLE else View.GONE)
            if (datas.showType != 1) {
                var image = vh.findViewById<ImageView>(R.id.deviceTypeIv)
                // The image field is loaded with an empty second argument and no corner radius.
                DeviceHelper.loadMenuImage(context, image, datas.image, "", 0)
            }
        }
    }
}
