/*
 * Nested data classes that describe a second-level menu. The single nullable DataBean groups four
 * things: a time setting, a list of adjustable parameters, a work-mode button and a device-control
 * model with its own buttons. Only CustomerConfig.value is a var, so a parameter's value can
 * change in place while every other field is fixed at construction. Bounds are kept as raw
 * strings, and nothing here parses them.
 */
package com.pelralia.lexy.mvp.model.bean

// 二级菜单
data class NextMenuInfoBean(val data: DataBean?) {
    // 二级菜单数据
    data class DataBean(
        val type: Int,
        val nvgName: String,
        val inner: Boolean,
        val modelType: Int,
        val actionBtnName: String,
        val hint: String,
        val timeConfig: TimeBean,
        val customerConfig: List<CustomerConfig>,
        val workModeBtnCfg: WorkModeBtnCfgBean,
        val controlDevice: ControlModel
    )

    // 时间配置
    data class TimeBean(
        val propertyId: Int,
        val name: String,
        val bounds: String,
        val defaultValue: Int,
        val customer: Boolean,
        val timingMethod: String?
    )

    // 工作模式按钮配置
    data class WorkModeBtnCfgBean(val name: String, val propertyId: String, val defaultValue: String?)

    // 参数配置
    data class CustomerConfig(
        val name: String,
        val type: Int,
        val image: String,
        val propertyId: Int,
        var value: String,
        val bounds: String?
    )

    // 控制模型
    data class ControlModel(
        val name: String,
        val image: String,
        val propertyName: String,
        val propertyDescription: String,
        val precautions: String,
        val btnList: List<BtnBean>
    )

    /**
     * One button of the control model, whose value is held as a string.
     */
    data class BtnBean(val image: String, val name: String, val value: String)
}
