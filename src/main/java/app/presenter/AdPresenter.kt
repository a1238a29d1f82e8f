package app.presenter

import android.content.Context
import android.util.Log
import app.common.PrefProperty
import app.common.download.DownloadListener
import app.common.download.FileDownloader
import app.mvp.view.DeviceDetailView
import app.net.ApiException
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.DtuBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.McuBean
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mqtt.model.StdDeviceState
import com.pelralia.lexy.mqtt.model.StdDeviceStateBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mqtt.model.UpdateResult
import com.pelralia.lexy.mvp.model.DeviceModel
import com.pelralia.lexy.mvp.model.bean.DeviceBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import java.io.File
import java.sql.SQLException
import org.json.JSONException

class AdPresenter(context: Context) : ContextPresenter<DeviceDetailView>(context), DownloadListener {

    private var mAdTime by PrefProperty("ad_time", -1)
    private var mAdFile by PrefProperty("ad_file", "")
    private var mAdUrl by PrefProperty("ad_url", "")
    private var mAdType by PrefProperty("ad_type", -1)
    private var mAdStatus by PrefProperty("ad_status", false)
    private var downloadHelper: FileDownloader = FileDownloader(this)


    override val kodein by Kodein.lazy {

        bind<DeviceModel>() with provider { DeviceModel(context) }

    }

    private val mMode by instance<DeviceModel>()


    override fun onOnlineChanged(type: String, mac: String, online: Boolean) {
        rootView?.let { view ->
            Log.e("mqtt", "mac=====$mac======online======$online")

            view.showDeviceFlag(type, mac, online)

        }
    }


    fun loadNewDevices() {
        rootView?.let { view ->
            view.showLoading()
            val disposable = mMode.getNewDeviceList()
                    .subscribe(DeviceListConsumer(view), AdPresenter.DeviceListErrorConsumer<Any>(view))
            addDisposable(disposable)
        }
    }

    override fun onDeviceOnline(mac: String, online: Boolean) {
    }

    private class DeviceListErrorConsumer<T : Any>(private val view: DeviceDetailView) : Consumer<T> {

        override fun accept(t: T) {
            view.hideLoading()
            if (t is ApiException) {
                view.showError("", t.code)
            } else {
                view.showError("", -1)
            }
        }
    }


    override fun onStartDownload() {
    }

    override fun onFinishDownload(file: File) {
        mAdFile = file.absolutePath
    }

    override fun onFail(ex: Throwable) {
    }

    override fun onProgress(progress: Int) {
    }


    private class DeviceListConsumer<T : Any>(private val view: DeviceDetailView) : Consumer<T> {

        override fun accept(t: T) {
            val bean = t as DeviceBean
            view.hideLoading()
            val list = bean.data.list as ArrayList<DeviceBean.ListBean>
            list.forEachIndexed { index, listBean ->
                listBean.device?.let {
                    listBean.setRealDevice(it)
                }
                listBean.tslDevice?.let {
                    listBean.setRealDevice(it)
                }
                list[index] = listBean
            }
            view.showDeviceLists(list, bean.data.types)
        }
    }

