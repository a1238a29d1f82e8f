/*
 * Backs a search screen: name, menu and recipe searches go to the server through normalService,
 * while the local SearchHistoryDB table keeps the current user's search history for each device.
 * Reads and writes share one QueryBuilder created in init, whose where clause each call sets again
 * before querying. getSearchList returns that history newest first, and updateList records a
 * search by adding a row or refreshing the time of an existing one, so the entry rises to the top
 * of the next list.
 */
package com.pelralia.lexy.mvp.model.standradization

import android.content.Context
import app.common.DatabaseHelper
import app.mvp.base.ServiceProvider
import app.net.ApiException
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.NameBean
import com.pelralia.lexy.mvp.model.bean.SearchBean
import com.pelralia.lexy.mvp.model.bean.SearchHistoryDB
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder

class StdSearchModel(val mContext: Context) : ServiceProvider() {
    private var mDao: Dao<SearchHistoryDB, Int>? = null
    private var mQueryBuilder: QueryBuilder<SearchHistoryDB, Int>? = null
    private var mUpdateBuilder: UpdateBuilder<SearchHistoryDB, Int>? = null
    private var mDeleteBuilder: DeleteBuilder<SearchHistoryDB, Int>? = null

    init {
        mDao = DatabaseHelper.getInstance(mContext)?.getDao(SearchHistoryDB::class.java)
        mQueryBuilder = mDao?.queryBuilder()
        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()
    }

    /**
     * History is scoped by UserInfo.userName and UserInfo.device.mac as they are at subscription
     * time, and ordered by createTime descending.
     */
    fun getSearchList(): Observable<MutableList<SearchHistoryDB>> {
        return Observable.create(ObservableOnSubscribe<MutableList<SearchHistoryDB>> {
            mQueryBuilder?.run {
                orderBy("createTime", false)
                where().apply {
                    eq("userName", UserInfo.userName)
                    and()
                    eq("deviceMac", UserInfo.device.mac)
                }
            }
            val list = mQueryBuilder?.query()
            list?.run {
                it.onNext(this)
            } ?: {
                it.onError(ApiException("", 0))
            }()
        }).compose(SchedulerTransformer())
    }

    /**
     * The keyword is sent together with the current device's type and model name.
     */
    fun searchName(name: String): Observable<NameBean> {
        val map = HashMap<String, String>()
        map["deviceType"] = UserInfo.device.deviceType
        map["deviceModel"] = UserInfo.device.deviceTypeName
        map["keyWord"] = name
        return normalService
            .searchName(map)
            .compose(SchedulerTransformer())
    }

    fun searchMenu(name: String): Observable<SearchBean> {
        return normalService
            .searchMenu(name)
            .compose(SchedulerTransformer())

    }

    fun updateList(data: SearchHistoryDB) {
        // Runs on a plain background thread and returns nothing to the caller.
        Thread {
            mQueryBuilder?.run {
                orderBy("createTime", false)
                where().apply {
                    eq("userName", UserInfo.userName)
                    and()
                    eq("content", data.content)
                    and()
                    eq("deviceMac", UserInfo.device.mac)
                }
            }
            val list = mQueryBuilder?.query()
            // Rows match by user, content and device mac; for example, searching the same word
            // twice leaves one row, and the second call only copies the new createTime onto the
            // newest match.
            if (list.isNullOrEmpty()) {
                mDao?.create(data)
            } else {
                list[0].run {
                    createTime = data.createTime
                    mDao?.update(this)
                }
            }
        }.start()
    }

    //搜索菜谱
    fun searchMenu(productId: Int, keyWord: String, menuId: Int): Observable<StdResponseBean<MutableList<StdOtherMenu>>> {
        // Same getOtherMenuList request as StdMenuListModel.getMenuList, but called through
        // normalService with SchedulerTransformer.
        return normalService.getOtherMenuList(productId, keyWord, menuId).compose(SchedulerTransformer())
    }
}
