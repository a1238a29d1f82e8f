/*
 * Presenter for a device's version and status screen. It fetches server versions through
 * DeviceMoreModel, sends version queries to the device as JSON messages, and routes the device's
 * replies to an AccountView. Each server request is an RxJava subscription registered with
 * addDisposable, and its errors are discarded. Device replies reach onStatusMessage by cmd after
 * subscribeDevice has subscribed to the device's up topic and system topic.
 */
package app.presenter

import android.content.Context
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.DtuBean
import com.pelralia.lexy.mqtt.model.McuBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mvp.model.DeviceMoreModel
import com.pelralia.lexy.mvp.model.bean.VersionBean
import app.mvp.view.AccountView
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceMorePresenter(ctx: Context) : ContextPresenter<AccountView>(ctx) {

    /**
     * DeviceMoreModel is bound as a singleton in this presenter's own Kodein, so every use of
     * mModel gets one model built with the constructor's context.
     */
    override val kodein = Kodein {
        bind<DeviceMoreModel>() with singleton { DeviceMoreModel(ctx) }
    }

    /**
     * Kodein's instance() delegate resolves the model from kodein the first time it is read.
     */
    private val mModel: DeviceMoreModel by instance()

    fun getModel(): DeviceMoreModel {
        return mModel
    }

    /**
     * The view is captured when this is called. The server's type 2 version goes to
     * VersionConsumer, which shows it with showAccountStatus.
     */
    fun fetchVersionTwo() {
        (rootView as? AccountView)?.let {
            val disposable = getModel().getVersion(2)
                    .subscribe(VersionConsumer(it), IgnoredErrorConsumer())
            addDisposable(disposable)
        }
    }

    /**
     * The server's type 1 version goes to McuVersionConsumer, which shows it with showAccountTip.
     */
    fun fetchVersionOne() {
        (rootView as? AccountView)?.let {
            val disposable = getModel().getVersion(1)
                    .subscribe(McuVersionConsumer(it), IgnoredErrorConsumer())
            addDisposable(disposable)
        }
    }

    /**
     * Builds a QueryTempBean whose params list holds only the dtuVersion key and sends it to the
     * device as JSON. A property message that contains dtuVersion is then handled in
     * onStatusMessage.
     */
    fun queryDtuVersion(deviceType: String, mac: String) {
        val param = QueryTempBean(
                params = QueryTempBean.ParamsBean(listOf("dtuVersion"))
        )
        val json = Gson().toJson(param)
        sendMessage(deviceType, mac, json)
    }

    /**
     * Same as queryDtuVersion, but it asks only for the mcuVersion key.
     */
    fun queryMcuVersion(deviceType: String, mac: String) {
        val param = QueryTempBean(
                params = QueryTempBean.ParamsBean(listOf("mcuVersion"))
        )
        val json = Gson().toJson(param)
        sendMessage(deviceType, mac, json)
    }

    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        (rootView as? AccountView)?.let {
            val gson = Gson()
            // Only relayOta and property are handled; any other cmd is ignored.
            when (cmd) {
                "relayOta" -> {
                    it.hideLoading()
                    // The relayOta reply also ends the loading state, and the flag from isResultOk
                    // is shown for this mac.
                    val flag = isResultOk(message)
                    it.setAccountFlag(mac, flag)
                }
                "property" -> {

                    // Every property message is first read as DeviceCookState. A cookingType of -1
                    // skips showProgress, while 0 or higher is shown with -1 as the third
                    // argument.
                    val bean = gson.fromJson(message, DeviceCookState::class.java)
                    val cookingType = bean.params.cookingType
                    if (cookingType >= 0) {
                        it.showProgress(mac, cookingType, -1)
                    }

                    // The keys are checked one by one, so a single message that carries both
                    // versions updates both views.
                    val keys = parseParamKeys(message)

                    if (containsAnyParam(keys, "mcuVersion")) {
                        val mcu = gson.fromJson(message, McuBean::class.java)
                        it.showAccountInfo(mac, mcu.params.mcuVersion)
                    }

                    if (containsAnyParam(keys, "dtuVersion")) {
                        val dtu = gson.fromJson(message, DtuBean::class.java)
                        it.showAccount(mac, dtu.params.dtuVersion)
                    }
                }
            }
        }
    }

    /**
     * Listens for the device's reports and system replies (property, relayOta).
     */
    fun subscribeDevice(deviceType: String, mac: String) {
        // deviceType and mac fill the pattern's two placeholders in that order.
        subscribeTopic("/%1s/%2s/up", deviceType, mac)
        subscribeSysTopic(deviceType, mac)
    }

    fun queryDeviceStatus(deviceType: String, mac: String) {
        queryTemperature(deviceType, mac)
    }

    // Latest versions on the server: type 1 is the DTU, type 2 the MCU
    fun fetchLatestDtuVersion() {
        // Shows the server's type 1 version with showAccountError. A null version shows as "0.0",
        // and errors are discarded.
        addDisposable(getModel().getVersion(1)
                .subscribe({ rootView?.showAccountError(it.version ?: "0.0") }, IgnoredErrorConsumer()))
    }

    fun fetchLatestMcuVersion() {
        // Shows the server's type 2 version with showAccountHint, with the same "0.0" fallback.
        addDisposable(getModel().getVersion(2)
                .subscribe({ rootView?.showAccountHint(it.version ?: "0.0") }, IgnoredErrorConsumer()))
    }

    // Versions the device last reported, kept in the local device table
    fun getDeviceDtuVersion(mac: String) {
        // Shows the stored DTU version for this mac with showAccountTip. McuVersionConsumer uses
        // the same view method.
        addDisposable(getModel().queryDeviceDtuVersion(mac)
                .subscribe({ rootView?.showAccountTip(it) }, IgnoredErrorConsumer()))
    }

    fun getDeviceMcuVersion(mac: String) {
        addDisposable(getModel().queryDeviceMcuVersion(mac)
                .subscribe({ rootView?.showAccountStatus(it) }, IgnoredErrorConsumer()))
    }

    /**
     * Calls the view's onFinish as soon as the presenter starts.
     */
    override fun onStart() {
        (rootView as? AccountView)?.let {
            it.onFinish()
        }
    }

    /**
     * Passes the online state to the view per mac; other view types are skipped.
     */
    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        (rootView as? AccountView)?.showSwitch(mac, isOnline)
    }

    /**
     * Holds the view captured at subscribe time. A null version becomes "0.0" before it reaches
     * showAccountStatus.
     */
    private class VersionConsumer(private val view: AccountView) : Consumer<VersionBean> {
        override fun accept(t: VersionBean) {
            val version: String = t.version ?: "0.0"
            view.showAccountStatus(version)
        }
    }

    private class McuVersionConsumer(private val view: AccountView) : Consumer<VersionBean> {
        override fun accept(t: VersionBean) {
            val version: String = t.version ?: "0.0"
            view.showAccountTip(version)
        }
    }

    /**
     * Discards every error, so a failed version request leaves the view as it was.
     */
    private class IgnoredErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

}
