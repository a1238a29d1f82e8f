package com.pelralia.lexy.ui.activity.standardization

import android.view.View
import app.cook.presenter.DeviceDetailPresenter
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.pelralia.lexy.R
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdFuncArea
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.ui.adapter.standradization.StdOperationAdapter
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_std_device_detail.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

/**
 * 标准化设备详情页面
 */

class StdDeviceDetailActivity : StdDeviceDetailContract.View {

    private var rightRemainMinutes = 0
    private var leftRemainMinutes = 0

    private val mac = ""

    private val typeNameKey = "typeNameKey"
    private val typeDetailKey = "typeDetailKey"
    private val typePicKey = "typePicKey"
    private val typeKey = "typeKey"

    private val presenter by instance<DeviceDetailPresenter>()

    /**
     * 左区 剩余时间显示
     */
    private sealed class LeftTimeTask {
        object Start : LeftTimeTask()
        object Stop : LeftTimeTask()
    }

    /**
     * Posted as a Runnable so the label is updated on whichever thread runs it; Start reads
     * leftRemainMinutes at run time, not when the task is created.
     */
    private inner class LeftTimeUpdater(private val selector: LeftTimeTask) : Runnable {
        override fun run() {
            when (selector) {
                LeftTimeTask.Start -> {
                    tv_left_time.text = resources.getString(R.string.std_left_time, leftRemainMinutes)
                }
                LeftTimeTask.Stop -> {
                    tv_left_time.text = ""
                }
            }
        }
    }

    /**
     * 右区 剩余时间显示
     */
    private sealed class RightTimeTask {
        object Start : RightTimeTask()
        object Stop : RightTimeTask()
    }

    /**
     * Same as the left updater but for the right area, reading rightRemainMinutes when run.
     */
    private inner class RightTimeUpdater(private val selector: RightTimeTask) : Runnable {
        override fun run() {
            when (selector) {
                RightTimeTask.Start -> {
                    tv_right_time.text = resources.getString(R.string.std_left_time, rightRemainMinutes)
                }
                RightTimeTask.Stop -> {
                    tv_right_time.text = ""
                }
            }
        }
    }

    private inner class PropertyPickerListener(
            private val activity: StdDeviceDetailActivity,
            private val property: StdProperty,
            private val values: List<Number>
    ) : OnOptionsSelectListener {
        override fun onOptionsSelect(i: Int, i2: Int, i3: Int, v: View?) {
            JsonObject().let { param ->
                param.addProperty(property.identify, values[i])
                // The message id is a random integer in 1..99: Math.random() is in [0,1), so *99+1
                // gives [1,100) and toInt truncates, e.g. 0.999 -> 99.
                val bean = StdSetBean(data = StdSetBean.DataBean((Math.random() * 99 + 1).toInt(), param))
                // Sends only the one changed property, keyed by its identify, for the device in
                // UserInfo with this page's mac.
                activity.presenter.sendSetCommand(UserInfo.device.productId, activity.mac, bean)
            }
        }
    }

    /**
     * Singletons bound to this activity instance, so they hold a reference to it and its
     * resources.
     */
    private val stdDeviceDetailModule: Kodein.MainBuilder.() -> Unit = {
        bind<DeviceDetailPresenter>() with singleton { DeviceDetailPresenter(this@StdDeviceDetailActivity) }
        bind<Array<String>>(tag = typeNameKey) with singleton { resources.getStringArray(R.array.type_name) }
        bind<Array<String>>(tag = typeDetailKey) with singleton { resources.getStringArray(R.array.type_detail) }
        bind<IntArray>(tag = typePicKey) with singleton {
            // Icons by type index 0 to 5; adding a type needs an entry here too.
            intArrayOf(R.drawable.menudetails_icon_menulist,
                    R.drawable.menudetails_icon_kneaddough,
                    R.drawable.menudetails_icon_fastfood,
                    R.drawable.menudetails_icon_custom,
                    R.drawable.menudetails_icon_rinse,
                    R.drawable.menudetails_icon_cookingrecord)
        }
        bind<IntArray>(tag = typeKey) with singleton { intArrayOf(0, 1, 2, 3, 4, 5) }
        bind<StdOperationAdapter>() with singleton { StdOperationAdapter(this@StdDeviceDetailActivity, ArrayList<StdFuncArea>()) }
    }

}
