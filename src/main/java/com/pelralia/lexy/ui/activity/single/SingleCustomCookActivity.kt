/*
 * Loads a custom-cooking page by the "id" extra and fetches all the properties its settings refer
 * to in one request. It then builds the options for SingleCustomSureActivity and closes itself.
 * The two requests are chained and bound to the lifecycle, and the loading dialog stays up until
 * both succeed or one fails. startCustomCook turns each configured setting into a ChooseInfoData
 * with options, labels and a selected position, and fills a ParamBean list with the start command.
 * Both lists are passed on as extras.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent

import com.alibaba.fastjson.JSON
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import app.cook.listener.KeyOrderComparatorFour
import app.cook.listener.KeyOrderComparatorThree
import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mvp.model.bean.ChooseInfoData
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.PropertyBean
import com.pelralia.lexy.mvp.model.bean.ValueBean
import com.pelralia.lexy.mvp.model.single.SingleDeviceDetailModel
import app.common.DeviceHelper
import com.google.gson.Gson

import app.util.UiUtils

import kotlinx.android.synthetic.main.activity_single_custom_cook.*

/**
 * 自定义烹饪入口：按二级页 id 取页面配置与属性，组装选项后进入自定义烹饪页
 */
class SingleCustomCookActivity : BaseActivity() {

    // Created on first use, which is in initData.
    private val mModel by lazy { SingleDeviceDetailModel(this) }

    override fun getLayoutId() = R.layout.activity_single_custom_cook

    override fun initView() {
        backIv.setOnClickListener { finish() }
    }

    override fun initData() {
        val id = intent.getStringExtra("id") ?: ""
        loadingDialog.show()
        // bindToLifecycle ties both subscriptions to this activity, so answers arriving after it
        // closes are not handled.
        mModel.getNextMenuInfoById(id).compose(bindToLifecycle()).subscribe({ info ->
            val data = info.data
            // A reply without data ends the flow with the empty-state toast, leaving the screen
            // open with only the back button.
            if (data == null) {
                loadingDialog.dismiss()
                UiUtils.showToast(this, R.string.status_empty)
                return@subscribe
            }
            mTitleTv.text = data.nvgName
            // 属性 id 以逗号连接，一次取回全部配置项的属性
            val ids = data.customerConfig.joinToString(",") { it.propertyId.toString() }
            // The property request starts only after the page request succeeds, and either failure
            // dismisses the dialog in showError.
            mModel.getPropertyList(ids).compose(bindToLifecycle()).subscribe({
                loadingDialog.dismiss()
                startCustomCook(data, it.data)
            }, { showError() })
        }, { showError() })
    }

    private fun showError() {
        loadingDialog.dismiss()
        UiUtils.showToast(this, R.string.net_error)
    }

    override fun onRetry() {
    }

