package app.cooker.core.util

import app.common.MqttManager
import com.pelralia.lexy.mqtt.model.ParamBean

/**
 * JSON of the custom cooking screen's parameter list.
 */
object JsonUtil {

    /** The "set" command carrying [list] as device properties, ready to publish. */
    fun toJson(list: List<ParamBean>): String = MqttManager.buildSetMessage(list)
}
