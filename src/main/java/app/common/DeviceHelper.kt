/*
 * Helpers shared by the device screens: image URLs are built on AppSettings.fileHost and handed to
 * ImageLoader, second counts are split into hour, minute and second parts, dotted version strings
 * are compared, and range settings and cook mode are read from the current device in UserInfo.
 * Views get shadows and dish-type styling, and logout clears the session. The object holds two
 * pieces of state: the unit setting read through PrefProperty and a Vibrator cached on first use.
 * Logout must run its steps in order, with credentials cleared before the login screen opens and
 * MQTT torn down last.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.common.ActivityStackManager as ActivityCollector
import app.image.ImageLoader
import cn.jpush.android.api.JPushInterface
import com.pelralia.lexy.R
import com.pelralia.lexy.common.ShadowDrawable
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.SetResultBean
import com.pelralia.lexy.mvp.model.bean.RangeBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.LoginActivity
import app.util.UiUtils
import mqtt.client.MqttClient
import mqtt.client.TopicRegistry

/**
 * 提供一系列设备相关功能函数
 * */

object DeviceHelper {

    /**
     * Returns the object itself, so callers can use the instance style.
     */
    val instance: DeviceHelper
        get() = this

    /**
     * getTemperatureUnitText treats 1 as the first unit string and any other value as the second.
     */
    private val unitType: Int by PrefProperty("temp_unit", 1)

    /**
     * Filled on the first vibrate call and then reused for every later call.
     */
    private var vibrator: Vibrator? = null
    /**
     * 加载网络图片
     *
     * @param context 上下文
     * @param view 图片加载的容器
     * @param name 图片名称
     * @param dimension 维度
     * */
    fun loadImage(context: Context, view: ImageView, name: String,
                  dimension: String = "", radius: Int = 5, defaultImg: Int = -1){
        // The dimension parameter is added only when non-empty, so "" gives a URL with fileName
        // alone.
        val deviceUrl = if (dimension.isNotEmpty()) {
            "${app.net.AppSettings.fileHost}api2/common/image?fileName=$name&dimension=$dimension"
        } else {
            "${app.net.AppSettings.fileHost}api2/common/image?fileName=$name"
        }
        ImageLoader.loadImage(context, deviceUrl, view, type = 2, placeholder = defaultImg, radius = radius)
    }

    /**
     * 加载菜单的网络图片
     *
     * @param context 上下文
     * @param view 图片加载的容器
     * @param name 图片名称
     * @param dimension 维度
     * @param radius 圆角半径
     * @param cache 是否使用缓存
     * */
    fun loadMenuImage(context: Context, view: ImageView, name: String,
                      dimension: String = "", radius: Int = 5, cache: Boolean = false){
        // With name "a" and no dimension, the final URL ends in
        // "getMenuImage?fileName=a&cache=false".
        var menuUrl  = if (dimension.isNotEmpty()) {
            "${app.net.AppSettings.fileHost}api/common/getMenuImage?fileName=$name&dimension=$dimension"
        } else {
            "${app.net.AppSettings.fileHost}api/common/getMenuImage?fileName=$name"
        }
        // Added after either branch, so every menu URL carries the cache flag.
        menuUrl += "&cache=$cache"

        // No placeholder is passed here, unlike loadImage.
        ImageLoader.loadImage(context, menuUrl, view, type = 2, radius = radius)
    }

    /**
     * 根据名称加截网络图片
     * */
    fun loadImageByName(context: Context, view: ImageView, name: String, radius: Int) {
        val url = PhoneUtil.getImageUrl(name)
        ImageLoader.loadImage(context, url, view, type = 2, radius = radius)
    }

    /**
     * 获取温度的单位字符串
     *
     * @return String
     * */
    fun getTemperatureUnitText(context: Context): String {
        return context.getString(if (unitType == 1) R.string.temperature_unit else R.string.temperature_unit1)
    }

    /**
     * 获取 Range 设置的 key 与 value
     *
     * @param id Range id
     * @param key key
     * @return RangeValueBean
     * */
    fun findRangeValue(id: String, key: String): RangeBean.RangeValueBean? {
        // Searches three levels: the product whose id equals the current device's productId, then
        // the group whose radmArgId text equals id, then the entry whose key text equals key. The
        // first match wins at each level, and a miss at any level gives null.
        return UserInfo.rangeList
                .find { it.id == UserInfo.device.productId }
                ?.rangeList
                ?.find { it.radmArgId.toString() == id }
                ?.rangeList
                ?.find { it.key.toString() == key }
    }

    /**
     *判断用户是否登录
     *
     * @return result
     * */
    fun isLoggedIn(): Boolean {
        return UserInfo.isLogin
    }

