/*
 * Sends a cook start command when the dialog's yes button is pressed and the activity's connection
 * is online; otherwise it shows a network toast and stops. The activity's deviceValue decides the
 * outcome: 5 sends, any other value shows a toast. Sending splits the '#'-joined ids, paths and
 * update times from paramList, merges them by index into ParamsBean entries, serializes the result
 * with Gson and hands the JSON to the presenter with the current device type and MAC.
 */
package app.ui.standardization.detail

import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.CookStartBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.standardization.StdMenuListActivity
import app.common.DeviceHelper
import app.util.UiUtils
import com.google.gson.Gson

/**
 * Dialog confirmation listener that sends the cook start MQTT command.
 *
 * @param paramList '#'-joined values: ids at 0, urls at 2, update times at 3, keys at 4
 * @param menuHolder Callback providing the activity reference
 */
class CookStartConfirmListener(
    private val paramList: List<String>,
    private val menuHolder: StdMenuListActivity.CookStartCallback
) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        if (!menuHolder.activity.connection.online) {
            UiUtils.showToast(menuHolder.activity, R.string.mqtt_net_error)
            return
        }
        when (menuHolder.activity.deviceValue) {
            5 -> {
                val presenter = menuHolder.activity.presenter
                val type = UserInfo.device.type
                val mac = UserInfo.device.mac
                val ids = paramList[0]
                val urls = paramList[2]
                val keys = paramList[4]
                val time = paramList[3]

                val params = ArrayList<CookStartBean.ParamsBean>()
                // Each id gets a bean whose other fields start blank or zero; url and
                // updateTimestamp are filled in the loop below.
                for (s in ids.split("#")) {
                    val bean = CookStartBean.ParamsBean(s, "", 0L, "")
                    params.add(bean)
                }
                val url = ArrayList<String>()
                for (s in urls.split("#")) {
                    url.add(DeviceHelper.instance.buildMenuDownloadUrl(s))
                }
                val timestamp = time.split("#")
                var k = 0
                // Entries are matched by index: with ids "a#b", paths "p#q" and times "1#2", bean
                // a gets p's download URL and time 1. More paths than ids or times throws
                // IndexOutOfBoundsException, and a non-numeric time throws NumberFormatException.
                for (u in url) {
                    var bean = params[k]
                    bean.url = u
                    bean.updateTimestamp = timestamp[k].toLong()
                    params[k] = bean
                    k++
                }
                val cookStartBean = CookStartBean(params, 0)
                val json = Gson().toJson(cookStartBean)
                presenter.sendCookStart(type, mac, json)
            }
            6 -> UiUtils.showToast(menuHolder.activity, R.string.download_msg)
            7 -> UiUtils.showToast(menuHolder.activity, R.string.update_error)
            else -> UiUtils.showToast(menuHolder.activity, R.string.cook_error)
        }
    }
}
