/*
 * Binds each menu category's image and name. The image is loaded through DeviceHelper from the
 * item's imageName and given a shadow background, and both calls pass 13. A null item leaves the
 * image and name unset.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import app.common.DeviceHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class MenuTypeAdapter(mContext: Context, list: List<MenuInfoBean.Datas>)
    : SuperAdapter<MenuInfoBean.Datas>(mContext, list, R.layout.item_menu_type_layout){

    private val appContext = mContext

    override fun onBind(holder: SuperViewHolder?,viewType: Int,layoutPosition: Int, item: MenuInfoBean.Datas?) {
        if (holder != null) {
            val typeImageView =  holder.findViewById<ImageView>(R.id.typeImage)
            item?.apply {
                DeviceHelper.loadMenuImage(appContext, typeImageView, imageName, "", 13, true)
                DeviceHelper.applyShadowBackground(13, appContext, typeImageView)
                holder.setText(R.id.typeNameText, name)
            }
        }
    }

}
