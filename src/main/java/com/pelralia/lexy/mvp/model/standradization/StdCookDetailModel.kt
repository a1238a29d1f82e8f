/*
 * Fetches cooking-menu data from the remote service and keeps second-page and property records in
 * the local ORMLite database. The init block gets both DAOs and their builders once, and the query
 * and insert methods reuse those builders. The network methods build an Observable from myService
 * and pass it through SchedulerTransformer before returning it. The database methods run
 * synchronously on the calling thread. They return null, or do nothing, when no DAO could be
 * obtained.
 */
package com.pelralia.lexy.mvp.model.standradization

import android.content.Context
import app.common.DatabaseHelper
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.CollectionModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondPageDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import io.reactivex.Observable
import com.google.gson.JsonObject
import java.sql.SQLException

class StdCookDetailModel(mContext: Context) : CollectionModel() {

    private var mDao: Dao<StdSecondPageDB, Int>? = null
    private var mQueryBuilder:QueryBuilder<StdSecondPageDB, Int>? = null
    private var mUpdateBuilder:UpdateBuilder<StdSecondPageDB, Int>? = null
    private var mDeleteBuilder:DeleteBuilder<StdSecondPageDB, Int>? = null

    private var propertyDao: Dao<StdPropertyDB, Int>? = null
    private var propertyQueryBuilder:QueryBuilder<StdPropertyDB, Int>? = null
    private var propertyUpdateBuilder:UpdateBuilder<StdPropertyDB, Int>? = null
    private var propertyDeleteBuilder:DeleteBuilder<StdPropertyDB, Int>? = null

    init {
        // If the helper or the DAO is unavailable, mDao stays null and so do the three builders
        // made from it, which is the state the null checks below test for.
        mDao = DatabaseHelper.getHelper(mContext)?.getDao(StdSecondPageDB::class.java)
        mQueryBuilder = mDao?.queryBuilder()
        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()

        propertyDao = DatabaseHelper.getHelper(mContext)?.getDao(StdPropertyDB::class.java)
        propertyQueryBuilder = propertyDao?.queryBuilder()
        propertyUpdateBuilder = propertyDao?.updateBuilder()
        propertyDeleteBuilder = propertyDao?.deleteBuilder()
    }

    /**
     * The product id comes from the shared UserInfo.device at call time rather than from the
     * caller, so the same id can give different results for different selected devices.
     */
    fun getDetail(id:String): Observable<StdResponseBean<StdOtherMenu>> {
        return myService.getOtherMenu(id, UserInfo.device.productId.toInt())
                .compose(SchedulerTransformer<StdResponseBean<StdOtherMenu>>())
    }

    fun getSecondDetail(id:String): Observable<StdResponseBean<StdSecondDetailBean>> {
        return myService.getStdSecondDetail(id).compose(SchedulerTransformer<StdResponseBean<StdSecondDetailBean>>())
    }

    fun getSecondPageList(page:Int, pageSize:Int): Observable<StdResponseBean<JsonObject>> {
        return myService.getSecondPageList(page, pageSize)
                .compose(SchedulerTransformer<StdResponseBean<JsonObject>>())
    }

    /**
     * Returns null only when no query builder exists; an empty list means no stored row has a
     * secondImageId equal to mSecondId. The column name is matched as a string, so it must equal
     * the database column name.
     */
    fun query(mSecondId:String):MutableList<StdSecondPageDB>? {
        mQueryBuilder?.let {
            val where = it.where()
            where.eq("secondImageId", mSecondId)
            return where.query()
        }
        return null
    }

    @Throws(SQLException::class)
    fun insertData(data:StdSecondPageDB) {
        // Checks the query builder rather than mDao. Both come from the same DAO in init, so they
        // are null together, and a missing DAO turns the insert into a silent no-op.
        if(mQueryBuilder!=null) {
            // create inserts a new row and does not replace an existing one; any SQLException from
            // the database reaches the caller.
            mDao?.create(data)
        }
    }

    fun getProductProperty(productId:Int): Observable<StdResponseBean<StdProperty>> {
        return myService.getStdProperty(productId)
                .compose(SchedulerTransformer<StdResponseBean<StdProperty>>())
    }

    /**
     * Follows the same null-versus-empty rule as query, filtering StdPropertyDB rows on the
     * propertyId column.
     */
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
        if(propertyQueryBuilder!=null) {
            propertyDao?.create(data)
        }
    }

}
