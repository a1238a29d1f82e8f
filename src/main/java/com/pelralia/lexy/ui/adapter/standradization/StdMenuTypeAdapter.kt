/*
 * Binds menu info entries into the favorite-menu row layout and fills only the image and the dish
 * name. Other views in that layout are not set here.
 */
package com.pelralia.lexy.ui.adapter.standradization

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean

import app.common.DeviceHelper

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdMenuTypeAdapter(private val context: Context,
                         list: MutableList<MenuInfoBean.Datas>) : SuperAdapter<MenuInfoBean.Datas>(context, list, R.layout.item_std_favorite_menu_list_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: MenuInfoBean.Datas?) {
        holder?.apply {
            val mIconIv = findViewById<ImageView>(R.id.iv_type)
            item?.apply {
                // The image is looked up by imageName through DeviceHelper.loadMenuImage.
                DeviceHelper.loadMenuImage(context, mIconIv, imageName, "", 13)
                findViewById<TextView>(R.id.dishNameTv).text = item.name

            }
        }
    }

}
