/*
 * Keeps per-user, per-device search history in a local ORMLite table and forwards menu and name
 * searches to the remote service. The DAO and its query, update and delete builders are created
 * once in init and reused by every call. getSearchList reads history newest first for the current
 * UserInfo user and device. updateList either refreshes the time of an existing entry or inserts a
 * new one.
 */
package com.pelralia.lexy.mvp.model

import android.content.Context
import app.common.DatabaseHelper
import app.mvp.base.ServiceProvider
import app.net.ApiException
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.NameBean
import com.pelralia.lexy.mvp.model.bean.SearchBean
import com.pelralia.lexy.mvp.model.bean.SearchHistoryDB
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import io.reactivex.Observable

/**
 * mContext is used only to obtain the DatabaseHelper.
 */
class SearchModel(val mContext: Context) : ServiceProvider() {
    private var mDao: Dao<SearchHistoryDB, Int>? = null
    private var mQueryBuilder: QueryBuilder<SearchHistoryDB, Int>? = null
    private var mUpdateBuilder: UpdateBuilder<SearchHistoryDB, Int>? = null
    private var mDeleteBuilder: DeleteBuilder<SearchHistoryDB, Int>? = null

    /**
     * If the helper is null, the DAO and every builder stay null, so getSearchList reports an
     * error and updateList does nothing.
     */
    init {
        val helper = DatabaseHelper.getHelper(mContext)
        mDao = helper?.getDao(SearchHistoryDB::class.java)
        mQueryBuilder = mDao?.queryBuilder()
        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()
    }

    /**
     * 查询操作
     */
    fun getSearchList(): Observable<List<SearchHistoryDB>> =
        Observable.create<List<SearchHistoryDB>> {
            // Filters to rows of the current userName and device mac, ordered by createTime
            // descending.
            mQueryBuilder?.let {
                it.orderBy("createTime", false)
                val where = it.where()
                where.eq("userName", UserInfo.userName)
                where.and()
                where.eq("deviceMac", UserInfo.device.mac)
            }
            val list = mQueryBuilder?.query()
            if (list != null) {
                it.onNext(list)
            } else {
                // An error with an empty message and code 0 is raised only when no builder exists;
                // an empty table still arrives through onNext as an empty list.
                it.onError(ApiException("", 0))
            }
        }.compose(SchedulerTransformer())

    /**
     * 搜索菜谱
     */
    fun searchMenu(name: String): Observable<SearchBean> =
        normalService.searchMenu(name).compose(SchedulerTransformer())

    /**
     * The search body combines the keyword with the current device type, model name and cookModel
     * sent as a string under fry.
     */
    fun searchName(name: String): Observable<NameBean> {
        val body = HashMap<String, String>()
        body["deviceType"] = UserInfo.device.deviceType
        body["deviceModel"] = UserInfo.device.deviceTypeName
        body["keyWord"] = name
        body["fry"] = UserInfo.device.cookModel.toString()
        return normalService.searchName(body).compose(SchedulerTransformer())
    }

    /**
     * 保存
     */
    fun updateList(data: SearchHistoryDB) {
        // Runs on a new plain thread instead of the Observable schedulers, and reports neither
        // success nor failure to the caller.
        Thread(Runnable {
            // Matches the same user, search text and device, so each text appears once per user
            // and device.
            mQueryBuilder?.let {
                it.orderBy("createTime", false)
                val where = it.where()
                where.eq("userName", UserInfo.userName)
                where.and()
                where.eq("content", data.content)
                where.and()
                where.eq("deviceMac", UserInfo.device.mac)
            }
            val list = mQueryBuilder?.query()
            // When a match exists only its createTime is copied from data, moving it to the top of
            // the newest-first list; otherwise data is inserted as a new row.
            if (null != list && list.isNotEmpty()) {
                val history: SearchHistoryDB = list[0]
                history.createTime = data.createTime
                mDao?.update(history)
            } else
                mDao?.create(data)
        }).start()
    }
}
