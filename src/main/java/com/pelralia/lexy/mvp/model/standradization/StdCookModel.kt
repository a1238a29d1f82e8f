/*
 * Handles cooking-menu screens. It combines remote menu, detail and property calls with local
 * caches of second-page, property and template-type records, plus collection calls for a device
 * and menu. The init block gets three DAOs and keeps a query builder for each, and the query
 * methods reuse those builders. Local reads and inserts run synchronously and return null, or do
 * nothing, when a DAO is missing. Remote calls return Observables passed through
 * SchedulerTransformer. Their results are not stored by this class.
 */
package com.pelralia.lexy.mvp.model.standradization

import android.content.Context
import app.common.DatabaseHelper
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.CollectionStateBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondPageDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import io.reactivex.Observable
import java.sql.SQLException

class StdCookModel(mContext: Context) : ServiceProvider() {

    private var mDao: Dao<StdSecondPageDB, Int>? = null
    /**
     * Only a query builder is made from this DAO, so template types can be read here but not
     * written.
     */
    private var temDao: Dao<StdTemplateTypeDB, Int>? = null
    private var mQueryBuilder:QueryBuilder<StdSecondPageDB, Int>? = null
    private var mUpdateBuilder:UpdateBuilder<StdSecondPageDB, Int>? = null
    private var mDeleteBuilder:DeleteBuilder<StdSecondPageDB, Int>? = null
    private var temQueryBuilder: QueryBuilder<StdTemplateTypeDB, Int>? = null

    private var propertyDao: Dao<StdPropertyDB, Int>? = null
    private var propertyQueryBuilder:QueryBuilder<StdPropertyDB, Int>? = null
    private var propertyUpdateBuilder:UpdateBuilder<StdPropertyDB, Int>? = null
    private var propertyDeleteBuilder:DeleteBuilder<StdPropertyDB, Int>? = null

    init {
        mDao = DatabaseHelper.getHelper(mContext)?.getDao(StdSecondPageDB::class.java)
        // Each getDao call asks DatabaseHelper for the helper again, so one DAO can be null while
        // another is not, and each method checks only its own builder.
        temDao = DatabaseHelper.getHelper(mContext)?.getDao(StdTemplateTypeDB::class.java)
        mQueryBuilder = mDao?.queryBuilder()
        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()
        temQueryBuilder = temDao?.queryBuilder()

        propertyDao = DatabaseHelper.getHelper(mContext)?.getDao(StdPropertyDB::class.java)
        propertyQueryBuilder = propertyDao?.queryBuilder()
        propertyUpdateBuilder = propertyDao?.updateBuilder()
        propertyDeleteBuilder = propertyDao?.deleteBuilder()
    }

    fun getMenu(menuId:String): Observable<StdResponseBean<StdOtherMenu>> {
        // Reads the product id from UserInfo.device when the call is made, so the menu is fetched
        // for whichever device is current then.
        return myService.getOtherMenu(menuId, UserInfo.device.productId.toInt())
                .compose(SchedulerTransformer<StdResponseBean<StdOtherMenu>>())
    }

    fun getSecondDetail(id:String): Observable<StdResponseBean<StdSecondDetailBean>> {
        return myService.getStdSecondDetail(id).compose(SchedulerTransformer<StdResponseBean<StdSecondDetailBean>>())
    }

    /**
     * Matches on the secondImageId column and returns null only if the second-page DAO was
     * unavailable; no match gives an empty list.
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
        // The guard on the builder stands in for a check on mDao, since the builder exists only
        // when mDao does.
        if(mQueryBuilder!=null) {
            mDao?.create(data)
        }
    }

    fun getProductProperty(productId:Int): Observable<StdResponseBean<StdProperty>> {
        return myService.getStdProperty(productId)
                .compose(SchedulerTransformer<StdResponseBean<StdProperty>>())
    }

    /**
     * Reads cached StdPropertyDB rows by propertyId, with the same null-versus-empty result rule
     * as query.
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

    /**
     * Overloads query by argument type. For example, query("12") reads StdSecondPageDB rows whose
     * secondImageId is "12", while query(12) reads StdTemplateTypeDB rows whose productId is 12.
     */
    fun query(productId: Int): MutableList<StdTemplateTypeDB>? {
        temQueryBuilder?.let {
            val where = it.where()
            where.eq("productId", productId)
            return where.query()
        }
        return null
    }

    /**
     * Passes deviceId and menuId straight to the service; the CodeBean result is handed to the
     * subscriber and nothing is cached locally.
     */
    fun collection(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.updateMenuDeviceCollection(deviceId, menuId).compose(SchedulerTransformer<CodeBean>())
    }

    /**
     * Takes the same deviceId and menuId pair as collection and calls a separate endpoint.
     */
    fun cancelCollection(deviceId: String, menuId: String): Observable<CodeBean> {
        return myService.cancelCollection(deviceId, menuId).compose(SchedulerTransformer<CodeBean>())
    }

    /**
     * Asks the server for the current collection state each time, because this class keeps no
     * local copy of it.
     */
    fun getCollectionState(deviceId: String, menuId: String): Observable<CollectionStateBean> {
        return myService.getMenuDeviceCollectionStatus(deviceId, menuId)
                .compose(SchedulerTransformer<CollectionStateBean>())
    }

}
