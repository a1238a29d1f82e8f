/*
 * Serves device detail: remote lookups for product detail, extra info, device detail and version
 * checks, plus local reads of the DTU and MCU versions stored per mac in DeviceDB. The DAO and
 * builders are obtained once at construction. The two version queries wrap a query on the shared
 * builder in an Observable that both runs and delivers on the Android main thread.
 */
package com.pelralia.lexy.mvp.model.single

import android.content.Context

import com.pelralia.lexy.mvp.model.bean.DeviceDB
import com.pelralia.lexy.mvp.model.bean.DeviceDetailInfoBean
import com.pelralia.lexy.mvp.model.bean.MoreInfoBean
import com.pelralia.lexy.mvp.model.bean.ProductDetailBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.VersionBean

import app.mvp.base.ServiceProvider
import app.common.DatabaseHelper
import app.rx.SchedulerTransformer
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SingleDeviceMoreModel(context: Context) : ServiceProvider() {

    /**
     * 数据库操作
     */
    var mDao: Dao<DeviceDB, Int>? = null
    /**
     * Shared by both version queries; each sets a mac condition on it before running query().
     */
    var mQueryBuilder: QueryBuilder<DeviceDB, Int>? = null

    var mUpdateBuilder: UpdateBuilder<DeviceDB, Int>? = null
    var mDeleteBuilder: DeleteBuilder<DeviceDB, Int>? = null

    init {
        val helper = DatabaseHelper.getInstance(context)

        mDao = helper?.getDao(DeviceDB::class.java)
        mQueryBuilder = mDao?.queryBuilder()

        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()
    }

    //器具详爱
    fun getDeviceDetail(id: String): Observable<ProductDetailBean> {
        return myService.getProductDetail(id).compose(SchedulerTransformer())
    }

    //获取更多设备信息
    fun getMoreInfo(id: String): Observable<MoreInfoBean> {
        return myService.getMoreInfo(id).compose(SchedulerTransformer())
    }

    //获取设备信息
    fun getDeviceInfo(id: String): Observable<DeviceDetailInfoBean> {
        return myService.getDeviceDetail(id).compose(SchedulerTransformer())
    }

    //检测版本
    fun getVersion(types: Int): Observable<VersionBean> {
        // Builds the request parameters from the global UserInfo.device plus types. For example,
        // types 2 is sent as the string "2".
        val hashMap = HashMap<String, String>()
        hashMap["deviceType"] = UserInfo.device.deviceType
        hashMap["deviceModel"] = UserInfo.device.deviceTypeName
        hashMap["type"] = types.toString()

        return myService.getVersion(hashMap).compose(SchedulerTransformer())
    }

    fun queryDeviceDtuVersion(mac: String): Observable<String> {
        // Emits the first matching row's deviceDtuVersion only when a row exists. The emitter
        // never calls onComplete, so with no row subscribers receive nothing.
        return Observable.create<String> { emitter ->
            val queryDeviceDtuVersion = mQueryBuilder?.let {
                // The where() result is discarded; the mac condition stays attached to the builder
                // that it.query() then runs.
                mQueryBuilder?.where()?.eq("mac", mac)
                it.query() } // 按 mac 查询设备集合

            if (!queryDeviceDtuVersion.isNullOrEmpty()) {
                val dtudb = queryDeviceDtuVersion[0]
                emitter.onNext(dtudb.deviceDtuVersion)
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun queryDeviceMcuVersion(mac: String): Observable<String> {
        // Follows the same pattern as queryDeviceDtuVersion but reads deviceMcuVersion. Because
        // subscribeOn uses the main thread, the database query itself runs on the UI thread.
        return Observable.create<String> { emitter ->
            val queryDeviceMcuVersion = mQueryBuilder?.let {
                mQueryBuilder?.where()?.eq("mac", mac)
                it.query() } // 按 mac 查询设备集合

            if (!queryDeviceMcuVersion.isNullOrEmpty()) {
                val mcudb = queryDeviceMcuVersion[0]
                emitter.onNext(mcudb.deviceMcuVersion)
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

}
