/*
 * Control-view contract that receives a cook menu and the CookStartResultBean for a named item.
 */
package app.mvp.view

import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mvp.model.bean.MenuListInfoBean

interface CookStartView : ControlView {
    fun showCookMenu(menu : MenuListInfoBean)

    fun showCookStartResult(name : String, bean : CookStartResultBean )
}