    /**
     * 根据时间（秒）计算分钟
     * */
    fun getMinutes(seconds: Int): Int {
        // Returns the minute part within the current hour; for example, 3725 seconds gives 3725 %
        // 3600 = 125, then 125 / 60 = 2. Anything under 60, negatives included, gives 0.
        var minutes = seconds / 60
        if (seconds < 60) { minutes = 0 }
        if (60 <= seconds && 3600 > seconds) {
            minutes = seconds / 60
        } else if (3600 <= seconds){
            minutes = seconds % 3600 / 60
        }
        return minutes
    }

    /**
     * 根据时间（秒）计算小时
     * */
    fun getHours(seconds: Int): Int {
        // Returns whole hours, such as 7300 giving 2; any value under 3600, negatives included,
        // gives 0.
        var hours = seconds / 3600
        if (seconds < 3600) {
            hours = 0
        }
        return hours
    }

    /**
     * 根据时间（秒）计算秒数
     * */
    fun getSeconds(second: Int): Int {
        // Returns the leftover seconds; for example, 3725 gives 3725 % 3600 % 60 = 5. Values under
        // 60 are returned unchanged, negatives included.
        var seconds = second
        if (second >= 60) {
            if (60 <= second && 3600 > second) {
                seconds = second % 60
            } else {
                seconds = second % 3600 % 60
            }
        }
        return seconds
    }

    /**
     * 格式化时间
     * */
    fun formatDuration(times: Int, context: Context): String{
        // Input is in minutes, so 125 gives "2" + hour + "5" + minute, 120 gives "2" + hour alone,
        // and 45 gives "45" + minute.
        var time = ""
        if (times < 60) {
            time = times.toString() + context.getString(R.string.minute)
        } else {
            val hour = times / 60
            val minute = times % 60
            time = if (minute > 0) {
                hour.toString() + context.getString(R.string.hour) + minute.toString() + context.getString(R.string.minute)
            } else {
                hour.toString() + context.getString(R.string.hour)
            }

        }
        return time
    }

    /**
     * 根据在线状态获取WiFi图标
     */
    fun getWifiIcon(online: Boolean): Int =
            if (online) R.drawable.device_wifi_online else R.drawable.device_wifi_offline

