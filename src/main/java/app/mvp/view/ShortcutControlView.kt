/*
 * Control-view contract for shortcut screens, keyed by a name string.
 */
package app.mvp.view

import com.pelralia.lexy.mqtt.model.ShortcutDataBean

interface ShortcutControlView : ControlView {
    fun showShortcut(name : String)

    fun showShortcutLevel(name : String, level : Int)

    fun showShortcutFlag(name : String, flag : Boolean)

    /**
     * The isStart Boolean arrives together with the ShortcutDataBean.
     */
    fun showShortcutData(name : String, data : ShortcutDataBean, isStart : Boolean)
}
