/*
 * Wraps the remote calls that set and read a menu's collection and cloud flags for one device. It
 * has three setters and three matching status queries, each composed with SchedulerTransformer.
 */
package com.pelralia.lexy.mvp.model.single

import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.SingleStateBean

import app.rx.SchedulerTransformer

import io.reactivex.Observable

open class SingleCollectionModel : SingleMyCollectionModel() {

    /**
     * Each setter passes true as the flag, so these methods can only switch a state on; none of
     * them clears it.
     */
    fun addCloud(deviceId: String, menuId: String) : Observable<CodeBean> {
        return myService.setOneCloud(deviceId, menuId, true).compose(SchedulerTransformer())
    }

    fun collection(deviceId: String, menuId: String) : Observable<CodeBean> {
        return myService.changeSingleCollection(deviceId, menuId, true).compose(SchedulerTransformer())
    }

    fun collectionOther(deviceId: String, menuId: String) : Observable<CodeBean> {
        return myService.changeOtherCollection(deviceId, menuId, true).compose(SchedulerTransformer())
    }

    /**
     * The getters mirror the setters: getCollectionState pairs with collection, getCloudState with
     * addCloud, and getOtherCollectionState with collectionOther.
     */
    fun getCollectionState(deviceId: String, menuId: String) : Observable<SingleStateBean> {
        return myService.getSingleCollectStatus(deviceId, menuId).compose(SchedulerTransformer())
    }

    fun getCloudState(deviceId: String, menuId: String) : Observable<SingleStateBean> {
        return myService.getOneCloudStatus(deviceId, menuId).compose(SchedulerTransformer())
    }

    fun getOtherCollectionState(deviceId: String, menuId: String) : Observable<SingleStateBean> {
        return myService.getOtherCollectStatus(deviceId, menuId).compose(SchedulerTransformer())
    }

}
