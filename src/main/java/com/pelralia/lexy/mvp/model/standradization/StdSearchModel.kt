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
import j.m.a.b.g
import j.m.a.g.c
import j.m.a.g.j
import j.m.a.g.o

class StdSearchModel(val mContext: Context) : ServiceProvider() {
    private var mDao: g<SearchHistoryDB, Int>? = null
    private var mQueryBuilder: j<SearchHistoryDB, Int>? = null
    private var mUpdateBuilder: o<SearchHistoryDB, Int>? = null
    private var mDeleteBuilder: c<SearchHistoryDB, Int>? = null

    init {
        mDao = DatabaseHelper.getInstance(mContext)?.getDao(SearchHistoryDB::class.java)
        mQueryBuilder = mDao?.c()
        mUpdateBuilder = mDao?.f()
        mDeleteBuilder = mDao?.g()
    }

    fun getSearchList(): Observable<MutableList<SearchHistoryDB>> {
        return Observable.create(ObservableOnSubscribe<MutableList<SearchHistoryDB>> {
            mQueryBuilder?.run {
                // Results are sorted by createTime with the flag false, newest first, and the
                // filter limits them to the current user and device mac.
                a("createTime", false)
                c().apply {
                    a("userName", UserInfo.userName)
                    a()
                    a("deviceMac", UserInfo.device.mac)
                }
            }
            val list = mQueryBuilder?.e()
            // A null result, meaning no DAO, becomes an ApiException; an empty list is still
            // emitted as a normal value.
            list?.run {
                it.onNext(this)
            } ?: {
                it.onError(ApiException("", 0))
            }()
        }).compose(SchedulerTransformer())
    }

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
        // Runs on a raw background thread, so callers get no completion signal or error callback.
        Thread {
            // This shares the query builder with getSearchList, so running both at once can mix
            // their where clauses.
            mQueryBuilder?.run {
                a("createTime", false)
                c().apply {
                    a("userName", UserInfo.userName)
                    a()
                    a("content", data.content)
                    a()
                    a("deviceMac", UserInfo.device.mac)
                }
            }
            val list = mQueryBuilder?.e()
            // A new search term is inserted, while a repeat of the same user, content and mac only
            // refreshes the createTime of its newest row, which keeps the history free of
            // duplicates.
            if (list.isNullOrEmpty()) {
                mDao?.b(data)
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
        return normalService.getOtherMenuList(productId, keyWord, menuId).compose(SchedulerTransformer())
    }
}
