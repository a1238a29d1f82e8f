// Stand-in for the cooking machine (its Wi-Fi module and firmware) as the app meets it over MQTT: a device
// that comes online, answers the app's commands with the replies the app parses, keeps its state and
// reports it back, and announces itself after Wi-Fi provisioning. Uses only Paho and Gson, no app classes.
package standin

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext

/**
 * One cooking machine on the broker at [brokerUri] (`ssl://host:port`; TLS is checked against the JVM's
 * trust store, `javax.net.ssl.trustStore`).
 *
 * Topics: the app addresses a machine by a key and its [mac]; standardized ("std") commands by the product
 * id ([productKey]), classic ones by the device type ([type]). The machine listens on any key:
 * * `/laike/<key>/<mac>/json/APP/SER` → replies on `/laike/<key>/<mac>/json/SER/APP`;
 * * `/<key>/<mac>/down` and `/<key>/<mac>/relay` → replies on `/<key>/<mac>/up`;
 * * online state (retained) on `/laike/<key>/<mac>/json/SER/APP/online` and `/<key>/<mac>/sys`.
 *
 * A classic machine starts in standby (cookingType 5) and returns to it after a finish (`switch` 4),
 * reporting it. A start with a `cookingTime` counts it down each second (reported as `cookingTime`) and
 * ends the cook at 0 (`cookingType` with `switch` 4, then standby); a pause (`switch` 2) stops the count
 * and reports the time left.
 * Commands: `bindDevice` → `bindDeviceAck`, `bind` (on `/<key>/<mac>/down`) → `bindResult`; classic `set` → `set` echo with `result`
 * and a `property` report of the changed state; `queryPro` → `property`; std `set` (`data.params`) →
 * `setAck` (a `code` of 1 per parameter) and `report`; `query` (`data.params.keys`) → `queryAck` with each
 * value wrapped as `{"value": …}`; `recipe` → `recipe` with a `code` per menu (0 = ok), and with `cooking` 1 the machine
 * fetches the first recipe and runs its step 1 (`property`); a recipe step 0 returns it to standby; `relayOta` → its
 * `result`, then `ota` and the new version in `property`.
 *
 * A pressure cooker's `cookbook_operate` runs until its rest time (`current_status.rest_time_m`, in
 * seconds like the other times the app sends) is over: the machine's clock counts it down every second
 * ([elapse] moves it on at once), an appointment (run mode 1) turns into cooking (2) when the rest time
 * reaches the cook time, and at 0 the cooker is back in standby (run mode 0); each change of run mode
 * and each whole minute is reported.
 * A std `cookbook_operate` start (one without `run_mode`) puts the pot into
 * appointment or cooking and counts `appointment_time_m` and `rest_time_m` down, reporting each minute.
 */
