package app.view.standard

import android.view.View
import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty

/**
 * More-detail contract; properties are drawn into stubs by index.
 */
interface StdMoreDetailView: PageView {
    fun showMoreDetail(data: StdMoreDetailBean)
    fun showMorePropertyAt(data: StdProperty, stub: View, index: Int)

    /**
     * Firmware versions: the ones on the device come per mac, the newest ones from the server.
     */
    fun onDeviceVersion(mac: String, version: String)
    fun onLatestMcuVersion(version: String)
    fun onLatestDtuVersion(version: String)
    fun onLatestDtuVersionOf(mac: String, version: String)
    fun onSendResult(mac: String, success: Boolean)

    /**
     * Online state of the device (isColl) and its work state (status, action).
     */
    fun setCollectionLoading(mac: String, isColl: Boolean)
    fun setNetworkState(mac: String, status: Int, action: Int)
}