    /** Whether firmware version [latest] is newer than [current], compared part by part between the dots. */
    fun isNewerVersion(latest: String, current: String): Boolean {
        // Parts that are not numbers count as 0, and the shorter list is padded with 0. So "1.10"
        // against "1.9" is true, because 10 > 9, while "1.0" against "1" is equal and gives false.
        val a = latest.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return x > y
        }
        return false
    }

    /**
     * 检查蒸烤箱模式是否高低一致
     * */
    fun checkCookModel(context: Context): Boolean {
        //如果不是蒸烤箱设备，就直接返回
        if (!UiUtils.isCooker(UserInfo.device.type)) return true
        // Devices that are not cookers return true with no dialog. On a mismatch, the message is
        // chosen by whether currentModel is 0, and false is returned after the dialog is shown.
        val result = UserInfo.device.cookModel == UserInfo.device.currentModel
        if (!result) {
            //弹窗提示用户，
            val dialog = if (UserInfo.device.currentModel == 0) {
                RemindDialog(context, context.getString(R.string.change_mode1), "", false)
            } else {
                RemindDialog(context, context.getString(R.string.change_mode), "", false)
            }
            dialog.setSure(context.getString(R.string.sure))
            dialog.show()
        }
        return result
    }

    /**
     * 应用从中间开始的阴影背景
     * @param context 上下文
     * @param shadow 阴影大小
     * */
    fun applyShadowBackground(shadow: Int, context: Context, view: View, color: Int = Color.WHITE) {
        // A call with only three arguments resolves to the overload below, because Kotlin prefers
        // the candidate that needs no default. This one is reached only when color is passed.
        ShadowDrawable.setShadowDrawable(view,
            color,
            UiUtils.dp2px(context, shadow),
            Color.parseColor("#66878787"), UiUtils.dp2px(context,4), 0, 0)
    }

    /**
     * 应用从中间开始的阴影背景
     * @param context 上下文
     * @param shadow 阴影大小
     * */
    fun applyShadowBackground(shadow: Int, context: Context, view: View) {
        // Always draws a white background with a lighter grey shadow offset by 3 dp.
        ShadowDrawable.setShadowDrawable(view,
            Color.parseColor("#FFFFFF"),
            UiUtils.dp2px(context, shadow),
            Color.parseColor("#66888888"), UiUtils.dp2px(context,3), 0, 0)
    }

    /**
     * 生成菜谱的下载路径
     * */
    fun buildMenuDownloadUrl(id: String, second: Boolean = true): String {
        // deviceModel is taken from the current device at call time, and second defaults to true.
        return "${app.net.AppSettings.fileHost}api/device/menu/down?id=${id}&deviceModel=${UserInfo.device.deviceTypeName}&second=$second"
    }

    /**
     * 登出
     *
     * @param activity Activity
     * */
    fun logout(activity: Activity) {
        // Credentials and auto-login are cleared first, so the login screen that opens next starts
        // without a session.
        with(UserInfo) {
            isAutoLogin = false
            isLogin = false
            password = ""
            token = ""
            thirdAccount = ""
            thirdType = 0
        }
        // The login screen is started before the other activities are finished, so at least one
        // activity stays open.
        UiUtils.startActivity(activity, LoginActivity::class.java)
        ActivityCollector.finishAllExcept(LoginActivity::class.java)
        JPushInterface.stopPush(activity.applicationContext)
        val bindInfo = UserInfo.bindInfo
        // MQTT is torn down only for bound accounts. The connected flag and subscribed topics are
        // cleared before disconnecting, and the client must be non-null here, because !! throws
        // otherwise.
        if (bindInfo.isBind) {
            val mqttClient = MqttClient.instance
            mqttClient.isConnected = false
            //清空订阅的Mqtt主题
            TopicRegistry.topics.clear()
            //断开Mqtt连接
            mqttClient.client!!.disconnect()
        }
    }

    /**
     * 检查SetResultBean中的数据是否都设置成功
     * */
    fun isAllSetSuccess(result: SetResultBean): Boolean {
        // An empty map counts as failure, and any value other than 1 fails the whole result; for
        // example, {a=1, b=0} gives false.
        if (result.resultMap.isEmpty()) return false
        for ((key, value) in result.resultMap) {
            if (value != 1) return false
        }
        return true
    }

    /**
     * 构建一系列字符串用于界面展示
     *
     * @param initValue 起始数字
     * @param tailNum 结束数字
     * @return ArrayList<String>
     * */
    fun buildNumberRange(tailNum: Int, initValue: Int = 0): ArrayList<String> {
        // tailNum 0 gives ["00"] whatever initValue is, and initValue greater than tailNum gives
        // an empty list. Otherwise each value from initValue to tailNum inclusive goes through
        // UiUtils.formatTwoDigits; note that tailNum comes first in the parameter list.
        val list = ArrayList<String>()
        when {
            tailNum == 0 -> list.add("00")
            initValue <= tailNum -> {
                for (index in initValue..tailNum) {
                    list.add(UiUtils.formatTwoDigits(index))
                }
            }
        }
        return list
    }

    /**
     * 震动
     *
     * @param millis 震动时间
     * */
    fun vibrate(context: Context, millis: Long) {
        // The service is fetched from the first caller's context and kept, so later calls ignore
        // their own context.
        if (vibrator == null) {
            vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        vibrator?.let {
            it.vibrate(millis)
        }
    }

    /**
     * 设置菜谱上的菜单类型
     *
     * @param textView 菜单类型控件
     * @param textString 菜单类型
     * @param dishType 菜单类型值
     *
     * */
    fun setDishTypeView(context: Context, textView: TextView, textString: String, dishType: Int) {
        // Hidden when the text is empty or dishType is 8.
        if (textString.isNotEmpty() && dishType != 8) {
            textView.visibility = View.VISIBLE
            // Types outside 0–7 keep these defaults; type 0 takes the first background but keeps
            // the default colour.
            var color = R.color.dish_text_color_0
            var backgroundView = R.drawable.dish_type_bg_zero
            when (dishType) {
                0 -> backgroundView = R.drawable.dish_type_bg_one
                1 -> {
                    backgroundView = R.drawable.dish_type_bg_one
                    color = R.color.dish_text_color_1
                }
                2 -> {
                    backgroundView = R.drawable.dish_type_bg_two
                    color = R.color.dish_text_color_2
                }
                3 -> {
                    backgroundView = R.drawable.dish_type_bg_three
                    color = R.color.dish_text_color_3
                }
                4 -> {
                    backgroundView = R.drawable.dish_type_bg_four
                    color = R.color.dish_text_color_4
                }
                5 -> {
                    backgroundView = R.drawable.dish_type_bg_five
                    color = R.color.dish_text_color_5
                }
                6 -> {
                    backgroundView = R.drawable.dish_type_bg_six
                    color = R.color.dish_text_color_6
                }
                7 -> {
                    backgroundView = R.drawable.dish_type_bg_seven
                    color = R.color.dish_text_color_7
                }
            }
            textView.setBackgroundResource(backgroundView)
            textView.setTextColor(context.resources.getColor(color))
            textView.text = textString
        } else {
            textView.visibility = View.GONE
        }
    }
}
