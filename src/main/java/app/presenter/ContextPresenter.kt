package app.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.common.NoOpConnectionListener
import app.common.DatabaseHelper
import app.common.MqttManager
import app.mvp.base.BasePresenter
import app.mvp.base.PageView
import app.task.TaskHelper
import com.pelralia.lexy.mqtt.model.DeviceOnline
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mqtt.model.standardization.StdQueryBean
import com.pelralia.lexy.mvp.model.bean.DeviceDB
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.single.PropertyModel
import com.google.gson.Gson
import com.j256.ormlite.dao.Dao
import mqtt.client.MqttClient
import mqtt.client.TopicObserver
import mqtt.client.TopicRegistry
import org.json.JSONException
import org.json.JSONObject
import java.sql.SQLException
import kotlin.properties.Delegates

/**
 * Base presenter that sends device commands over MQTT, arms a reply timeout for each command, and
 * routes replies from subscribed topics to overridable hooks by device mac, type and command.
 */
abstract class ContextPresenter<T : PageView>(val mContext: Context) :
    BasePresenter<T>(), TopicObserver, TaskHelper.TaskCallback {

    /**
     * Assigned first in init, so it is readable from any method once construction ends.
     */
    var propertyModel: PropertyModel by Delegates.notNull()
        private set
    /**
     * Cached device state: seeded from the local device table in init and overwritten whenever an
     * "online" message arrives.
     */
    var online = false
    var deviceState = 0

    init {
        propertyModel = PropertyModel(mContext)
        // Either the helper or the DAO may be null, in which case online stays false and
        // deviceState stays 0.
        val dao = DatabaseHelper.getInstance(mContext)?.getDao<Dao<DeviceDB, String>, DeviceDB>(DeviceDB::class.java)?.queryBuilder()
        if (dao != null) {
            val where = dao.where().eq("mac", UserInfo.device.mac)
            val list = where.query()
            // Only the first row matching the current user's device mac is used; with no row the
            // defaults remain.
            if (list.isNotEmpty()) {
                online = list[0].online
                deviceState = list[0].deviceState
            }
        }
    }

    override fun onStart() {
    }

    /** No reply came in time: the presenter's onStart tells its view, as the first commit's timeout did. */
    override fun onTaskTimeout(tag: String) = onStart()

    fun sendMessage(type: String, mac: String, msg: String, timeout: Long = 10 * 1000, isForce: Boolean = false) {
        // Example: type "A1" and mac "AB12" give "/A1/AB12/down".
        var topic = String.format("/%1s/%2s/down", type, mac)
        // the timeout tag is the mac followed by the mapped command
        val tag = StringBuilder().append(mac).append(MqttManager.mapCommand(msg)).toString()
        // While disconnected the message is not published here; only a reconnect is started, so
        // the caller has to send again later.
        if (!MqttClient.get().isConnected) {
            MqttManager.connect(MqttClient.connectionObserver ?: NoOpConnectionListener())
        } else {
            var cmd = ""
            try {
                // A message that is not JSON or has no "cmd" leaves cmd empty, which still arms
                // the timeout below.
                cmd = JSONObject(msg).getString("cmd")
            } catch (e: JSONException) {
            }
            // Plain "queryPro" polls get no timeout unless isForce is set, so a missing reply to
            // them never reaches onTaskTimeout.
            if (!TextUtils.equals("queryPro", cmd) || isForce) {
                // The timeout is armed before publishing, so a fast reply cancels a task that
                // already exists.
                TaskHelper.startTask("set_tag").start(tag, timeout, this)
            }
            MqttClient.get().publish(topic, msg, false)
        }
    }


    open fun subscribeSysTopic(type: String, mac: String) {
        subscribeTopic("/%1s/%2s/sys", type, mac)
    }

    open fun subscribe(topic: String, type: String, mac: String) {
        subscribeTopic(topic, type, mac)
    }

    /**
     * The topic is a format pattern whose first two placeholders take type and mac.
     */
    fun subscribeTopic(topic: String, type: String, mac: String) {
        MqttManager.subscribe2(String.format(topic, type, mac), this)
    }

    fun unsubscribeTopic(topic: String, type: String, mac: String) {
        val subtopic = String.format(topic, type, mac)
        // Each step only runs while the registry still holds the topic; the check is repeated
        // after the broker unsubscribe.
        if (TopicRegistry.topics.containsKey(subtopic)) {
            MqttClient.get().unsubscribe(subtopic)
        }
        if (TopicRegistry.topics.containsKey(subtopic)) {
            TopicRegistry.instance.removeTopicObserver(subtopic, this)
        }
    }

    override fun onMessageArrived(topic: String, message: String) {
        val stringBuilder = StringBuilder()
        // The mac is the fourth segment on "/laike/type/mac/..." topics and the third on
        // "/type/mac/..." topics. The result has to match the mac part of the tag built in
        // sendMessage.
        stringBuilder.append(if (topic.split("/")[1] == "laike") topic.split("/")[3] else topic.split("/")[2])
        var cmd =""
        try {
             cmd = JSONObject(message).getString("cmd")
            // Both "set" and "queryPro" replies are folded into "property" before the cancel tag
            // is built.
            if (cmd=="set")
            {
                cmd="property"
            }
            if (TextUtils.equals("queryPro", cmd))
            {
                cmd="property"
            }
        } catch (e: JSONException) {
        }

        stringBuilder.append(cmd)
        TaskHelper.startTask("set_tag").cancel(stringBuilder.toString())
        // This parses the message a second time. A message without "cmd" yields an empty command
        // here, after the timeout cancel and before any callback runs.
        val str_cmd = JSONObject(message).optString("cmd")
        val mac = if (topic.split("/")[1] == "laike") topic.split("/")[3] else topic.split("/")[2]
        // Same split as for the mac: the type sits one segment before it, e.g. "A1" in both
        // example topics.
        val type = if (topic.split("/")[1] == "laike") topic.split("/")[2] else topic.split("/")[1]
        val bean = Gson()
        if (TextUtils.equals("online", str_cmd)) {
            // Only a value of exactly 1 counts as online; the field is updated before both online
            // hooks run.
            online = bean.fromJson(message, DeviceOnline::class.java).params.online == 1
            onDeviceOnline(mac, online)
            onOnlineChanged(type, mac, online)
        }
        // The three hooks run in this order; an exception in one is logged and skips the hooks
        // after it.
        try {
            onStatusMessage(mac, str_cmd, message)
            onCommandReceived(mac, str_cmd, topic, message)
            onTypedCommand(type, mac, str_cmd, topic, message)
        } catch (e: Exception) {
            Log.e("mqtt", e.toString())
        }
    }

    open fun onOnlineChanged(type: String, mac: String, isOnline: Boolean) {

    }

    @Throws(JSONException::class)
    open fun onStatusMessage(mac: String, cmd: String, message: String) {

    }

    @Throws(SQLException::class, JSONException::class)
    open fun onCommandReceived(mac: String, cmd: String, topic: String, message: String) {

    }

    @Throws(JSONException::class)
    open fun onTypedCommand(type: String, mac: String, cmd: String, topic: String, message: String) {

    }

    open fun onDeviceOnline(mac: String, isOnline: Boolean) {

    }

    open fun onPropertyResult(db: StdPropertyDB, id: String = "", result: Int = -1) {

    }

    /** Hands a property fetched from the backend on to [onPropertyResult], under its key and product id. */
    fun saveProperty(db: StdPropertyDB, key: String = "", productId: Int = -1) = onPropertyResult(db, key, productId)

    /**
     * Publishes a query for the "work_mode" key, then subscribes to the reply topic so the answer
     * reaches onMessageArrived.
     */
    open fun queryWorkMode(type: String, mac: String) {
        val keys = mutableListOf<String>(
            "work_mode"
        )
        setSingleDeviceInfo(type, mac, buildQueryJson(keys))
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", type, mac)
    }

    open fun queryCurrentStatus(type: String, mac: String) {
        val keys = mutableListOf<String>(
            "current_status"
        )
        setSingleDeviceInfo(type, mac, buildQueryJson(keys))
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", type, mac)
    }

    open fun queryTemperature(type: String, mac: String) {

        var bean: QueryTempBean;
        // Devices whose type equals this literal also query "potState"; all others only query
        // "cookingType".
        if (UserInfo.device.type == "CD8D4E6B5U3L") {
            val params1 = QueryTempBean.ParamsBean(mutableListOf<String>(
                "potState",
                "cookingType"
            ))
            bean = QueryTempBean(params = params1)
        } else {
            val params2 = QueryTempBean.ParamsBean(mutableListOf<String>(
                "cookingType"
            ))
            bean = QueryTempBean(params = params2)
        }
        val sendText = Gson().toJson(bean)
        sendMessage(type, mac, sendText, isForce = false)
        // The reply topic is "/type/mac/up", so replies are parsed through the three-segment
        // branch of onMessageArrived.
        subscribeTopic("/%1s/%2s/up", type, mac)
    }

    /**
     * Publishing and timeout are handed to MqttManager with this presenter passed along.
     */
    fun setSingleDeviceInfo(type: String, mac: String, msg: String, timeout: Long = 10 * 1000) {
        MqttManager.publishSetting(type, mac, msg, this, timeout)
    }

    @Throws(JSONException::class)
    fun parseParamKeys(msg: String): ArrayList<String> {
        val array: ArrayList<String> = arrayListOf<String>()
        val jsonObject1 = JSONObject(msg)
        val jsonObject2 = jsonObject1.getJSONObject("params")
        val iterator = jsonObject2.keys();
        while (iterator.hasNext()) {
            var key = iterator.next() as String
            array.add(key)
        }
        return array
    }

    @Throws(JSONException::class)
    fun parseDataParamKeys(msg: String): ArrayList<String> {
        val array: ArrayList<String> = arrayListOf<String>()
        val jsonObject1 = JSONObject(msg)
        val jsonObject2 = jsonObject1.getJSONObject("data")
        val jsonObject3 = jsonObject2.getJSONObject("params")
        val iterator = jsonObject3.keys();
        while (iterator.hasNext()) {
            var key = iterator.next() as String
            array.add(key)
        }
        return array
    }

    @Throws(JSONException::class)
    fun parseDataValueKeys(msg: String): ArrayList<String> {
        val array: ArrayList<String> = arrayListOf<String>()
        val jsonObject1 = JSONObject(msg)
        val jsonObject2 = jsonObject1.getJSONObject("data")
        // With org.json, getJSONObject throws rather than returning null, so a missing "data",
        // "params" or "value" throws JSONException instead of yielding an empty list.
        val jsonObject3 = jsonObject2?.getJSONObject("params")
        val jsonObject4 = jsonObject3?.getJSONObject("value")
        if (jsonObject4 != null) {
            val iterator = jsonObject4.keys()
            while (iterator.hasNext()) {
                var key = iterator.next() as String
                array.add(key)
            }
        }
        return array
    }

    fun containsAnyParam(array: MutableList<String>, vararg params: String): Boolean {
        var result = false;
        for (keyStr in params) {
            result = array.contains(keyStr)
        }
        return result
    }

    /**
     * True only if every given param is in the list and the count of params equals the list size.
     * Example: list [a, b] with params a, b gives true; params a alone gives false (1 != 2); no
     * params gives false.
     */
    fun containsAllParams(array: MutableList<String>, vararg params: String): Boolean {
        var result = false;
        var num = 0;
        for (keyStr in params) {
            result = array.contains(keyStr)
            if (!result) {
                return false;
            } else {
                num++;
            }
        }
        return result && num == array.size
    }

    /**
     * Wraps the keys in a StdQueryBean and serializes it with Gson; queryWorkMode and
     * queryCurrentStatus send this as their payload.
     */
    open fun buildQueryJson(keys: List<String>): String {
        val bean = StdQueryBean(StdQueryBean.DataBean(params = StdQueryBean.DataBean.ParamsBean(keys)))
        val sendText = Gson().toJson(bean)
        return sendText
    }

    @Throws(JSONException::class)
    fun isResultOk(json: String): Boolean {
        return JSONObject(json).getInt("result") == 0
    }

    /**
     * Subscribes this presenter to a topic the caller has already formatted for the device
     * (type, mac).
     */
    fun subscribeFormatted(topic: String, type: String, mac: String) {
        // The topic is used as given, without the formatting that subscribeTopic applies.
        MqttManager.subscribe2(topic, this)
    }

}