    @Throws(JSONException::class)
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        Log.e("mqtt", "mac------$mac--------msg======$message")
        val view = rootView ?: return
        val gson = Gson()
        when (cmd) {
            "queryAck" -> {
                val bean = gson.fromJson(message, StdDeviceStateBean::class.java)
                val state = bean.data.params.value.work_mode?.value?.key ?: -1
                if (state >= 0) {
                    view.updateDeviceState(mac, state)
                }
            }
            "report" -> {
                val bean = gson.fromJson(message, StdDeviceState::class.java)
                val state1 = bean.data.params.work_mode?.key ?: -1
                val state2 = bean.data.params.cook_mode?.key ?: -1
                if (state1 >= 0) {
                    view.updateDeviceState(mac, state1)
                }
                if (state2 >= 0) {
                    view.updateDeviceState(mac, state2)
                }
            }
            "property" -> {
                val bean = gson.fromJson(message, DeviceCookState::class.java)
                val cookType = bean.params.cookingType
                val potState = bean.params.potState
                if (cookType >= 0) {
                    if (potState >= 0) {
                        view.showDeviceCookState(mac, cookType, potState)
                    } else {
                        view.updateDeviceState(mac, cookType)
                    }
                }
                val keyList = message.parseParamKeys()
                when {
                    keyList.containsAnyParam("cookingTime", "motorStatus", "rotation",
                            "switch", "temp", "actualTemp", "cookbookStep") -> {
                        val result = gson.fromJson(message, CookBean::class.java)
                        view.showDeviceCook(mac, result)
                    }
                    keyList.containsAnyParam("temp", "switch", "rotation",
                            "motorStatus", "cookingTime") -> {
                        val result = gson.fromJson(message, DeviceStartResultBean::class.java)
                        view.showDeviceStart(mac, result)
                    }
                    keyList.containsAnyParam("cookingTime", "switch") -> {
                        val result = gson.fromJson(message, KneadBean::class.java)
                        view.showDeviceKnead(mac, result)
                    }
                    keyList.containsAnyParam("cookingTime") -> {
                        val result = gson.fromJson(message, TimeTempBean::class.java)
                        view.showDeviceTime(mac, result)
                    }
                    keyList.containsAnyParam("cookingTime", "switch", "cookbookStep") -> {
                        val result = gson.fromJson(message, ShortcutDataBean::class.java)
                        view.showDeviceShortcut(mac, result)
                    }
                }
            }
        }
    }

    @Throws(SQLException::class, JSONException::class)
    override fun onCommandReceived(mac: String, cmd: String, topic: String, message: String) {
        val gson = Gson()
        when (cmd) {
            "ota" -> {
                if (!message.contains("result")) return
                val bean = gson.fromJson(message, UpdateResult::class.java)
                val typeByTopic = topic.split("/")[1]
                val event = MessageEvent(typeByTopic, bean.params.type, bean.params.version,
                        bean.result == 0, mac)
                if (UserInfo.update) {
                    EventBus.getDefault().post(event)
                    UserInfo.update = false
                }
            }
            "recipe" -> {
                val bean = gson.fromJson(message, CookStartResultBean::class.java)
                val successList = ArrayList<String>()
                val failList = ArrayList<String>()
                bean.params.forEach {
                    if (it.code == 0) {
                        //下载码成功
                        successList.add(it.menuId)
                    } else {
                        //下载码失败
                        failList.add(it.menuId)
                    }
                }
                val downloadMap = UserInfo.downloadMap
                val successFileList = ArrayList<String>()
                val failFileList = ArrayList<String>()
                successList.forEach {
                    if (downloadMap.containsKey(it)) {
                        val fileUrl = downloadMap[it] ?: ""
                        failFileList.add(fileUrl)
                        UserInfo.downloadMap.remove(it)
                    }
                }

                failList.forEach {
                    if (downloadMap.containsKey(it)) {
                        UserInfo.downloadMap.remove(it)
                    }
                }

                if (successFileList.isNotEmpty() || failFileList.isNotEmpty()) {
                    val result = DownloadResult(successFileList, failFileList)
                    EventBus.getDefault().post(result)
                }
            }
            "property" -> {
                val keyList = message.parseParamKeys()
                when {
                    keyList.containsAnyParam("mcuVersion") -> {
                        val bean = gson.fromJson(message, McuBean::class.java)
                        mMode.updateMcuVersion(mac, bean.params.mcuVersion)
                    }
                    keyList.containsAnyParam("dtuVersion") -> {
                        val bean = gson.fromJson(message, DtuBean::class.java)
                        mMode.updateDtuVersion(mac, bean.params.dtuVersion)
                    }
                }
            }
        }
    }

    override fun onPropertyResult(db: StdPropertyDB, id: String, result: Int) {
        rootView?.let { view ->
            view.showDeviceProperty(db, result)

        }
    }


}
