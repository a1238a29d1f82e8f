/*
 * On a swipe-menu tap, closes the menu, then reports the share bean, the device at the tapped
 * position in its deviceList and the constant 1 to onDeviceMenuClick.
 */
package app.adapter.listener

import com.pelralia.lexy.common.swipe.recyclerview.OnItemMenuClickListener
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuBridge
import com.pelralia.lexy.common.swipe.recyclerview.SwipeMenuCreator
import com.pelralia.lexy.mvp.model.bean.ShareBean
import com.pelralia.lexy.ui.adapter.ShareAdapter

/**
 * Menu click listener for share list items.
 */
class ShareMenuClickListener(
    private val adapter: ShareAdapter,
    private val creator: SwipeMenuCreator,
    private val bean: ShareBean?
) : OnItemMenuClickListener {
    override fun onItemClick(menuBridge: SwipeMenuBridge, position: Int) {
        menuBridge.closeMenu()
        menuBridge.direction
        menuBridge.position

        // A null bean or deviceList passes null; an out-of-range position throws.
        adapter.onDeviceMenuClick?.invoke(bean, bean?.deviceList?.get(position), 1)
    }
}
