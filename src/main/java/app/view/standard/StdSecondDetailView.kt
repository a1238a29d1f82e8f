/*
 * Extends ControlView for second-level detail: loading, enabled and empty toggles, plain messages
 * and the other menu. Properties are drawn into a View stub with its TextView title. Each toggle
 * takes a single Boolean and no deviceKey.
 */
package app.view.standard

import android.view.View
import android.widget.TextView
import app.mvp.view.ControlView
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean

interface StdSecondDetailView: ControlView {
    fun showSecondLoading(show: Boolean)
    fun setSecondEnabled(enable: Boolean)
    fun showSecondDetail(data: StdSecondDetailBean)
    fun showSecondPropertyView(data: StdProperty, stub: View, tvTitle: TextView)
    fun showOtherMenu(data: StdOtherMenu)
    fun setSecondEmpty(show: Boolean)
    fun showSecondMessage(message: String)
}
