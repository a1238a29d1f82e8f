package app.view.standard

import android.view.View
import app.mvp.view.ControlView
import com.pelralia.lexy.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty

/**
 * More-detail contract; properties are drawn into stubs by index.
 */
interface StdMoreDetailView: ControlView {
    fun showMoreDetail(data: StdMoreDetailBean)
    fun showMorePropertyAt(data: StdProperty, stub: View, index: Int)

    fun showMoreText(deviceKey: String, text: String)
    fun showMoreSubtext(deviceKey: String, subtext: String)
    fun setMoreEnabled(deviceKey: String, enable: Boolean)
    /**
     * Plain messages and errors come through separate callbacks.
     */
    fun showMoreMessage(message: String)
    fun showMoreError(message: String)
}
