/*
 * Binds menu-button rows with a title and a divider that is hidden on the first row. When the
 * device in UserInfo is gold, the title uses base_gold_text_color and the right arrow uses the
 * pressure_icon_arrow_right image.
 */
package com.pelralia.lexy.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.MoreInfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.util.UiUtils.setVisible
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class MoreInfoAdapter(context: Context,list: List<MoreInfoBean.BtnBean>)
    : SuperAdapter<MoreInfoBean.BtnBean>(context,list, R.layout.item_mainmenu_layout) {

    override fun onBind(holder: SuperViewHolder?,viewType: Int,layoutPosition: Int, item: MoreInfoBean.BtnBean?) {
        if (holder != null) {
            holder.findViewById<View>(R.id.view_line).setVisible(layoutPosition!=0)
            holder.setText(R.id.title_tv, item?.name)

            // Only the gold case sets the colour and the arrow image, so non-gold rows keep the
            // styling from the layout. The flag comes from UserInfo rather than from the item, so
            // every row takes the same branch.
            if (UserInfo.device.isGold){
                val textColor = mContext.resources.getColor(R.color.base_gold_text_color)
                holder.findViewById<TextView>(R.id.title_tv).setTextColor(textColor)
                holder.findViewById<ImageView>(R.id.nick_right).setImageResource(R.drawable.pressure_icon_arrow_right)
            }
        }
    }
}