    /**
     * Builds the choices as SingleDeviceDetailActivity.showDeviceNextMenu does for page type 1, but
     * for a fresh start: each setting starts at its configured value, cook_mode is the page's work
     * mode button value, and start_pause is 1 (start), as on the timed page.
     */
    private fun startCustomCook(data: NextMenuInfoBean.DataBean, propertys: List<PropertyBean.DataBean>) {
        // chooseInfoList keeps the order of customerConfig, so index i below pairs each choice
        // with the config entry at the same index.
        val chooseInfoList = arrayListOf<ChooseInfoData>()
        // Maps a property's identify to its configured value, for example "motor_mode" to "2".
        // Only three keys are read afterwards.
        val values = HashMap<String, String>()
        data.customerConfig.forEach {
            chooseInfoList.add(ChooseInfoData(id = (it.propertyId.toString()), name = it.name, choosePosition = 0, bounds = it.bounds ?: ""))
        }
        for (index in 0 until chooseInfoList.size) {
            val chooseInfo = chooseInfoList[index]
            // Every configured property must be among the fetched ones. The page config's bounds
            // then replace the property's own bounds.
            val property = propertys.firstOrNull { it.id.toString() == chooseInfo.id }!!
            property.bounds = chooseInfo.bounds
            chooseInfo.propertyName = property.identify
            chooseInfo.type = property.type
            chooseInfo.unit = property.unit
            values[property.identify] = data.customerConfig[index].value
        }
        // A setting that is not configured defaults to "0".
        val motorMode = values["motor_mode"] ?: "0"
        val cookTempEnum = values["cook_temp_enum"] ?: "0"
        val cookTimeS = values["cook_time_s"] ?: "0"

        // Besides going to the next screen, these names and values seed the selections below. A
        // non-time choice whose property name matches one starts at that value's option, and the
        // rest keep position 0.
        val paramList = arrayListOf<ParamBean>()
        paramList.add(ParamBean("cook_mode", data.workModeBtnCfg.defaultValue ?: "", 1))
        paramList.add(ParamBean("cook_time_s", cookTimeS, 1))
        paramList.add(ParamBean("start_pause", "1", 1))
        paramList.add(ParamBean("motor_mode", motorMode, 3))
        paramList.add(ParamBean("cook_temp_enum", cookTempEnum, 3))

        for (chooseInfo in chooseInfoList) {
            val property = propertys.first { it.id.toString() == chooseInfo.id }
            if (property.identify == "cook_time_s") {
                // 最长时间取档位与温度范围中较小的一个
                val cookMinTimeS = Gson().fromJson(property.bounds, ValueBean::class.java).min.toInt()
                // The ranges are looked up by the ids of the motor and temperature choices, or by
                // "" when that choice is not configured.
                val motorId = chooseInfoList.firstOrNull { it.propertyName == "motor_mode" }?.id ?: ""
                val tempId = chooseInfoList.firstOrNull { it.propertyName == "cook_temp_enum" }?.id ?: ""
                // A side without a range stays at Int.MAX_VALUE, so the other side alone sets the
                // limit.
                val cookMotorTimeS = DeviceHelper.findRangeValue(motorId, motorMode)?.max ?: Integer.MAX_VALUE
                val cookTempTimeS = DeviceHelper.findRangeValue(tempId, cookTempEnum)?.max ?: Integer.MAX_VALUE
                // The smaller maximum wins. For example, a motor range max of 3600 and a
                // temperature max of 5430 give 3600, and 5430 alone would split into 1 h, 30 min
                // and 30 s.
                val cookMaxTimeS = if (cookMotorTimeS > cookTempTimeS) cookTempTimeS else cookMotorTimeS
                val timeData = ChooseInfoData.TimeDataBean()
                timeData.maxHour = cookMaxTimeS / 3600
                timeData.maxMinute = (cookMaxTimeS % 3600) / 60
                timeData.maxSecond = (cookMaxTimeS % 3600) % 60
                timeData.minHour = cookMinTimeS / 3600
                timeData.minMinute = (cookMinTimeS % 3600) / 60
                timeData.minSecond = (cookMinTimeS % 3600) % 60
                chooseInfo.timeData = timeData
                // 时间项的位置存放秒数
                chooseInfo.choosePosition = cookTimeS.toInt()
            } else {
                // Type 1 is an integer range, type 2 a decimal range and type 5 an enumeration;
                // any other type gets an empty option list.
                val list = arrayListOf<Any>()
                when (property.type) {
                    1 -> {
                        val bounds = Gson().fromJson(property.bounds, ValueBean::class.java)
                        val min = bounds.min.toInt()
                        val max = bounds.max.toInt()
                        list.add(min)
                        // Steps strictly between min and max are added, then max itself. For
                        // example, 0 to 10 in steps of 2 gives 0, 2, 4, 6, 8, 10, and steps of 3
                        // give 0, 3, 6, 9, 10.
                        for (i in 0 until (max - min - 1) / property.step!!.toInt()) {
                            list.add(min + property.step.toInt() * (i + 1))
                        }
                        list.add(max)
                    }
                    2 -> {
                        val bounds = Gson().fromJson(property.bounds, ValueBean::class.java)
                        val min = bounds.min.toFloat()
                        val max = bounds.max.toFloat()
                        list.add(min)
                        // Here max is not added again when the last step already equals it. For
                        // example, 0.0 to 1.0 in steps of 0.5 gives 0.0, 0.5, 1.0.
                        for (i in 0 until ((max - min) / property.step!!.toFloat()).toInt()) {
                            list.add(min + property.step.toFloat() * (i + 1))
                        }
                        if (list.last() != max) list.add(max)
                    }
                    5 -> {
                        val items = JSON.parseObject(property.bounds).getJSONObject("items")
                        // Option values are the enum keys in KeyOrderComparatorThree order. The
                        // labels below use KeyOrderComparatorFour, so values and labels line up
                        // only if both comparators order the entries the same way.
                        items.entries.sortedWith(KeyOrderComparatorThree()).forEach { list.add(it.key) }
                    }
                }
                chooseInfo.dataList = list
                val newList = arrayListOf<String>()
                if (chooseInfo.type == 5) {
                    val items = JSON.parseObject(property.bounds).getJSONObject("items")
                    // Each label is the enum entry's value followed by the unit, if any.
                    items.entries.sortedWith(KeyOrderComparatorFour()).forEach { newList.add(it.value.toString() + (property.unit ?: "")) }
                    chooseInfo.dataStringList = newList
                } else if (chooseInfo.type == 1 || chooseInfo.type == 2) {
                    // Range labels are the option text plus the unit, for example "30" and "s"
                    // give "30s".
                    list.forEach { newList.add(it.toString() + (property.unit ?: "")) }
                    chooseInfo.dataStringList = newList
                }
                // 选中位置为默认值在选项中的下标
                val value = paramList.firstOrNull { it.name == chooseInfo.propertyName }?.value
                if (value != null) {
                    // The match is on text, so the value "2" finds option 2. A value that is not
                    // among the options gives -1.
                    chooseInfo.choosePosition = list.map { it.toString() }.indexOf(value)
                }
            }
        }

        val intent = Intent(this, SingleCustomSureActivity::class.java)
        intent.putExtra("name", data.nvgName)
        intent.putExtra("data", paramList)
        intent.putExtra("content", chooseInfoList)
        startActivity(intent)
        // Finishing here removes this loading step from the back stack, so going back from the
        // next screen skips it.
        finish()
    }
}
