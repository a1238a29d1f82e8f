/*
 * Holds a product's second-level page settings with lists and config objects already parsed;
 * ToStdSecondDetailBean fills it from a StdSecondPageDB row that stores those parts as JSON.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * Only productId, templateTypeId and inner are non-null.
 */
data class StdSecondDetailBean(
    val productId: Int,
    val templateTypeId: Int,
    val type: Int?,
    val nvgName: String?,
    val inner: Boolean,
    val modelType: Int?,
    val actionBtnName: String?,
    val hint: String?,
    val hinting: String?,
    val potNumber: Int?,
    val potInfos: List<StdPotInfo>?,
    val imageLeft: String?,
    val nameLeft: String?,
    val nameRight: String?,
    val imageRight: String?,
    val productImage: String?,
    val oneImageWorkingRight: String?,
    val twoImageWorkingRight: String?,
    val workModeBtnCfg: StdWorkModelBtnCfg?,
    val customerConfig: List<StdCustomerConfig>?,
    val timeConfig: StdTimeConfig?,
    val oneCustomer: List<StdCustomer>?,
    val twoCustomer: List<StdCustomer>?
) {
}
