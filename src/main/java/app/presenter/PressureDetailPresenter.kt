/*
 * Feeds a pressure view from device callbacks and device info held by SingleDeviceDetailModel.
 * Property results, online changes and status messages arrive through overridden callbacks and are
 * forwarded to the view keyed by id or mac. Both "report" and "queryAck" messages are parsed with
 * Gson and update the run-mode value before the full info is shown. getDeviceInfo prefers the
 * model's stored JSON and otherwise fetches it. queryState's request is answered later through
 * onStatusMessage.
 */
package app.presenter

import android.content.Context
import app.mvp.view.PressureView
import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.single.SingleDeviceDetailModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class PressureDetailPresenter(context: Context)
    : ContextPresenter<PressureView>(context) {

    override val kodein: Kodein = Kodein {
        bind<SingleDeviceDetailModel>() with singleton { SingleDeviceDetailModel(context) }
    }

    /**
     * Bound as a singleton in this presenter's own Kodein container.
     */
    val mModel: SingleDeviceDetailModel by instance()

    override fun onPropertyResult(db: StdPropertyDB, id: String, cmdId: Int) {
        rootView?.showStdProperty(id, db)
    }

    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.showPressureFlag(mac, online)
    }

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.run {
            val gson = Gson()
            when (cmd) {
                "report" -> {
                    // A report holds run_mode.key directly, while a queryAck wraps each level in
                    // value and its key needs toInt() before showPressureValue.
                    val infoData = gson.fromJson<PressureInfoBean>(message, PressureInfoBean::class.java)
                    showPressureValue(mac, infoData.data.params.current_status.run_mode.key)
                    showPressureInfo(mac, infoData)
                }
                "queryAck" -> {
                    val infoData = gson.fromJson<PressureInfoQueryBean>(message, PressureInfoQueryBean::class.java)
                    showPressureValue(mac, infoData.data.params.value.current_status.value.run_mode.value.key.toInt())
                    showPressureQuery(mac, infoData)
                }
            }
        }
    }

    /**
     * Device functions: the cached copy is shown while it is current, otherwise they are fetched
     * and cached by DeviceInfoConsumer.
     */
    fun getDeviceInfo(productId: String) {
        rootView?.let { view ->
            val info = mModel.getMenuInfo(productId)
            // Stored JSON is used only when it is non-empty and isUpdate returns false for
            // productId; an empty string always forces a fetch.
            if (info.isNotEmpty() && !mModel.isUpdate(productId)) {
                view.showDeviceInfo(Gson().fromJson(info, DeviceInfoBean::class.java))
            } else {
                view.showLoading()
                // DeviceInfoConsumer gets the view, this presenter and productId, and
                // ErrorCodeConsumer3 takes failures; addDisposable registers the subscription.
                addDisposable(mModel.getMenuList(productId).subscribe(DeviceInfoConsumer(view, this, productId), ErrorCodeConsumer3<Throwable>(view)))
            }
        }
    }

    /**
     * Asks the cooker for its current_status; the reply arrives as queryAck.
     */
    fun queryState(productId: String, mac: String) {
        queryCurrentStatus(productId, mac)
    }

}
