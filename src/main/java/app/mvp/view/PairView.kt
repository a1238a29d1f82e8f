/*
 * Page contract that receives pairing as two Ints, state and status.
 */
package app.mvp.view

import app.mvp.base.PageView

interface PairView : PageView {
    fun showPair(state : Int, status : Int)
}
