/*
 * A PageView with one callback that sets its shown power state.
 */
package app.view.cook

import app.mvp.base.PageView

interface PowerStateView: PageView {
    fun setPowerOn(on: Boolean)
}
