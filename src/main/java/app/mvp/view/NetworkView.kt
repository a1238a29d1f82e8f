/*
 * Page contract that receives a single Boolean network state.
 */
package app.mvp.view

import app.mvp.base.PageView

interface NetworkView : PageView {
    fun setNetworkState(state : Boolean)
}
