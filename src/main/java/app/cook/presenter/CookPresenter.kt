/*
 * Presenter for a standardized cooking device screen. It fetches menus and product properties
 * through StdCookModel as Rx subscriptions and turns MQTT messages on the device's server-to-app
 * topic into report or queryAck beans for the view. It also publishes set commands through
 * MqttManager. Every subscription is registered with addDisposable, and each result reaches the
 * view only through the nullable rootView, so nothing is shown when no view is attached.
 * Properties are cached locally: loadProperties contacts the server only when the local query
 * finds nothing.
 */
package app.cook.presenter

import android.content.Context
import android.util.Log
import app.common.MqttManager
import app.net.ApiException
import app.presenter.MqttDevicePresenter
import app.view.standard.StdMainView
import com.pelralia.lexy.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.lexy.mqtt.model.standardization.StdReportBean
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyList
import com.pelralia.lexy.mvp.model.standradization.StdCookModel
import com.google.gson.Gson
import org.json.JSONException
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookPresenter(context: Context): MqttDevicePresenter<StdMainView>(context) {
    /**
     * StdCookModel is bound as a singleton in this presenter's lazy container. It is built from
     * the constructor's context the first time mModel is read.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<StdCookModel>() with singleton { StdCookModel(context) }
    }
    /**
     * Left public because PropertySaveCallback stores fetched properties through presenter.mModel.
     */
    val mModel: StdCookModel by instance()

    /**
     * The index is passed back unchanged so the view knows which slot the menu belongs to. On
     * failure or error, null is shown at that index so the slot never keeps waiting. Example: a
     * response with success false, msg null and code null gives showError("", 0), then
     * showStdOtherMenuAt(null, index).
     */
    fun loadMenuAtIndex(menuId: String, index: Int) {
        rootView?.showLoading()
        val disposable = mModel.getMenu(menuId).subscribe({ it0 ->
            rootView?.let {
                it.hideLoading()
                if (it0.success) {
                    it.showStdOtherMenuAt(it0.data, index)
                } else {
                    it.showError(it0.msg ?: "", it0.code ?: 0)
                    it.showStdOtherMenuAt(null, index)
                }
            }
        }, { e ->
            rootView?.let {
                it.hideLoading()
                it.showStdOtherMenuAt(null, index)
                // Only ApiException carries a server code. Any other throwable, such as a
                // transport failure, is reported as -1.
                if (e is ApiException) {
                    it.showError("", e.code)
                } else {
                    it.showError("", -1)
                }
            }
        })
        // Registered with the base presenter so the subscription is tracked with the others.
        addDisposable(disposable)
    }

    /**
     * Same flow as loadMenuAtIndex, but without a slot index. On failure or error only an error is
     * shown, with no null menu passed to the view.
     */
    fun loadMenu(menuId: String) {
        rootView?.showLoading()
        val disposable = mModel.getMenu(menuId).subscribe({ it0 ->
            rootView?.let {
                it.hideLoading()
                if (it0.success) {
                    it.showStdOtherMenu(it0.data)
                } else {
                    it.showError(it0.msg ?: "", it0.code ?: 0)
                }
            }
        }, { e ->
            rootView?.let {
                it.hideLoading()
                if (e is ApiException) {
                    it.showError("", e.code)
                } else {
                    it.showError("", -1)
                }
            }
        })
        addDisposable(disposable)
    }

    @Throws(JSONException::class)
    override fun onTypedCommand(type: String, mac: String, cmd: String, topic: String, message: String) {
        // The base handling runs before this screen's own dispatch.
        super.onTypedCommand(type, mac, cmd, topic, message)
        Log.d("DeviceCookMQTT", "mac------$mac--------msg!!======$message")
        rootView?.let { mvpView ->
            if (topic == String.format("/laike/%1s/%2s/json/SER/APP", type, mac)) {
                when (cmd) {
                    "report" -> {
                        val reportBean = Gson().fromJson(message, StdReportBean::class.java)
                        mvpView.showStdReport(reportBean)
                    }
                    "queryAck" -> {
                        val queryAckBean = Gson().fromJson(message, StdQueryAckBean::class.java)
                        mvpView.showStdQueryAck(queryAckBean)
                    }
                }
            }
        }
    }

    fun loadProperties(propertyId: Int) {
        // Looks in the local store first. A null or empty result counts as not cached.
        val propertyDB = mModel.queryProperty(propertyId)
        //本地没有缓存该属性时才从服务器获取并保存
        if (propertyDB.isNullOrEmpty()) {
            // When the property is already cached, nothing is fetched and the view is not called.
            // This method only fills the cache.
            val disposable = mModel.getProductProperty(propertyId).subscribe({ it0 ->
                rootView?.let {
                    if (it0.success) {
                        // The response is mapped field by field onto a database row. The product
                        // id comes from the current device in UserInfo, not from the response.
                        val db = StdPropertyDB()
                        db.productId = UserInfo.device.productId.toInt()
                        db.propertyId = propertyId
                        db.editable = it0.data.editable
                        db.propertyType = it0.data.propertyType
                        db.propertyName = it0.data.propertyName
                        db.cmdId = it0.data.cmdId
                        db.byteLen = it0.data.byteLen
                        db.identify = it0.data.identify
                        db.type = it0.data.type
                        // Each nullable response field gets a default ("", 0f or 0), so the stored
                        // row holds no nulls.
                        db.bounds = it0.data.bounds ?: ""
                        db.multiple = it0.data.multiple ?: 0f
                        db.unit = it0.data.unit ?: ""
                        db.rw = it0.data.rw ?: 0
                        db.description = it0.data.description ?: ""
                        db.step = it0.data.step ?: ""
                        db.dataProcess = it0.data.dataProcess ?: 0
                        db.charcodec = it0.data.charcodec ?: ""
                        db.cmdIdString = it0.data.cmdIdString ?: ""
                        // Sub-properties are stored as one JSON string of a StdPropertyList
                        // wrapper. An absent list becomes an empty one.
                        db.subProperties = Gson().toJson(StdPropertyList(it0.data.subProperties ?: mutableListOf()))

                        // The same mapping is repeated in PropertySaveCallback, so a change to the
                        // row's fields must be made in both places.
                        mModel.insertProperty(db)
                    } else {
                        it.showError(it0.msg ?: "", it0.code ?: 0)
                    }
                }
            }, { e ->
                rootView?.let {
                    it.hideLoading()
                    if (e is ApiException) {
                        it.showError("", e.code)
                    } else {
                        it.showError("", -1)
                    }
                }
            })
            addDisposable(disposable)
        }
    }

    fun sendSetCommand(type: String, mac: String, stdSetBean: StdSetBean) {
        // The bean is serialized with MqttManager's own toJson and published at once. No loading
        // state or result is shown to the view here.
        MqttManager.publishSetting(type, mac, MqttManager.toJson(stdSetBean))
    }
}
