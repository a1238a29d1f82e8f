/*
 * Holds product property definitions in two places: it fetches them from the remote service as
 * PropertyBean streams, and it reads and writes the local StdPropertyDB table through an ORMLite
 * DAO. The DAO and its builders are looked up once at construction from DatabaseHelper, and every
 * local method depends on that lookup. If the helper or DAO is null, queries return null and
 * writes do nothing. Lookups return only the first matching row, and updatePropertyList inserts or
 * updates a row keyed on propertyId.
 */
package com.pelralia.lexy.mvp.model.single

import android.content.Context

import com.pelralia.lexy.mvp.model.bean.PropertyBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB

import app.mvp.base.ServiceProvider
import app.common.DatabaseHelper
import app.rx.SchedulerTransformer
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder

import io.reactivex.Observable

open class PropertyModel(val cntext: Context) : ServiceProvider() {

    /**
     * This is null when the helper or DAO lookup fails. Every DAO call below goes through ?., so
     * each call then does nothing.
     */
    var propertyDao: Dao<StdPropertyDB, Int>? = null
    /**
     * One query builder is shared by every lookup in this class. Each method attaches its own
     * where clause before running query().
     */
    var propertyQueryBuilder: QueryBuilder<StdPropertyDB, Int>? = null

    var propertyUpdateBuilder: UpdateBuilder<StdPropertyDB, Int>? = null
    var propertyDeleteBuilder: DeleteBuilder<StdPropertyDB, Int>? = null

    init{
        val helper = DatabaseHelper.getInstance(cntext)

        propertyDao = helper?.getDao<Dao<StdPropertyDB, Int>, StdPropertyDB>(StdPropertyDB::class.java)
        propertyQueryBuilder = propertyDao?.queryBuilder()

        propertyUpdateBuilder = propertyDao?.updateBuilder()
        propertyDeleteBuilder = propertyDao?.deleteBuilder()
    }

    fun getPropertyInfo(name: String, id :String): Observable<PropertyBean> {
        return myService.getPropertyByIdentify(name, id).compose(SchedulerTransformer())
    }

    fun getPropertyInfoById(id: String): Observable<PropertyBean> {
        return myService.getPropertyInfoById(id).compose(SchedulerTransformer())
    }

    /**
     * Returns the first row whose propertyId equals id, or null when nothing matches or the DAO is
     * unavailable.
     */
    fun queryPropertyInfo(id: Int): StdPropertyDB? {
        val property = propertyQueryBuilder?.where()?.eq("propertyId", id)
        val propertyList = property?.query()
        if (!propertyList.isNullOrEmpty()) {
            return propertyList[0]
        } else {
            return null
        }
    }

    /**
     * Both conditions are joined with AND. For example, name "temp" with productId 3 only finds
     * the row stored for product 3, not a "temp" property of another product.
     */
    fun queryPropertyInfoByName(name: String, productId: Int): StdPropertyDB? {

        val property = propertyQueryBuilder?.where()?.eq("identify", name)
        property?.and()
        property?.eq("productId", productId)
        val propertyList = property?.query()
        if (!propertyList.isNullOrEmpty()) {
            return propertyList[0]
        } else {
            return null
        }
    }

    /**
     * Inserts or updates by propertyId: it creates a new row when none matches, otherwise it
     * overwrites the first match.
     */
    fun updatePropertyList(property: StdPropertyDB){
        val queryProperty = propertyQueryBuilder?.where()?.eq("propertyId", property.propertyId)
        // A null result means there is no builder, so the method returns without writing anything.
        val queProperty = queryProperty?.query() ?: return

        if (queProperty.isEmpty()) {
            propertyDao?.create(property)
        } else {
            // Copies each incoming field onto the stored row, so the existing record is updated in
            // place instead of being duplicated.
            val bean = queProperty[0]
            bean.productId = property.productId
            bean.propertyId = property.propertyId
            bean.subProperties = property.subProperties
            bean.editable = property.editable
            bean.propertyType = property.propertyType
            bean.propertyName = property.propertyName
            bean.cmdId = property.cmdId
            bean.byteLen = property.byteLen
            bean.identify = property.identify
            bean.type = property.type
            // Nullable text fields are stored as empty strings. For example, a property with
            // bounds null is saved with an empty bounds.
            bean.bounds = property.bounds ?: ""
            bean.multiple = property.multiple
            bean.unit = property.unit ?: ""
            bean.rw = property.rw
            bean.description = property.description ?: ""
            bean.step = property.step ?: ""
            bean.dataProcess = property.dataProcess
            bean.charcodec = property.charcodec
            bean.cmdIdString = property.cmdIdString

            propertyDao?.update(bean)
        }

    }

}
