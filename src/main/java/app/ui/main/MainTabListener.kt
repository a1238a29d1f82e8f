/*
 * Forwards tab selections from the tab layout to MainActivity.showTab; reselecting the current tab
 * does nothing.
 */
package app.ui.main

import com.pelralia.lexy.MainActivity
import com.pelralia.lexy.common.tablayout.listener.OnTabSelectListener

class MainTabListener(val activity: MainActivity) : OnTabSelectListener {
    override fun onTabSelect(position: Int) {
        activity.showTab(position)
    }

    override fun onTabReselect(position: Int) {

    }

}
