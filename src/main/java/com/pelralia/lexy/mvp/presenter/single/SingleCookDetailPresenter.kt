/*
 * Extends CookDetailPresenter for single devices with recipe, cloud and basket calls. The network
 * methods show loading where the view waits, subscribe at once and register the disposable. On
 * failure they hide loading and report through showFailure. Device traffic uses the
 * /laike/<productId>/<mac>/json/SER/APP topic: queryDeviceState subscribes it before asking for
 * the work mode, and queryStatus sends a prepared query. The state property reads and writes the
 * inherited deviceState.
 */
package com.pelralia.lexy.mvp.presenter.single

import android.content.Context
import app.device.presenter.CookDetailPresenter
import app.net.ApiException
import com.google.gson.Gson
import com.pelralia.lexy.mvp.model.bean.FoodDb
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.single.SingleMyCollectionModel

/**
 * Recipe detail and running-recipe presenter of the single devices: the MQTT state handling and
 * collection calls of CookDetailPresenter, plus the recipe detail, cloud recipes and the basket.
 */
class SingleCookDetailPresenter(context: Context) : CookDetailPresenter(context) {

    /** Last work state reported by the device (0 = idle). */
    var state: Int
        get() = deviceState
        set(value) {
            // Writes go straight to the inherited deviceState, so both names always agree.
            deviceState = value
        }

    /**
     * 订阅设备状态主题：replies to set/query commands and the device's reports.
     */
    fun subscribeDevice(productId: String, mac: String) {
        // productId and mac fill the template in that order.
        subscribeTopic("/laike/%1s/%2s/json/SER/APP", productId, mac)
    }

    /**
     * Sends a query built with buildQueryJson; the answer arrives as queryAck.
     */
    fun queryStatus(productId: String, mac: String, json: String) {
        // json is passed unchanged to setSingleDeviceInfo, which does the sending.
        setSingleDeviceInfo(productId, mac, json)
    }

    /**
     * 菜谱详情：the raw JSON goes to the view together with the parsed bean, since the cooking
     * screen is started with that JSON.
     */
    fun queryDetail(id: String) {
        rootView?.showLoading()
        addDisposable(mModel.getDetail(id).subscribe({
            // The body is read once into json, and that same string feeds both Gson and the view.
            val json = it.string()
            rootView?.hideLoading()
            rootView?.showSingleMenuDetail(Gson().fromJson(json, SingleMenuDetailBean::class.java), json)
        }, {
            showFailure(it)
        }))
    }

    /**
     * 云菜谱状态：whether the recipe is already among the device's cloud recipes.
     */
    fun getCloudState(deviceId: String, menuId: String) {
        // No loading is shown; it.data goes straight to setStartEnabled.
        addDisposable(mModel.getCloudState(deviceId, menuId).subscribe({
            rootView?.setStartEnabled(it.data)
        }, {
            showFailure(it)
        }))
    }

    /**
     * 加入云菜谱
     */
    fun addCloud(deviceId: String, menuId: String) {
        rootView?.showLoading()
        addDisposable(mModel.addCloud(deviceId, menuId).subscribe({
            rootView?.hideLoading()
            // A reply with success false hides loading but leaves the view otherwise unchanged.
            if (it.success) rootView?.setPauseEnabled(true)
        }, {
            showFailure(it)
        }))
    }

    /**
     * 移出云菜谱
     */
    fun cancelCloud(deviceId: String, menuId: String) {
        rootView?.showLoading()
        // Uses a new SingleMyCollectionModel rather than mModel; on success it calls
        // setResetEnabled(true), not setPauseEnabled.
        addDisposable(SingleMyCollectionModel().cancelCloud(deviceId, menuId).subscribe({
            rootView?.hideLoading()
            if (it.success) rootView?.setResetEnabled(true)
        }, {
            showFailure(it)
        }))
    }

    /** 加入购物篮 */
    fun updateFood(food: FoodDb) {
        // Passed straight to mFoodModel, with no loading and no error handling.
        mFoodModel.updateFood(food)
    }

    /** 移出购物篮 */
    fun deleteByMenuId(menuId: String) {
        mFoodModel.deleteByMenuId(menuId)
    }

    /** Whether the basket already holds this recipe's ingredients. */
    fun hasMenu(menuId: String): Boolean = mFoodModel.hasMenu(menuId)

    /**
     * Subscribes the device's state topic and asks for its work mode; the answer comes back as
     * queryAck.
     */
    fun queryDeviceState(productId: String, mac: String) {
        // Subscribes before querying, so the answer topic is already being listened to.
        subscribeDevice(productId, mac)
        queryWorkMode(productId, mac)
    }

    /** 取消收藏 (the prepare screen's name for cancelCollection). */
    fun cancelCollection3(deviceId: String, menuId: String) {
        // Delegates to the inherited cancelCollection.
        cancelCollection(deviceId, menuId)
    }

    /**
     * Subscribes [topic] (a template filled with productId and mac), e.g. the device's online topic.
     */
    fun subscribeSysTopic(topic: String, productId: String, mac: String) {
        // Any template works; nothing here limits it to the sys topic.
        subscribeTopic(topic, productId, mac)
    }

    /**
     * Errors show the ApiException code, or -1 for anything else, always with an empty message and
     * only after loading is hidden.
     */
    private fun showFailure(throwable: Throwable) {
        rootView?.apply {
            hideLoading()
            showError("", if (throwable is ApiException) throwable.code else -1)
        }
    }
}
