/*
 * Loads device template data from the remote service and caches template-type and property records
 * in the local ORMLite database. The init block gets one DAO for template types and one for
 * properties, and the query and insert methods reuse the builders made from them. The getters
 * build requests from their arguments or from fields of UserInfo.device read at call time. They
 * return Observables passed through SchedulerTransformer. The database methods run synchronously
 * and return null, or do nothing, when a DAO is missing.
 */
package com.pelralia.lexy.mvp.model.standradization

import android.content.Context
import app.common.DatabaseHelper
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.RecordBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdDeviceDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdMenuBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import io.reactivex.Observable
import com.google.gson.JsonObject
import java.sql.SQLException
import okhttp3.ResponseBody

/**
 * The class is open, and mContext is a public val, so subclasses and callers can read the context
 * passed in.
 */
open class StdDeviceDetailModel(val mContext: Context) : ServiceProvider() {

    private var mDao: Dao<StdTemplateTypeDB, Int>? = null
    private var mQueryBuilder:QueryBuilder<StdTemplateTypeDB, Int>? = null
    private var mUpdateBuilder:UpdateBuilder<StdTemplateTypeDB, Int>? = null
    private var mDeleteBuilder:DeleteBuilder<StdTemplateTypeDB, Int>? = null

    private var propertyDao: Dao<StdPropertyDB, Int>? = null
    private var propertyQueryBuilder:QueryBuilder<StdPropertyDB, Int>? = null
    private var propertyUpdateBuilder:UpdateBuilder<StdPropertyDB, Int>? = null
    private var propertyDeleteBuilder:DeleteBuilder<StdPropertyDB, Int>? = null

    init {
        // Unlike the cooking models, mDao here holds StdTemplateTypeDB rows, so query and
        // insertData in this class work on template types.
        mDao = DatabaseHelper.getHelper(mContext)?.getDao(StdTemplateTypeDB::class.java)
        mQueryBuilder = mDao?.queryBuilder()
        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()

        propertyDao = DatabaseHelper.getHelper(mContext)?.getDao(StdPropertyDB::class.java)
        propertyQueryBuilder = propertyDao?.queryBuilder()
        propertyUpdateBuilder = propertyDao?.updateBuilder()
        propertyDeleteBuilder = propertyDao?.deleteBuilder()
    }

    /**
     * Returns the raw ResponseBody, so the subscriber must read and parse the body itself. Device
     * type, type name and mac are read from UserInfo.device when the call is made.
     */
    fun getDetail(id: String): Observable<ResponseBody> {
        return myService.getMenuByKey(id, UserInfo.device.deviceType, UserInfo.device.deviceTypeName,
                false, UserInfo.device.mac).compose(SchedulerTransformer<ResponseBody>())
    }

    fun getDeviceDetail(id: Int): Observable<StdResponseBean<StdDeviceDetailBean>> {
        return myService.getDeviceTemplateDetail(id).compose(SchedulerTransformer<StdResponseBean<StdDeviceDetailBean>>())
    }

    fun getSecondPageList(page:Int, pageSize:Int): Observable<StdResponseBean<JsonObject>> {
        return myService.getSecondPageList(page, pageSize)
                .compose(SchedulerTransformer<StdResponseBean<JsonObject>>())
    }

    /**
     * This getMenu calls getStdMenuDetail and yields a StdMenuBean, whereas StdCookModel.getMenu
     * calls getOtherMenu and yields a StdOtherMenu.
     */
    fun getMenu(menuId:String): Observable<StdResponseBean<StdMenuBean>> {
        return myService.getStdMenuDetail(menuId)
                .compose(SchedulerTransformer<StdResponseBean<StdMenuBean>>())
    }

    fun getMoreDetail(id:Int): Observable<StdResponseBean<StdMoreDetailBean>> {
        return myService.getMoreTemplateDetail(id).compose(SchedulerTransformer<StdResponseBean<StdMoreDetailBean>>())
    }

    /**
     * Calls a different endpoint from getProductProperty, but both decode into the same
     * StdProperty response type.
     */
    fun getPotProperty(id:Int): Observable<StdResponseBean<StdProperty>> {
        return myService.getPotProperty(id).compose(SchedulerTransformer<StdResponseBean<StdProperty>>())
    }

    /**
     * The caller supplies the product id explicitly and menuId is sent as text; for example,
     * getMenuDetail(7, 42) calls getOtherMenu("42", 7).
     */
    fun getMenuDetail(productId:Int, menuId:Int): Observable<StdResponseBean<StdOtherMenu>> {
        return myService.getOtherMenu(menuId.toString(), productId)
                .compose(SchedulerTransformer<StdResponseBean<StdOtherMenu>>())
    }

    /**
     * Returns null only when the template-type DAO was unavailable; no row with this productId
     * gives an empty list.
     */
    fun query(productId:Int):MutableList<StdTemplateTypeDB>? {
        mQueryBuilder?.let {
            val where = it.where()
            where.eq("productId", productId)
            return where.query()
        }
        return null
    }

    fun insertData(data:StdTemplateTypeDB) {
        if(mQueryBuilder!=null) {
            mDao?.createOrUpdate(data)
        }
    }

    fun getProductProperty(productId:Int): Observable<StdResponseBean<StdProperty>> {
        return myService.getStdProperty(productId)
                .compose(SchedulerTransformer<StdResponseBean<StdProperty>>())
    }

    fun queryProperty(propertyId:Int):MutableList<StdPropertyDB>? {
        propertyQueryBuilder?.let {
            val where = it.where()
            where.eq("propertyId", propertyId)
            return where.query()
        }
        return null
    }

    @Throws(SQLException::class)
    fun insertProperty(data:StdPropertyDB) {
        // The insert is skipped silently when the property DAO could not be obtained in init.
        if(propertyQueryBuilder!=null) {
            propertyDao?.create(data)
        }
    }

    /**
     * The flag is always sent as true, and the cook model comes from UserInfo.device at call time,
     * so only the id varies between calls.
     */
    fun getRecordList(id: String): Observable<RecordBean> {
        return myService.getCookingRecords(id, true, UserInfo.device.cookModel)
                .compose(SchedulerTransformer<RecordBean>())
    }
}
