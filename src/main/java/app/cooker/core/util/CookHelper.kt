/*
 * Thin delegates for the custom cooking screen: every call forwards its arguments unchanged to
 * TimeUtils or DeviceHelper and adds no logic or state of its own.
 */
package app.cooker.core.util

import android.content.Context
import app.common.DeviceHelper
import com.pelralia.lexy.mvp.model.bean.RangeBean
import com.pelralia.lexy.utils.TimeUtils

/**
 * Helpers of the custom cooking screen: time wheel entries and parts of a duration (TimeUtils),
 * the network icon, the time range of a chosen option and the temperature unit (DeviceHelper).
 */
object CookHelper {

    /**
     * Arguments go max first and min second, with min defaulting to 0; the entries and their order
     * come from TimeUtils.
     */
    fun getNumberList(max: Int, min: Int = 0): List<String> = TimeUtils.getNumberList(max, min)

    fun getHour(seconds: Int): Int = TimeUtils.getHour(seconds)

    fun getMinute(seconds: Int): Int = TimeUtils.getMinute(seconds)

    fun getSecond(seconds: Int): Int = TimeUtils.getSecond(seconds)

    /** Online or offline Wi-Fi icon. */
    fun getNetIcon(online: Boolean): Int = DeviceHelper.getWifiIcon(online)

    /** The time range allowed with option [key] of the property [id], or null when none is set. */
    fun getRangeValue(id: String, key: String): RangeBean.RangeValueBean? = DeviceHelper.findRangeValue(id, key)

    /** The temperature unit the user chose in the settings (℃ or ℉). */
    fun getTempUnit(context: Context): String = DeviceHelper.getTemperatureUnitText(context)
}
