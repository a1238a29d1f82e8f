/*
 * Binds one shortcut per row of item_shortcut_layout, loading the picture by imageName through
 * DeviceHelper and setting the name. The datas property reads and writes the adapter's data.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.ShortcutBean

import app.common.DeviceHelper

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * 快捷菜单列表：each row shows the recipe picture and its name.
 */
class ShortcutAdapter(private val context: Context,
                      list: MutableList<ShortcutBean.DatasBean>) : SuperAdapter<ShortcutBean.DatasBean>(context, list, R.layout.item_shortcut_layout) {

    /**
     * The shown shortcuts; setting it replaces the whole list (the caller then notifies).
     */
    var datas: List<ShortcutBean.DatasBean>
        get() = data
        set(value) {
            // Assigns the adapter's data directly. Nothing is notified here.
            data = value
        }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: ShortcutBean.DatasBean?) {
        // A null holder or item binds nothing.
        holder?.apply {
            item?.apply {
                // Uses the context captured by the constructor for loading the image.
                DeviceHelper.loadMenuImage(context, findViewById<ImageView>(R.id.shortcutIv), imageName)
                findViewById<TextView>(R.id.shortcutNameTv).text = name
            }
        }
    }

}
