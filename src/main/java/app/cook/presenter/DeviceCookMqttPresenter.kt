/*
 * Receives typed MQTT commands for a cook-query screen. When a view is attached and the topic
 * matches this device, it parses the JSON payload with Gson into a report or a query
 * acknowledgement and hands it to the view.
 */
package app.cook.presenter

import android.content.Context
import android.util.Log
import app.presenter.MqttDevicePresenter
import app.view.standard.StdQueryView
import com.pelralia.lexy.mqtt.model.standardization.StdQueryAckBean
import com.pelralia.lexy.mqtt.model.standardization.StdReportBean
import com.pelralia.lexy.mvp.model.standradization.StdCookModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceCookMqttPresenter(context: Context): MqttDevicePresenter<StdQueryView>(context) {

    override val kodein: Kodein = Kodein {
        bind<StdCookModel>() with singleton { StdCookModel(context) }
    }

    val mModel: StdCookModel by instance()

    override fun onTypedCommand(type: String, mac: String, cmd: String, topic: String, message: String) {
        Log.d("DeviceCookMQTT", "mac------$mac--------msg!!======$message")
        rootView?.apply {
            // only messages on this device's server-to-app topic are handled
            if (topic == String.format("/laike/%1s/%2s/json/SER/APP", type, mac)) {
                // Commands other than report and queryAck are ignored.
                when (cmd) {
                    "report" -> {
                        val stdReportBean = Gson().fromJson(message, StdReportBean::class.java)
                        showQueryReport(stdReportBean)
                    }
                    "queryAck" -> {
                        val queryAck = Gson().fromJson(message, StdQueryAckBean::class.java)
                        showQueryAck(queryAck)
                    }
                }
            }
        }
    }
}
