/*
 * Runs device-adding lookups through CheckSNModel and sends each result or error to the attached
 * CheckSnView. checkSn2 verifies a serial number, then copies its mac, productId and standard into
 * the shared UserInfo.addDeviceInfo record and posts the bean on EventBus. checkDeviceMac pairs a
 * mac with the mode already stored in that record, so that mode must be set beforehand. Every
 * failure ends in showError: an ApiException gives "2" with its code, and any other throwable
 * gives "" with -1.
 */
package app.presenter

import android.content.Context
import app.mvp.view.CheckSnView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.CheckSNModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import java.util.HashMap

class CheckSnPresenter(context: Context) : MqttDevicePresenter<CheckSnView>(context){
    override val kodein: Kodein = Kodein {
        bind<CheckSNModel>() with provider { CheckSNModel() }
    }
    private val checkSNModel : CheckSNModel by instance()


    /**
     * 检测SN码是否有效
     */
    fun checkSn2( sn: String, isShowLoading: Boolean) {
        // Only showing the loading state is optional; hideLoading runs after either outcome
        // whatever this flag is.
        if (isShowLoading) {
            val view = rootView as CheckSnView?
            view?.showLoading()
        }

        // The shared add-device code is reset to 0 before every check, even when the check then
        // fails.
        UserInfo.addDeviceInfo.code = 0
        val b = checkSNModel.checkSn(sn)
                .subscribe({ bean ->
                    val view = rootView as CheckSnView?
                    view?.let {
                        // rootView is read again when the response arrives, so if no view is
                        // attached by then, the shared fields below are not updated and the bean
                        // is not posted.
                        view.hideLoading()
                        view.showCheckSn(bean!!)
                        UserInfo.addDeviceInfo.mac = bean.mac
                        UserInfo.addDeviceInfo.productId = bean.productId
                        UserInfo.addDeviceInfo.standard = bean.standard
                        EventBus.getDefault().post(bean)
                    }
                }, { throwable ->
                    val view = rootView as CheckSnView?
                    view?.let {
                        view.hideLoading()
                        if (throwable is ApiException) {
                            it.showError("2", throwable.code)
                        } else {
                            it.showError("", -1)
                        }
                    }
                })
        addDisposable(b!!)
    }

    /**
     * 检测Mac码是否有效
     *
     */
    fun checkDeviceMac(mac: String) {
        // Unlike checkSn2, the view is captured once here: with no view attached nothing is
        // requested, and both callbacks use this captured reference later.
        val view = rootView as CheckSnView?
        if (view != null) {
            view.showLoading()

            val map = HashMap<String, String>()
            // The model value is read from the shared record at call time, not from any argument.
            map["deviceModel"] = UserInfo.addDeviceInfo.mode
            map["mac"] = mac
            val b = checkSNModel.checkDeivceMac(map)
                    .subscribe({ bean ->
                        view.hideLoading()
                        view.showCheckSnMessage(bean!!, mac)
                    }, { throwable ->
                        view.hideLoading()
                        if (throwable is ApiException) {
                            view.showError("2", throwable.code)
                        } else {
                            view.showError("", -1)
                        }
                    })
            addDisposable(b!!)
        }
    }

    override fun onDeviceOnline(mac: String, show: Boolean) {
        val view = rootView as CheckSnView?
        view?.showSwitch(mac, show)
    }

    /**
     * Online-state changes produce no view update in this presenter.
     */
    override fun onOnlineChanged(type: String, mac: String, online: Boolean) {

    }

    override fun onMessageArrived(topic: String, message: String) {
        super.onMessageArrived(topic, message)
    }

    /**
     * Adds the devices of a share code (serials joined by "#"); the result goes to showDataList.
     */
    fun checkShareDevices(ids: String) {
        // showLoading runs only if a view is attached now, while the callbacks check rootView
        // again when the response arrives.
        val view = rootView as CheckSnView?
        view?.showLoading()
        val b = checkSNModel.addStdShareDevice(ids)
                .subscribe({ bean ->
                    val view = rootView as CheckSnView?
                    view?.let {
                        it.hideLoading()
                        it.showDataList(bean!!)
                    }
                }, { throwable ->
                    val view = rootView as CheckSnView?
                    view?.let {
                        it.hideLoading()
                        if (throwable is ApiException) {
                            it.showError("2", throwable.code)
                        } else {
                            it.showError("", -1)
                        }
                    }
                })
        addDisposable(b!!)
    }
}
