/*
 * Lists product types, each row showing the type name above a nested three-column grid of that
 * type's products. Every bind builds a fresh GridLayoutManager and DeviceTypePicAdapter for the
 * row, so the nested grid always reflects the item being bound.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.listener.AddDeviceItemClickListener
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean.ProductBean
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean.TypeBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AddDeviceAdapter(context: Context, list: MutableList<TypeBean>) :
    SuperAdapter<TypeBean>(context, list, R.layout.item_add_device) {

    /**
     * Optional product callback, null until the caller assigns it.
     */
    var onProductClick: ((ProductBean) -> Unit)? = null

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: TypeBean?) {
        if (holder != null && item != null) {
            holder.setText(R.id.nameTv, item.productTypeName)
            val recyclerView = holder.getView<RecyclerView>(R.id.rv)
            val layout = GridLayoutManager(mContext, 3)
            // The grid adapter gets its own mutable copy of the products, and its click listener
            // receives the type, the holder and this adapter.
            val adapter = DeviceTypePicAdapter(mContext, item.products.toMutableList())
            adapter.onItemClickListener = AddDeviceItemClickListener(item, holder, this, item)
            recyclerView.layoutManager = layout
            recyclerView.adapter = adapter

        }
    }

    /** The product types shown; setting it replaces the adapter's list. */
    var typeList: List<TypeBean>
        get() = data
        set(value) { data = value }
}
