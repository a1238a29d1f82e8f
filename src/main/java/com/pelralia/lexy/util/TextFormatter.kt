/*
 * Wraps UserInfo's own model checks under the names the cooking and recipe screens call. Apart
 * from the one-argument checkUser, which tests the current device's type through
 * UiUtils.isCF7Type, each method passes straight to a UserInfo method.
 */
package com.pelralia.lexy.util

import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.mvp.model.bean.UserInfo

/**
 * Device-model checks the cooking and recipe screens make on the signed-in user's current device,
 * and the Wi-Fi icon for an online state.
 */
object TextFormatter {

    fun isModel(user: UserInfo, type: String): Boolean = user.isType(type)

    /**
     * Gives the same answer as isModel for any type.
     */
    fun isDeviceModel(user: UserInfo, type: String): Boolean = isModel(user, type)

    /** Without a type: the CF7 family, which takes the largest recipe downloads. */
    fun checkUser(user: UserInfo): Boolean = UiUtils.isCF7Type(user.device.type)

    /**
     * The two-argument form skips the CF7 test and is isModel.
     */
    fun checkUser(user: UserInfo, type: String): Boolean = isModel(user, type)

    fun is501(user: UserInfo): Boolean = user.isModel501()

    fun isSpecial(user: UserInfo): Boolean = user.isModel101()

    /** True when temperature slot indexes are compared with the limits as they are. */
    fun isCelsius(user: UserInfo): Boolean = user.usesRawTempIndex()

    fun getWifiIcon(online: Boolean): Int =
        if (online) R.drawable.device_wifi_online else R.drawable.device_wifi_offline
}
