package com.pelralia.lexy.mvp.presenter.single

import app.device.presenter.MyCollectionPresenter
import com.pelralia.lexy.mvp.model.single.SingleMyCollectionModel

/**
 * Collection presenter of the single and pressure screens: the cloud, own and other-user lists of
 * MyCollectionPresenter, plus the names these screens call.
 */
class SingleMyCollectionPresenter : MyCollectionPresenter() {

    /**
     * The model, for screens that send a request themselves (cancelCloud).
     */
    fun getMode(): SingleMyCollectionModel = mMode

    /**
     * 我的收藏取消收藏
     */
    fun cancelCollection4(deviceId: String, menuId: String) {
        cancelCollection(deviceId, menuId)
    }

    /**
     * 收藏菜谱取消收藏
     */
    fun cancelOtherCollection2(deviceId: String, menuId: String) {
        cancelOtherCollection(deviceId, menuId)
    }
}
