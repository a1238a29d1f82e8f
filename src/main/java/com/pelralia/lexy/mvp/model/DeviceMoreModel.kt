/*
 * Serves the device settings screen with a version lookup from the server and with DTU and MCU
 * versions stored locally in the DeviceDB table, keyed by MAC. The constructor gets one DAO
 * through DatabaseHelper and builds its query, update and delete builders once. Both local lookups
 * reuse the same query builder and set a mac condition on it before each query.
 */
package com.pelralia.lexy.mvp.model

import android.content.Context
import app.mvp.base.ServiceProvider
import app.common.DatabaseHelper
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.DeviceDB
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.VersionBean
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class DeviceMoreModel constructor(context: Context) : ServiceProvider() {
    private var mDao: Dao<DeviceDB, Int>? = null
    private var mQueryBuilder: QueryBuilder<DeviceDB, Int>? = null
    private var mUpdateBuilder: UpdateBuilder<DeviceDB, Int>? = null
    private var mDeleteBuilder: DeleteBuilder<DeviceDB, Int>? = null

    init {
        // If getInstance returns null, the DAO and every builder stay null, and both queries then
        // emit nothing.
        mDao = DatabaseHelper.getInstance(context)?.getDao(DeviceDB::class.java)
        mQueryBuilder = mDao?.queryBuilder()
        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()
    }

    /**
     * 发送版本查询
     * @param type 升级类型
     */
    fun getVersion(type: Int): Observable<VersionBean> {
        // Values come from UserInfo.device at call time, and type is sent as text, for example 1
        // as "1".
        val params: HashMap<String, String> = HashMap()
        params["deviceType"] = UserInfo.device.deviceType
        params["deviceModel"] = UserInfo.device.deviceTypeName
        params["type"] = type.toString()

        return myService.getVersion(params).compose(SchedulerTransformer())
    }

    fun queryDeviceDtuVersion(mac: String): Observable<String> {
        return Observable.create<String> {
            mQueryBuilder?.apply {
                mQueryBuilder?.where()?.eq("mac", mac)
                val list = query()
                // Only the first matching row is used. With no match, nothing is emitted.
                if (list.isNotEmpty()) {
                    it.onNext(list[0].deviceDtuVersion)
                }
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun queryDeviceMcuVersion(mac: String): Observable<String> {
        return Observable.create<String> {
            mQueryBuilder?.apply {
                // This is the same lookup as the DTU query, but it reads deviceMcuVersion from the
                // first row.
                mQueryBuilder?.where()?.eq("mac", mac)
                val list = query()
                if (list.isNotEmpty()) {
                    it.onNext(list[0].deviceMcuVersion)
                }
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
