/*
 * Supplies menu data for a device from two sources: remote calls for menu details, cook modes,
 * device menus and property lists, and two local ORMLite tables that cache menu text. DeployInfoDb
 * rows are keyed by productId and hold the menu text plus an update flag. NextMenuInfoDb rows are
 * keyed by infoId and hold the text of a menu's child items. isUpdate reports whether a fresh
 * fetch is needed, the write methods store fetched text, and the string getters return an empty
 * string when no row exists.
 */
package com.pelralia.lexy.mvp.model.single

import android.content.Context

import com.pelralia.lexy.mvp.model.bean.DeployInfoDb
import com.pelralia.lexy.mvp.model.bean.DeviceInfoBean
import com.pelralia.lexy.mvp.model.bean.DeviceNextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoBean
import com.pelralia.lexy.mvp.model.bean.NextMenuInfoDb
import com.pelralia.lexy.mvp.model.bean.PropertyListBean
import com.pelralia.lexy.mvp.model.bean.UserInfo

import app.mvp.base.ServiceProvider
import app.common.DatabaseHelper
import app.rx.SchedulerTransformer
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

import io.reactivex.Observable

import java.sql.SQLException

import okhttp3.ResponseBody

open class SingleDeviceDetailModel(val mContext: Context) : ServiceProvider() {

    /**
     * 获取菜谱详情
     */
    fun getCookMenuInfo(id: String): Observable<ResponseBody> {
        // The product id comes from the global UserInfo.device, so the result depends on which
        // device is currently set there.
        return myService.getSingleMenuDetail(UserInfo.device.productId, id).compose(SchedulerTransformer())
    }

    /**
     * Both DAOs and builders are set once in init and stay null if a lookup fails. The local
     * methods then behave as if no row exists.
     */
    var deployDao: Dao<DeployInfoDb, Int>? = null
    var deployQueryBuilder: QueryBuilder<DeployInfoDb, Int>? = null

    var nextDao: Dao<NextMenuInfoDb, Int>? = null
    var nextQueryBuilder: QueryBuilder<NextMenuInfoDb, Int>? = null

    init {
        val helper = DatabaseHelper.getInstance(mContext)

        deployDao = helper?.getDao<Dao<DeployInfoDb, Int>, DeployInfoDb>(DeployInfoDb::class.java)
        deployQueryBuilder = deployDao?.queryBuilder()

        val nv = DatabaseHelper.getInstance(mContext)

        nextDao = nv?.getDao<Dao<NextMenuInfoDb, Int>, NextMenuInfoDb>(NextMenuInfoDb::class.java)
        nextQueryBuilder = nextDao?.queryBuilder()
    }

    /**
     * 是否需要更新，无本地记录时返回 true
     */
    fun isUpdate(id: String): Boolean {
        // id must be a decimal integer string; toInt throws NumberFormatException for input such
        // as "abc".
        val deploy = deployQueryBuilder?.where()?.eq("productId", id.toInt())
        val deployList = deploy?.query()
        return if (!deployList.isNullOrEmpty()) {
            deployList[0].update
        } else {
            // With no cached row, the menu has never been stored, so an update is reported.
            true
        }
    }

    /**
     * Synchronized on this instance, so concurrent calls of this method run one at a time. It only
     * changes an existing row and creates nothing when productId has no record.
     */
    @Synchronized
    @Throws(SQLException::class)
    fun updateDeployInfoVersion(productId: Int, info: String) {
        val queryZircon = deployQueryBuilder?.where()?.eq("productId", productId)
        val queHot = queryZircon?.query()
        if (!queHot.isNullOrEmpty()) {
            val bean = queHot[0]
            bean.menuInfo = info
            deployDao?.update(bean)
        }
    }

    /**
     * 获取本地保存的菜单信息
     */
    fun getMenuInfo(id: String): String {
        // Uses the same productId lookup as isUpdate. It returns an empty string when no row is
        // cached.
        val deploy = deployQueryBuilder?.where()?.eq("productId", id.toInt())
        val deployList = deploy?.query()
        return if (!deployList.isNullOrEmpty()) {
            deployList[0].menuInfo
        } else {
            ""
        }
    }

    /**
     * 获取下级子项
     */
    @Throws(SQLException::class)
    fun getNextMenuInfo(id: String): String {
        // infoId is matched as the raw string, unlike the productId lookups, which convert the id
        // to an Int first.
        val info = nextQueryBuilder?.where()?.eq("infoId", id)
        val infoList = info?.query()
        if (infoList.isNullOrEmpty()) {
            return ""
        }
        return infoList[0].nextMenuInfo
    }

    fun getNextMenuInfoById(id: String): Observable<NextMenuInfoBean> {
        return myService.getSecondTemplateDetail(id).compose(SchedulerTransformer())
    }

    /**
     * Unlike the String overload, which reads the local cache, this Int overload fetches cook-mode
     * detail from the remote service.
     */
    fun getNextMenuInfo(id: Int): Observable<DeviceNextMenuInfoBean> {
        return myService.getCookModeDetail(UserInfo.device.productId, id).compose(SchedulerTransformer())
    }

    @Throws(SQLException::class)
    fun updateMenuInfo(id: String, info: String) {
        // Inserts or updates by infoId: it creates a row with the given text when none exists,
        // otherwise it overwrites nextMenuInfo on the first match.
        val infoQuery = nextQueryBuilder?.where()?.eq("infoId", id)
        val infoArray = infoQuery?.query()
        if (infoArray.isNullOrEmpty()) {
            val menuInfo = NextMenuInfoDb()
            menuInfo.infoId = id
            menuInfo.nextMenuInfo = info
            nextDao?.create(menuInfo)
        } else {
            val menuInfoBean = infoArray[0]
            menuInfoBean.nextMenuInfo = info
            nextDao?.update(menuInfoBean)
        }
    }

    fun getMenuList(id: String): Observable<DeviceInfoBean> {
        return myService.getDeviceInfo(id).compose(SchedulerTransformer())
    }

    fun getPropertyList(ids: String): Observable<PropertyListBean> {
        return myService.getPropertyList(ids).compose(SchedulerTransformer())
    }

}
