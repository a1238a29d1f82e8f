/*
 * Confirmation screen for a pressure-cooker recipe, built on the shared base activity with button
 * texts set for mode 1. It forwards the recipe in cookBean to the detail or booking screens.
 */
package com.pelralia.lexy.ui.activity.pressure

import app.util.UiUtils.startActivity

import com.pelralia.lexy.mvp.model.PressureInfoBean
import com.pelralia.lexy.mvp.model.bean.PressureInfoQueryBean

class PressureCookSureActivity : BasePressureSureActivity() {

    override fun initView() {
        super.initView()
        updateButtonTexts(1)
    }

    override fun showPressureInfoFor(mac: String, info: PressureInfoBean) {

    }

    override fun showPressureQueryFor(mac: String, info: PressureInfoQueryBean){

    }

    override fun onMakeClick() {

    }

    override fun onCookSkillClick() {
        // A missing bean opens the detail screen with an empty id, which loads nothing.
        val id = cookBean?.detailId ?: ""
        startActivity(PressureCookDetailActivity::class.java, "detail_id", id)
    }

    override fun onAppointmentClick() {
        startActivity(PressureAppointmentActivity::class.java, "data", cookBean!!)
    }

}
