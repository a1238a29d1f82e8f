/*
 * Handles the Yes button of a two-button confirm dialog that starts a cook on the current device.
 * It first needs the activity's presenter to report online, then branches on the activity's
 * status: only status 5 builds and sends a cook-start JSON, while 6, 7 and any other status each
 * show a different toast. The payload comes from '#'-joined fields of paramList, which are split
 * and matched by position into one ParamsBean per id.
 */
package app.cook.listener

import app.common.DeviceHelper
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.CookStartBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.single.SingleMenuListActivity
import com.google.gson.GsonBuilder

class CookStartConfirmListener(
    @JvmField val paramList: List<String>,
    @JvmField val holder: SingleMenuListActivity.MenuHolder
) : RemindTwoButtonDialog.onDialogButtonClickListener {

    override fun onYesButtonClick() {
        if (!SingleMenuListActivity.presenterOf(holder.outer).isOnline) {
            holder.outer.showToast(R.string.mqtt_net_error)
            return
        }
        when (holder.outer.status) {
            5 -> {
                val presenter = holder.outer.presenter
                val type = UserInfo.device.type
                val mac = UserInfo.device.mac
                // paramList is read by position: 0 holds the ids, 2 the urls and 3 the update
                // timestamps, each '#'-joined with the Nth entry belonging to the Nth id.
                val ids = paramList[0]
                val urls = paramList[2]
                // the key list is looked up but not sent
                paramList[4]
                val time = paramList[3]
                val dataList = ArrayList<CookStartBean.ParamsBean>()
                ids.split("#").forEach {
                    dataList.add(
                        CookStartBean.ParamsBean(it, "", 0L, "")
                    )
                }
                val urlList = urls.split("#").map {
                    DeviceHelper.instance.buildMenuDownloadUrl(it)
                }
                val timeList = time.split("#")
                // Entries are paired by index: ids "11#12", urls "a#b" and times "100#200" give
                // bean 0 with id 11, a url built from "a" and timestamp 100. A non-numeric time
                // throws NumberFormatException.
                urlList.forEachIndexed { index, url ->
                    val bean = dataList[index]
                    bean.url = url
                    bean.updateTimestamp = timeList[index].toLong()
                    dataList[index] = bean
                }
                val json = GsonBuilder().disableHtmlEscaping().create()
                    .toJson(CookStartBean(dataList, 0))
                presenter.sendCookData(type, mac, json)
            }
            6 ->
                holder.outer.showToast(R.string.download_msg)
            7 ->
                holder.outer.showToast(R.string.update_error)
            else -> holder.outer.showToast(R.string.cook_error)
        }
    }
}
