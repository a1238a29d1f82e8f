/*
 * Builds the swipe menu for rows of a ShareAdapter list. Each row gets one delete item on its
 * right side, styled from the adapter's context resources, and the left menu stays empty.
 */
package app.adapter.listener

import android.graphics.Color
import android.view.ViewGroup
import com.pelralia.lexy.R
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenu
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuItem
import com.pelralia.lexy.ui.adapter.ShareAdapter
import app.util.UiUtils

class DeleteMenuCreator(val adapter: ShareAdapter) : SwipeMenuCreator {

    /**
     * viewType is not consulted, so every row type gets the same menu.
     */
    override fun onCreateMenu(leftMenu: SwipeMenu?, rightMenu: SwipeMenu?, viewType: Int) {
        val deleteItem = SwipeMenuItem(adapter.context)
        deleteItem.setBackgroundColor(adapter.context.resources.getColor(R.color.btn_bg))
        deleteItem.setTextColor(Color.WHITE)
        // The item fills the row height and is 72 dp wide, converted to pixels for the screen
        // density.
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            .setWidth(UiUtils.dp2px(adapter.context, 72))
            .setText(adapter.context.getString(R.string.delete))
        // The !! throws NullPointerException if rightMenu is null.
        rightMenu!!.addMenuItem(deleteItem)
    }

}