class DeviceStandIn(
    val brokerUri: String,
    val mac: String,
    val productKey: String,
    val type: String = productKey
) {

    /** Classic state, the `params` of `property` replies. */
    val properties = JsonObject().apply {
        addProperty("cookingType", STANDBY)
        addProperty("potState", 0)
        addProperty("switch", 0)
        addProperty("cookingTime", 0)
        addProperty("motorStatus", 0)
        addProperty("rotation", 0)
        addProperty("temp", 0)
        addProperty("actualTemp", ROOM_TEMP)
        addProperty("mcuVersion", "1.0")
        addProperty("dtuVersion", "1.0")
    }

    /** Std state: scalars, enums as `{"key","value"}`, and the `current_status` group. */
    val status = JsonObject().apply {
        add("work_mode", enumOf(0))
        add("cook_mode", enumOf(0))
        add("start_pause", enumOf(0))
        add("motor_mode", enumOf(0))
        add("cook_temp_enum", enumOf(0))
        addProperty("cook_time_s", 0)
        addProperty("rest_time_s", 0)
        addProperty("current_temp", ROOM_TEMP)
        addProperty("cookbook_id", 0)
        addProperty("cookbook_step", 0)
        addProperty("key", "")
        add("current_status", JsonObject().apply {
            add("pot", enumOf(0))
            add("work_mode", enumOf(0))
            add("cook_mode", enumOf(0))
            add("run_mode", enumOf(0))
            addProperty("cookbook_id", 0)
            addProperty("start_stop", false)
            addProperty("cookbook_self_select", false)
            addProperty("appointment_time_m", 0)
            addProperty("cook_time_m", 0)
            addProperty("rest_time_m", 0)
        })
    }

    /** A standardized machine (the single and pressure products): its state is its std `work_mode`, which
     * a `queryPro` also answers, as `cookingType` (the key the product's `work_mode` property names). */
    @Volatile
    var standard = false

    /** Recipes received by `recipe`, by menuId. */
    val recipes = ConcurrentHashMap<String, JsonObject>()

    /** The account that bound this machine last (`username` of `bind`/`bindDevice`). */
    @Volatile
    var boundUser: String? = null
        private set

    /** A machine that is online but answers no command (its firmware hangs); the app then times out. */
    @Volatile
    var silent = false

    /** While true the machine keeps the commands it gets (a slow network); set back to false, it answers them in order. */
    @Volatile
    var held = false
        set(value) {
            field = value
            if (!value) while (true) heldCommands.poll()?.let { onCommand(it.first, it.second) } ?: break
        }
    private val heldCommands = ConcurrentLinkedQueue<Pair<String, JsonObject>>()

    /** Keys the app has addressed this machine by; online is reported under each. */
    private val keys = ConcurrentHashMap.newKeySet<String>().apply { add(productKey); add(type) }
    private val client = MqttAsyncClient(brokerUri, "DEV_$mac", MemoryPersistence())
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "device-$mac").apply { isDaemon = true } }
    private var announcing: ScheduledFuture<*>? = null
    private var clock: ScheduledFuture<*>? = null
    /** Where std reports go: the reply topic of the last std command (the key the app uses). */
    @Volatile
    private var stdReplyTopic = "/laike/$productKey/$mac/json/SER/APP"
    private var program: ScheduledFuture<*>? = null

    /** How long a minute of a program lasts here (tests shorten it). */
    @Volatile
    var minuteMillis = 60_000L

    val isOnline get() = client.isConnected

    /** Connects, listens for commands and reports online. */
    @Synchronized
    fun start(): DeviceStandIn {
        if (client.isConnected) return this
        client.setCallback(object : MqttCallback {
            override fun connectionLost(cause: Throwable?) {}
            override fun deliveryComplete(token: IMqttDeliveryToken?) {}
            override fun messageArrived(topic: String, message: MqttMessage) {
                try {
                    onCommand(topic, JsonParser().parse(String(message.payload, Charsets.UTF_8)).asJsonObject)
                } catch (e: Exception) {
                    System.err.println("device $mac: bad command on $topic: ${e.message}")
                }
            }
        })
        val options = MqttConnectOptions().apply {
            isCleanSession = true
            userName = "device_$mac"
            password = mac.toCharArray()
            maxInflight = 100
            socketFactory = SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory
            setWill(onlineTopics(productKey)[0], online(0).toByteArray(), 1, true)
        }
        client.connect(options).waitForCompletion(TIMEOUT)
        // Moquette marks a connection connected only after its CONNACK has gone out, and drops one whose SUBSCRIBE
        // it reads before that; the online report is acknowledged only after that mark, so it goes first
        setOnline(1)
        client.subscribe(
            arrayOf("/laike/+/$mac/json/APP/SER", "/+/$mac/down", "/+/$mac/relay"), intArrayOf(1, 1, 1)
        ).waitForCompletion(TIMEOUT)
        devices[mac] = this
        timer.scheduleAtFixedRate({ if (clocksRunning) elapse(1) }, 1, 1, TimeUnit.SECONDS)
        return this
    }

    /** Reports offline and disconnects; a stopped stand-in is not started again (make a new one). */
    @Synchronized
    fun stop() {
        announcing?.cancel(false)
        devices.remove(mac, this)
        if (client.isConnected) {
            setOnline(0)
            client.disconnect(QUIESCE).waitForCompletion(TIMEOUT) // in-flight replies get 1 s, not 30
        }
        client.close()
        timer.shutdownNow()
    }

    /**
     * What the machine does once it has joined Wi-Fi [ssid]: it tells the app its mac on
     * `/laike/<productKey>/<ssid>/DEV/APP/netConfig`, `netConfig` (`data.mac`) or, after a Wi-Fi reset,
     * `resetWifi` (`params.mac`). It repeats this every second until bound (at most [times] times), as the
     * app subscribes only after it has started SmartLink.
     */
    fun announceNetwork(ssid: String, reset: Boolean = false, times: Int = 30) {
        val message = JsonObject()
        val body = JsonObject().apply { addProperty("mac", mac) }
        message.addProperty("cmd", if (reset) "resetWifi" else "netConfig")
        message.add(if (reset) "params" else "data", body)
        val topic = "/laike/$productKey/$ssid/DEV/APP/netConfig"
        var left = times
        announcing?.cancel(false)
        announcing = timer.scheduleWithFixedDelay({
            if (boundUser != null || --left < 0) announcing?.cancel(false) else publish(topic, message)
        }, 500, 1000, TimeUnit.MILLISECONDS)
    }

    private fun onlineTopics(key: String) = listOf("/laike/$key/$mac/json/SER/APP/online", "/$key/$mac/sys")

    private fun online(flag: Int) = """{"cmd":"online","params":{"online":$flag}}"""

    private fun setOnline(flag: Int) {
        for (key in keys) {
            for (topic in onlineTopics(key)) client.publish(topic, online(flag).toByteArray(), 1, true).waitForCompletion(TIMEOUT)
        }
    }

    private fun publish(topic: String, message: JsonObject) {
        if (client.isConnected) client.publish(topic, message.toString().toByteArray(Charsets.UTF_8), 1, false)
    }

    private fun onCommand(topic: String, message: JsonObject) {
        if (silent) return
        if (held) return run { heldCommands.add(topic to message) }
        val segments = topic.split("/")
        val key = if (segments[1] == "laike") segments[2] else segments[1]
        if (keys.add(key)) for (t in onlineTopics(key)) client.publish(t, online(1).toByteArray(), 1, true)
        val reply = when {
            topic.endsWith("/json/APP/SER") -> topic.removeSuffix("APP/SER") + "SER/APP"
            else -> topic.substring(0, topic.lastIndexOf('/')) + "/up"
        }
        val data = message.getAsJsonObject("data")
        when (message.get("cmd")?.asString) {
            "bindDevice" -> {
                boundUser = data.get("username").asString
                publish(reply, command("bindDeviceAck", "data", JsonObject().apply {
                    add("sequence", data.get("sequence"))
                    addProperty("result", 0)
                }))
            }
            // a classic machine takes its bind on its down topic only
            "bind" -> if (!topic.endsWith("/json/APP/SER")) {
                boundUser = message.getAsJsonObject("params").get("username").asString
                publish(reply, JsonObject().apply { addProperty("cmd", "bindResult"); addProperty("result", 0) })
            }
            "set" -> if (data != null) setStd(reply, data) else setClassic(reply, message.getAsJsonObject("params"))
            "queryPro" -> {
                val wanted = message.getAsJsonObject("params")?.getAsJsonArray("properties")
                val params = JsonObject()
                synchronized(this) {
                    for ((k, v) in properties.entrySet()) if (wanted == null || wanted.size() == 0 || wanted.contains(JsonPrimitive(k))) params.add(k, v)
                    if (standard && params.has("cookingType")) params.add("cookingType", status.getAsJsonObject("work_mode").get("key"))
                }
                publish(reply, command("property", "params", params))
            }
            "query" -> queryStd(reply, data)
            "recipe" -> recipe(reply, message)
            "relayOta" -> ota(reply, message.getAsJsonObject("params"))
        }
    }

    /** Classic `set`: the echo carries the sent keys (plus the measured temperature when a temperature
     * is set outside a recipe step), then the changed state follows as `property`. */
    private fun setClassic(reply: String, params: JsonObject) {
        val echo = JsonObject()
        synchronized(this) {
            for ((k, v) in params.entrySet()) properties.add(k, v)
            if (params.has("temp")) properties.add("actualTemp", if (properties.get("switch").asInt == 1) params.get("temp") else JsonPrimitive(ROOM_TEMP))
            for ((k, _) in params.entrySet()) echo.add(k, properties.get(k))
            if (params.has("temp") && !params.has("cookbookStep")) echo.add("actualTemp", properties.get("actualTemp"))
            // A shortcut step (sent with its switch) is answered with its time as well (the app waits for it);
            // a recipe step with the step and the running cookingType only (the app waits for exactly these).
            if (params.has("cookbookStep") && params.has("switch") && !echo.has("cookingTime")) echo.add("cookingTime", properties.get("cookingTime"))
            if (params.has("cookbookStep") && !params.has("cookingType")) {
                echo.remove("switch")
                echo.add("cookingType", properties.get("cookingType"))
            }
            // A recipe's step 0, the app's finish of a recipe, puts the machine back to standby before it answers.
            if (params.getAsJsonObject("cookbookStep")?.get("step")?.asInt == 0) properties.addProperty("cookingType", STANDBY)
        }
        publish(reply, command("set", "params", echo).apply { addProperty("result", 0) })
        // A pause (switch 2) reports the time left with it, the state the app waits for.
        val report = JsonObject().apply { for ((k, v) in echo.entrySet()) add(k, v) }
        if (params.get("switch")?.asInt == 2) synchronized(this) { report.add("cookingTime", properties.get("cookingTime")) }
        publish(reply, command("property", "params", report))
        when (params.get("switch")?.asInt) {
            // A finish (switch 4) puts the machine back to standby (cookingType 5) and reports it; the
            // app needs standby before it starts anything else.
            4 -> endCook(reply, null)
            1 -> countDown(reply)
            2 -> ticking?.cancel(false)
        }
    }

    /** The running cook's countdown: `cookingTime` goes down by one each second and is reported. */
    @Volatile
    private var ticking: ScheduledFuture<*>? = null

    /** A start with a time counts it down each second, reporting `cookingTime`, and ends the cook at 0. */
    private fun countDown(reply: String) {
        ticking?.cancel(false)
        if (synchronized(this) { properties.get("cookingTime").asInt } <= 0) return
        ticking = timer.scheduleWithFixedDelay({
            val left = synchronized(this) {
                val left = properties.get("cookingTime").asInt - 1
                properties.addProperty("cookingTime", left)
                left
            }
            if (left > 0) {
                publish(reply, command("property", "params", JsonObject().apply { addProperty("cookingTime", left) }))
            } else {
                endCook(reply, properties.get("cookingType").asInt)
            }
        }, 1, 1, TimeUnit.SECONDS)
    }

    /** Ends the cook: a machine that ends it itself reports `cookingType` with `switch` 4 ([cookingType]
     * set); then it is in standby (cookingType 5) and reports that. */
    private fun endCook(reply: String, cookingType: Int?) {
        ticking?.cancel(false)
        if (cookingType != null) publish(reply, command("property", "params", JsonObject().apply {
            addProperty("cookingType", cookingType)
            addProperty("switch", 4)
        }))
        synchronized(this) {
            properties.addProperty("cookingType", STANDBY)
            properties.addProperty("switch", 0)
            properties.addProperty("cookingTime", 0)
        }
        publish(reply, command("property", "params", JsonObject().apply { addProperty("cookingType", STANDBY) }))
    }

    /** Std `set`: every key is stored (the pressure cooker's `cookbook_operate` and `pot_start_stop`
     * into `current_status`), acknowledged with code 1 and reported. */
    private fun setStd(reply: String, data: JsonObject) {
        val ack = JsonObject()
        val report = JsonObject()
        var workMode: JsonObject? = null
        synchronized(this) {
            val current = status.getAsJsonObject("current_status")
            for ((k, v) in data.getAsJsonObject("params").entrySet()) {
                when (k) {
                    "cookbook_operate", "pot_start_stop" -> {
                        for ((f, fv) in v.asJsonObject.entrySet()) current.add(f, typed(f, fv))
                        if (k == "pot_start_stop") current.add("run_mode", enumOf(0))
                        if (k == "pot_start_stop") current.addProperty("rest_time_m", 0)
                        if (k == "cookbook_operate" && v.asJsonObject.has("run_mode")) current.addProperty("rest_time_m",
                            maxOf(current.get("appointment_time_m").asInt, current.get("cook_time_m").asInt))
                        else if (k == "cookbook_operate" && current.get("start_stop")?.asBoolean == true) startProgram(reply, current)
                        if (k == "pot_start_stop" && current.get("start_stop")?.asBoolean == false) endProgram(current)
                        report.add("current_status", current)
                    }
                    else -> {
                        status.add(k, typed(k, v))
                        if (current.has(k)) {
                            current.add(k, typed(k, v))
                            report.add("current_status", current)
                        }
                        report.add(k, status.get(k))
                    }
                }
                ack.add(k, JsonObject().apply { addProperty("code", 1); add("value", v) })
            }
            workMode = followProgram(data.getAsJsonObject("params"), report, reply)
        }
        stdReplyTopic = reply
        val sequence = data.get("sequence") ?: JsonPrimitive(0)
        publish(reply, command("setAck", "data", JsonObject().apply { add("sequence", sequence); add("params", ack) }))
        publish(reply, command("report", "data", JsonObject().apply { add("sequence", sequence); add("params", report) }))
        workMode?.let { publish(reply, command("report", "data", JsonObject().apply { add("sequence", sequence); add("params", it) })) }
    }

    /**
     * What a `set` does to the program (the single family's std commands): `start_pause` 1, or a
     * recipe step from 1 on, runs `cook_mode` as `work_mode`; 1 counts `rest_time_s` down from the
     * `cook_time_s` sent, one step per [secondMillis]; 2 or 3 pauses the count; 4 (finish) ends the
     * program (a recipe's end goes to [cookFinished]) and returns to standby. A recipe "load"
     * (`cookbook_step` 0, `start_pause` 0) starts nothing: its report says the machine is idle.
     * Runs with the lock held; [report] is the report of this `set`. Returns the report of a changed
     * `work_mode`, which the machine sends on its own (the beans that read a start read no enum there).
     */
    private fun followProgram(params: JsonObject, report: JsonObject, reply: String): JsonObject? {
        val startPause = params.get("start_pause")?.asInt ?: return null
        val step = params.get("cookbook_step")?.asInt
        when {
            step == 0 && startPause == 0 -> {
                report.entrySet().map { it.key }.forEach { report.remove(it) }
                report.add("work_mode", status.get("work_mode"))
                return null
            }
            startPause == 1 || (step != null && startPause == 0) -> {
                status.add("work_mode", JsonParser().parse(status.get("cook_mode").toString()))
                if (startPause == 1) {
                    params.get("cook_time_s")?.asInt?.takeIf { it > 0 }?.let { status.addProperty("rest_time_s", it) }
                    clock?.cancel(false)
                    clock = timer.scheduleWithFixedDelay({ tick(reply) }, secondMillis, secondMillis, TimeUnit.MILLISECONDS)
                }
            }
            startPause == 2 || startPause == 3 -> {
                clock?.cancel(false)
                return null
            }
            startPause == 4 -> {
                clock?.cancel(false)
                val menuId = status.get("cookbook_id").asString
                if (menuId.toIntOrNull() ?: 0 != 0) cookFinished?.invoke(mac, menuId)
                status.add("work_mode", enumOf(0))
                status.addProperty("cookbook_id", 0)
                status.addProperty("cookbook_step", 0)
                status.addProperty("rest_time_s", 0)
            }
            else -> return null
        }
        return JsonObject().apply { add("work_mode", status.get("work_mode")) }
    }

    /** One step of a running program's clock: reports the time left; at 0 the step ends
     * (`start_pause` 2), and a program without a recipe returns to standby. */
    private fun tick(topic: String) {
        val report = JsonObject()
        var standby = false
        synchronized(this) {
            val left = maxOf(status.get("rest_time_s").asInt - 1, 0)
            status.addProperty("rest_time_s", left)
            report.add("rest_time_s", status.get("rest_time_s"))
            report.add("current_temp", status.get("current_temp"))
            if (left == 0) {
                clock?.cancel(false)
                status.add("start_pause", enumOf(2))
                for (k in listOf("start_pause", "cook_mode", "cook_time_s")) report.add(k, status.get(k))
                standby = (status.get("cookbook_id").asString.toIntOrNull() ?: 0) == 0
                if (standby) status.add("work_mode", enumOf(0))
            }
        }
        publish(topic, command("report", "data", JsonObject().apply { addProperty("sequence", 0); add("params", report) }))
        if (standby) publish(topic, command("report", "data", JsonObject().apply {
            addProperty("sequence", 0)
            add("params", JsonObject().apply { add("work_mode", enumOf(0)) })
        }))
    }

    /** A command given on the machine's own panel: a std `set` of [params], reported to the app. */
    fun panel(params: JsonObject) = setStd("/laike/$productKey/$mac/json/SER/APP", JsonObject().apply { add("params", params) })

    /** The pressure cooker's clock: [seconds] pass on a running cook (see the class comment). */
    fun elapse(seconds: Int) {
        val report = synchronized(this) {
            val current = status.getAsJsonObject("current_status")
            val mode = current.getAsJsonObject("run_mode").get("key").asInt
            if (mode == 0) return
            val old = current.get("rest_time_m").asInt
            val rest = maxOf(0, old - seconds)
            val next = when {
                rest == 0 -> 0
                mode == 1 && rest <= current.get("cook_time_m").asInt -> 2
                else -> mode
            }
            current.addProperty("rest_time_m", rest)
            if (next == 0) {
                current.addProperty("start_stop", false)
                current.addProperty("cookbook_id", 0)
            }
            if (next == mode && old / 60 == rest / 60) return
            current.add("run_mode", enumOf(next))
            JsonObject().apply { add("current_status", JsonParser().parse(current.toString())) }
        }
        publish(stdReplyTopic, command("report", "data", JsonObject().apply {
            addProperty("sequence", 0)
            add("params", report)
        }))
    }

    /**
     * A `cookbook_operate` start: an appointment (`appointment_time_m` > 0, work mode 3) counts down first,
     * then the pot cooks (work mode 2) for `cook_time_m`, or [PROGRAM_MINUTES] when the app leaves the time
     * to the cookbook, counting `rest_time_m` down once every [minuteMillis] and reporting each step.
     */
    private fun startProgram(reply: String, current: JsonObject) {
        val appointment = current.get("appointment_time_m")?.asInt ?: 0
        if ((current.get("cook_time_m")?.asInt ?: 0) <= 0) current.addProperty("cook_time_m", PROGRAM_MINUTES)
        current.addProperty("rest_time_m", current.get("cook_time_m").asInt)
        current.add("work_mode", enumOf(if (appointment > 0) 3 else 2))
        program?.cancel(false)
        program = timer.scheduleAtFixedRate({ minutePassed(reply) }, minuteMillis, minuteMillis, TimeUnit.MILLISECONDS)
    }

    /** Ends the program: the pot keeps warm when `preserve_heat` is on, else it is idle. */
    private fun endProgram(current: JsonObject) {
        program?.cancel(false)
        current.addProperty("rest_time_m", 0)
        current.addProperty("appointment_time_m", 0)
        current.addProperty("start_stop", false)
        current.add("work_mode", enumOf(if (status.get("preserve_heat")?.asBoolean == true) 1 else 0))
    }

    private fun minutePassed(reply: String) {
        val report = JsonObject()
        synchronized(this) {
            val current = status.getAsJsonObject("current_status")
            val appointment = current.get("appointment_time_m").asInt
            when {
                appointment > 0 -> {
                    current.addProperty("appointment_time_m", appointment - 1)
                    if (appointment == 1) current.add("work_mode", enumOf(2))
                }
                current.get("rest_time_m").asInt > 1 -> current.addProperty("rest_time_m", current.get("rest_time_m").asInt - 1)
                else -> endProgram(current)
            }
            report.add("current_status", JsonParser().parse(current.toString()))
        }
        publish(reply, command("report", "data", JsonObject().apply { addProperty("sequence", 0); add("params", report) }))
    }

    /** Std `query`: the asked keys (all when none), each as `{"value": …}`, groups field by field. */
    private fun queryStd(reply: String, data: JsonObject) {
        val keys = data.getAsJsonObject("params")?.getAsJsonArray("keys") ?: JsonArray()
        val value = JsonObject()
        synchronized(this) {
            for ((k, v) in status.entrySet()) if (keys.size() == 0 || keys.contains(JsonPrimitive(k))) value.add(k, wrapped(v))
        }
        publish(reply, command("queryAck", "data", JsonObject().apply {
            add("sequence", data.get("sequence") ?: JsonPrimitive(0))
            add("params", JsonObject().apply { addProperty("code", 0); add("value", value) })
        }))
    }

    /** `recipe`: keeps each menu and answers a code per menu, 0 when [recipeFetcher] (if set) could get it. */
    private fun recipe(reply: String, message: JsonObject) {
        val results = JsonArray()
        for (item in message.getAsJsonArray("params")) {
            val menu = item.asJsonObject
            val url = menu.get("url")?.asString ?: ""
            val ok = recipeFetcher?.invoke(url) ?: true
            if (ok) recipes[menu.get("menuId").asString] = menu
            results.add(JsonObject().apply {
                add("menuId", menu.get("menuId"))
                addProperty("url", url)
                addProperty("code", if (ok) 0 else 1)
            })
        }
        publish(reply, command("recipe", "params", results))
        // "cooking": 1 asks the machine to cook the (first) recipe now, not only to keep it
        val first = message.getAsJsonArray("params").firstOrNull()?.asJsonObject
        if (message.get("cooking")?.asInt == 1 && first != null && recipes.containsKey(first.get("menuId").asString)) {
            timer.execute { cook(reply, first) }
        }
    }

    /** Starts a recipe: fetches it from its url (saying which machine cooks it) and reports its first
     * step running with that step's settings, as `property`. */
    private fun cook(reply: String, menu: JsonObject) {
        val url = menu.get("url").asString + "&mac=$mac&cooking=1"
        val step = try {
            val recipe = JsonParser().parse(java.net.URL(url).openStream().reader(Charsets.UTF_8).readText()).asJsonObject
            recipe.getAsJsonObject("data")?.getAsJsonArray("steps")?.firstOrNull()?.asJsonObject
        } catch (e: Exception) {
            System.err.println("device $mac: recipe $url not fetched: ${e.message}")
            null
        } ?: JsonObject()
        val report = JsonObject()
        synchronized(this) {
            properties.addProperty("cookingType", 1)
            properties.addProperty("switch", 1)
            properties.addProperty("cookingTime", (step.get("cookingMinute")?.asInt ?: 0) * 60 + (step.get("cookingSecond")?.asInt ?: 0))
            properties.addProperty("temp", step.get("temp")?.asInt ?: 0)
            properties.addProperty("motorStatus", step.get("motorStatus")?.asInt ?: 0)
            properties.addProperty("rotation", step.get("rotation")?.asInt ?: 0)
            properties.add("cookbookStep", JsonObject().apply {
                add("menuId", menu.get("menuId"))
                add("menuKey", menu.get("menuKey") ?: JsonPrimitive(""))
                addProperty("step", 1)
            })
            for (k in listOf("switch", "cookingTime", "motorStatus", "rotation", "temp", "actualTemp", "cookingType", "cookbookStep")) report.add(k, properties.get(k))
        }
        publish(reply, command("property", "params", report))
    }

    /** `relayOta`: accepts, installs the version and reports `ota` and the new version. */
    private fun ota(reply: String, params: JsonObject) {
        val part = params.get("type").asString
        val version = params.get("version").asString
        val key = if (part == "DTU") "dtuVersion" else "mcuVersion"
        publish(reply, JsonObject().apply { addProperty("cmd", "relayOta"); addProperty("result", 0) })
        synchronized(this) { properties.addProperty(key, version) }
        publish(reply, command("ota", "params", JsonObject().apply {
            addProperty("type", part)
            addProperty("version", version)
            addProperty("link", "")
        }).apply { addProperty("result", 0) })
        publish(reply, command("property", "params", JsonObject().apply { addProperty(key, version) }))
    }

    private fun command(cmd: String, name: String, body: JsonElement) = JsonObject().apply {
        addProperty("cmd", cmd)
        add(name, body)
    }

    companion object {
        private const val TIMEOUT = 10_000L
        private const val QUIESCE = 1_000L
        private const val ROOM_TEMP = 25
        /** Classic cookingType of a machine in standby; 6 and 7 mean a recipe download or an update. */
        const val STANDBY = 5
        /** The cooking time of a program started without one (the cookbook's own time). */
        const val PROGRAM_MINUTES = 20
        private val ENUMS = setOf("work_mode", "cook_mode", "run_mode", "motor_mode", "start_pause", "cook_temp_enum", "pot")
        private val FLAGS = setOf("start_stop", "cookbook_self_select", "preserve_heat")
        private val random = SecureRandom()

        /** Running machines by mac. */
        val devices = ConcurrentHashMap<String, DeviceStandIn>()

        private val waiting = ConcurrentLinkedQueue<DeviceStandIn>()

        /** Broker (TestBroker.start sets it) and product id of the machines [provision] makes when none
         * is waiting. */
        @Volatile
        var defaultBrokerUri: String? = null
        @Volatile
        var defaultProductKey: String = "1"

        /** Length of the machines' second in milliseconds (a test may make their clocks run faster). */
        @Volatile
        var secondMillis = 1000L

        /** Told of each recipe a machine has cooked to its end (mac, menu id), as the cloud is. */
        @Volatile
        var cookFinished: ((String, String) -> Unit)? = null

        /** Whether the machines' clocks move on by themselves, a second each second; a test that moves
         * them with [elapse] alone stops them. */
        @Volatile
        var clocksRunning = true

        /** Fetches a recipe for `recipe` downloads; true when found. Unset: every download succeeds. */
        @Volatile
        var recipeFetcher: ((String) -> Boolean)? = null

        /** Queues [device] (not started) to be the one the next [provision] brings online. */
        fun awaitProvisioning(device: DeviceStandIn) {
            waiting.add(device)
        }

        /**
         * Wi-Fi provisioning (SmartLink) of a machine onto [ssid]: the next waiting machine, or a new one
         * on [defaultBrokerUri] with a random mac, joins the network, comes online and announces `netConfig`.
         * Returns its mac and IP address.
         */
        fun provision(ssid: String, pwd: String): Pair<String, String> {
            val device = waiting.poll()
                ?: DeviceStandIn(checkNotNull(defaultBrokerUri) { "DeviceStandIn.defaultBrokerUri is not set" }, newMac(), defaultProductKey)
            device.start()
            device.announceNetwork(ssid, reset = device.boundUser != null)
            return device.mac to "127.0.0.1"
        }

        /** Stops every running machine. */
        fun stopAll() {
            devices.values.toList().forEach { it.stop() }
            waiting.clear()
        }

        /** A locally administered mac, 12 upper-case hex digits. */
        fun newMac(): String {
            val bytes = ByteArray(5).also { random.nextBytes(it) }
            return "02" + bytes.joinToString("") { "%02X".format(it) }
        }

        private fun enumOf(key: Any): JsonObject = JsonObject().apply {
            if (key is Number) addProperty("key", key) else addProperty("key", key.toString())
            addProperty("value", key.toString())
        }

        /** A value as the machine keeps it: enum keys as enums, on/off flags as booleans. */
        private fun typed(name: String, v: JsonElement): JsonElement = when {
            name in ENUMS && v.isJsonPrimitive -> {
                val p = v.asJsonPrimitive
                if (p.isNumber) enumOf(p.asInt) else enumOf(p.asString.toIntOrNull() ?: p.asString)
            }
            name in FLAGS && v.isJsonPrimitive && v.asJsonPrimitive.isNumber -> JsonPrimitive(v.asInt != 0)
            else -> v
        }

        /** `{"value": v}`; a group (an object that is not an enum) wraps each of its fields. */
        private fun wrapped(v: JsonElement): JsonObject {
            val inner = if (v.isJsonObject && !(v.asJsonObject.has("key") && v.asJsonObject.has("value"))) {
                JsonObject().apply { for ((k, f) in v.asJsonObject.entrySet()) add(k, wrapped(f)) }
            } else v
            return JsonObject().apply { add("value", inner) }
        }
    }
}
