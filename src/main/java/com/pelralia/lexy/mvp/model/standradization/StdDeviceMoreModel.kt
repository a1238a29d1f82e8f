/*
 * Reads device-related data from two sources: server calls through the inherited myService,
 * wrapped by SchedulerTransformer, and local ORMLite tables for devices, template types and
 * product properties. The init block fetches each table's Dao once from DatabaseHelper and keeps
 * builders made from it, which the query methods reuse on every call. If DatabaseHelper or a Dao
 * is missing, those fields stay null, so the local methods return null, skip the write or emit
 * nothing. The two version lookups wrap a local query by mac in an Observable that emits at most
 * one value.
 */
package com.pelralia.lexy.mvp.model.standradization

import android.content.Context
import app.common.DatabaseHelper
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.DeviceDB
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.VersionBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder

class StdDeviceMoreModel(context: Context):ServiceProvider() {
    /**
     * DeviceDB access; the builders below come from this Dao and are null whenever it is.
     */
    private var mDao: Dao<DeviceDB, Int>? = null
    private var mQueryBuilder: QueryBuilder<DeviceDB, Int>? = null
    private var mUpdateBuilder: UpdateBuilder<DeviceDB, Int>? = null
    private var mDeleteBuilder: DeleteBuilder<DeviceDB, Int>? = null


    private var mStdDao: Dao<StdTemplateTypeDB, Int>? = null
    private var mStdQueryBuilder: QueryBuilder<StdTemplateTypeDB, Int>? = null

    private var propertyDao: Dao<StdPropertyDB, Int>? = null
    private var propertyQueryBuilder: QueryBuilder<StdPropertyDB, Int>? = null
    private var propertyUpdateBuilder: UpdateBuilder<StdPropertyDB, Int>? = null
    private var propertyDeleteBuilder: DeleteBuilder<StdPropertyDB, Int>? = null

    /**
     * Each getDao call goes through DatabaseHelper.getInstance(context) separately, so a null
     * instance leaves that table's Dao and all its builders null.
     */
    init {
        mDao = DatabaseHelper.getInstance(context)?.getDao(DeviceDB::class.java)
        mQueryBuilder = mDao?.queryBuilder()
        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()

        mStdDao = DatabaseHelper.getInstance(context)?.getDao(StdTemplateTypeDB::class.java)
        mStdQueryBuilder = mStdDao?.queryBuilder()

        propertyDao = DatabaseHelper.getInstance(context)?.getDao(StdPropertyDB::class.java)
        propertyQueryBuilder = propertyDao?.queryBuilder()
        propertyUpdateBuilder = propertyDao?.updateBuilder()
        propertyDeleteBuilder = propertyDao?.deleteBuilder()
    }

    fun getProductProperty(productId: Int): Observable<StdResponseBean<StdProperty>> {
        return myService
            .getStdProperty(productId)
            .compose(SchedulerTransformer())
    }

    /**
     * The server params come from the current UserInfo.device plus the type as text, so type 2 is
     * sent as "2".
     */
    fun getVersion(type: Int): Observable<VersionBean> {
        val map = HashMap<String, String>()
        map["deviceType"] = UserInfo.device.deviceType
        map["deviceModel"] = UserInfo.device.deviceTypeName
        map["type"] = "$type"
        return myService.getVersion(map).compose(SchedulerTransformer())
    }


    /**
     * Returns the template-type rows whose productId column equals productId, or null when the
     * template Dao was not available.
     */
    fun query(productId: Int): List<StdTemplateTypeDB>? {
        return mStdQueryBuilder?.where()?.run {
            eq("productId", productId)
            query()
        }
    }

    fun insertProperty(data:StdPropertyDB){
        // The builder is non-null only when propertyDao was created, so this check gates the
        // insert-or-update on the Dao being present.
        if(null != propertyQueryBuilder){
            propertyDao?.createOrUpdate(data)
        }
    }

    fun queryProperty(propertyId:Int):List<StdPropertyDB>?{
        return propertyQueryBuilder?.where()?.run {
            eq("propertyId", propertyId)
            query()
        }
    }
    //todo 设备的版本号，前端传递mac，本地数据库查找
    fun queryDeviceMcuVersion(mac: String): Observable<String> {
        // The query runs on subscription, on the main thread; the first row matching mac supplies
        // deviceMcuVersion, and with no match nothing is emitted.
        return Observable.create(ObservableOnSubscribe<String> {
                    mQueryBuilder?.run { where().eq("mac", mac) }
                    val dbs = mQueryBuilder?.query() ?: ArrayList()
                    (if (dbs.isEmpty()) null else dbs[0])?.apply {
                        it.onNext(deviceMcuVersion)
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
    }
    //todo 设备的版本号，前端传递mac，本地数据库查找
    fun queryDeviceDtuVersion(mac: String): Observable<String> {
        // Same lookup as the MCU version, but it emits deviceDtuVersion of the first row for mac.
        return Observable.create(ObservableOnSubscribe<String> {
            mQueryBuilder?.run { where().eq("mac", mac) }
            val dbs = mQueryBuilder?.query() ?: ArrayList()
            (if (dbs.isEmpty()) null else dbs[0])?.apply {
                it.onNext(deviceDtuVersion)
            }
        })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
