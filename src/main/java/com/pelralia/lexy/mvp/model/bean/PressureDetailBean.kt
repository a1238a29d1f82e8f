/*
 * Wraps a list of DataBean entries, each bundling flags, names, an hour and minute, foods typed as
 * SingleMenuDetailBean.FoodsBean and its own StepsBean steps.
 */
package com.pelralia.lexy.mvp.model.bean

/**
 * Because data is a MutableList, holders can change its entries in place.
 */
data class PressureDetailBean(val data: MutableList<DataBean>) {
    data class DataBean(val productId: Int, val menuTemplateId: Int,
                        val menuId: Int,val name: String, val order: Boolean,
                        val inner: Boolean, val timeSet: Boolean, val keepWarm: Boolean,
                        val status: Boolean, val imageName: String, val appImageName: String,
                        val hour: Int, val minute: Int, val detailImageName: String,
                        val foods: MutableList<SingleMenuDetailBean.FoodsBean>,
                        val steps: MutableList<PressureDetailBean.StepsBean>,
                        val flavorMenu: Boolean, val flavor: String, val summary: String)
    /**
     * One step, holding its stepsStep number, describing text and image name.
     */
    data class StepsBean(val stepsStep: Int, val stepDescribe: String, val stepImage: String)
}
