package com.pelralia.lexy.ui.activity.single

import com.pelralia.lexy.mqtt.model.ParamBean
import com.pelralia.lexy.mvp.model.bean.TimeValueBean
import com.pelralia.lexy.ui.activity.BaseSingleCountDownActivity
import kotlinx.android.synthetic.main.activity_time_control.*

/**
 * 定时烹饪进行中：counts down the cooking time that was sent to the device. Extras: "name" (title),
 * "data" (the parameters sent, cook_time_s among them) and "time" (TimeValueBean; currentTime is
 * the time left when the device was already running).
 */
class SingleTimeConcolActivity : BaseSingleCountDownActivity() {

    override fun initView() {
        super.initView()
        mTitleTv.text = intent.getStringExtra("name") ?: ""
        val params = intent.getSerializableExtra("data") as? ArrayList<*>
        val total = params?.filterIsInstance<ParamBean>()?.firstOrNull { it.name == "cook_time_s" }?.value?.toIntOrNull() ?: 0
        val rest = (intent.getSerializableExtra("time") as? TimeValueBean)?.currentTime ?: 0
        initCountDown(total)
        // A device that was already running reports the time left; a new start counts the whole time.
        updateCountDown(if (rest in 1..total) rest else total, true)
    }
}
