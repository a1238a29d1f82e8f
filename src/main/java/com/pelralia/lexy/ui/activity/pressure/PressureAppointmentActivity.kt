/*
 * A confirmation screen built on BasePressureSureActivity that relabels its buttons with mode 2
 * after the base setup. The cook-skill action opens PressureCookDetailActivity with the bean's
 * detail id, and the appointment action closes the screen.
 */
package com.pelralia.lexy.ui.activity.pressure

import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean

import app.util.UiUtils.startActivity as activity

/**
 * 预约方式的压力锅确认页
 */
class PressureAppointmentActivity : BasePressureSureActivity() {

    override fun initView() {
        super.initView()
        updateButtonTexts(2)
    }

    override fun onCookSkillClick() {
        // With no bean, an empty id is passed on.
        val id = cookBean?.detailId ?: ""
        activity(PressureCookDetailActivity::class.java, "detail_id", id)
    }

    override fun onDurationChanged(switch: Int) {

    }

    override fun showPressureInfoFor(mac: String, info: PressureInfoBean) {

    }

    override fun showPressureQueryFor(mac: String, query: PressureInfoQueryBean) {
    }

    override fun onMakeClick() {

    }

    override fun onAppointmentClick() {
        finish()
    }
}
