/*
 * Page contract for a third-party account screen that receives ThirdAccountInfo and several
 * Boolean-plus-Int setters.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.ThirdAccountInfo

interface ThirdAccountView : PageView {
    fun showThirdAccount(info : ThirdAccountInfo)

    /**
     * The Boolean here is isWifi, while the mode and option setters take isCallback.
     */
    fun setThirdAccountState(isWifi : Boolean, state : Int)

    fun setThirdAccountMode(isCallback : Boolean, mode : Int)

    fun setThirdAccountOption(isCallback: Boolean, option : Int)

    /**
     * Enabled and visible flags apply to the whole screen.
     */
    fun setThirdAccountEnabled(enabled: Boolean)

    fun setThirdAccountVisible(isVisible: Boolean)
}
