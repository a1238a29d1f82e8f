/*
 * Handles the confirm button for MenuListActivity's CookStartHandler. When the device is online
 * and the current model index is 5, it turns the '#'-separated strings in params into a list of
 * download entries, serializes them to JSON with Gson and publishes the JSON as a command for the
 * current device. Indices 6 and 7 and any other value only show a toast, and an offline device
 * stops early with a network error toast.
 */
package app.ui

import app.common.DeviceHelper
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mqtt.model.CookStartBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.MenuListActivity
import com.google.gson.Gson

class CookStartDialogListener(private val params: MutableList<String>, private val holder: MenuListActivity.CookStartHandler) : RemindTwoButtonDialog.onDialogButtonClickListener {
    override fun onYesButtonClick() {
        with(holder) {
            with(activity) {
                // Checked first so that nothing is built or published while offline.
                if (!presenterOf().online) {
                    showToast(this, R.string.mqtt_net_error)
                    return
                }

                when (currentModelIndex) {
                    5 -> with(presenter) {

                        val productKey = UserInfo.device.type
                        val deviceName = UserInfo.device.mac

                        val urlList: MutableList<String> = ArrayList()
                        val updateList: MutableList<CookStartBean.ParamsBean> = ArrayList()

                        //id数组
                        val urls = this@CookStartDialogListener.params[0].split("#")
                        //url数组
                        val names = this@CookStartDialogListener.params[2]
                        val keys = this@CookStartDialogListener.params[4]
                        //updateTime数组
                        val timestamps = this@CookStartDialogListener.params[3]

                        for (url in urls) {
                            updateList.add(CookStartBean.ParamsBean(url, "", 0, ""))
                        }

                        val nameArr = names.split("#")

                        nameArr.forEach {
                            urlList.add(DeviceHelper.buildMenuDownloadUrl(it))
                        }

                        val timestampsList = timestamps.split("#")

                        var num = 0

                        // Walks by position, so params[2] must have no more entries than params[0]
                        // or params[3], and each params[3] entry must parse as a Long. Example:
                        // "a#b", "x#y" and "10#20" give two beans with URLs built from x and y and
                        // timestamps 10 and 20.
                        urlList.forEach {
                            val paramsBean = updateList[num]
                            paramsBean.url = it
                            paramsBean.updateTimestamp = timestampsList[num].toLong()
                            updateList[num] = paramsBean
                            num++
                        }

                        val startBean = CookStartBean(updateList, 0)
                        val gson = Gson()
                        val message = gson.toJson(startBean)

                        publishCommand(productKey, deviceName, message)
                    }
                    6 -> showToast(this, R.string.download_msg)
                    7 -> showToast(this, R.string.update_error)
                    else -> showToast(this, R.string.cook_error)
                }
            }
        }
    }
}
