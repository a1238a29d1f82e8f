/*
 * Combines network recipe searches with a local search-history table kept through ORMLite. Network
 * calls build a parameter map from UserInfo.device and the keyword, then compose with
 * SchedulerTransformer. History rows are filtered by UserInfo.userName and the device mac.
 * updateList inserts or refreshes a row on a background thread, while getSearchList reads the rows
 * newest first inside an Observable. Both history methods reconfigure and reuse the single
 * mQueryBuilder created in init, so they share its state.
 */
package com.pelralia.lexy.mvp.model.single

import android.content.Context
import app.mvp.base.ServiceProvider
import app.common.DatabaseHelper
import app.net.ApiException
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.NameBean
import com.pelralia.lexy.mvp.model.bean.SearchBean
import com.pelralia.lexy.mvp.model.bean.SearchHistoryDB
import com.pelralia.lexy.mvp.model.bean.SingleNameBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class SingleSearchModel(val mContext: Context) : ServiceProvider() {

    /**
     * All four DAO fields stay null if the helper or DAO is unavailable. Every use goes through
     * ?., so updateList then does nothing and getSearchList emits an error.
     */
    private var mDao: Dao<SearchHistoryDB, Int>?
    private var mQueryBuilder: QueryBuilder<SearchHistoryDB, Int>?
    private var mUpdateBuilder: UpdateBuilder<SearchHistoryDB, Int>?
    private var mDeleteBuilder: DeleteBuilder<SearchHistoryDB, Int>?


    init{
        val helper=DatabaseHelper.getHelper(mContext)
        mDao=helper?.getDao(SearchHistoryDB::class.java)
        mQueryBuilder=mDao?.queryBuilder()
        mUpdateBuilder=mDao?.updateBuilder()
        mDeleteBuilder=mDao?.deleteBuilder()
    }

    //历史查询添加
    fun updateList(data:SearchHistoryDB){
        // The lookup and write run on a new Thread, so this method returns before the row is
        // saved.
        Thread(Runnable {
            mQueryBuilder?.apply {
                // Descending createTime puts the most recent matching row at index 0. The filter
                // is the same user, the same content and the same device mac.
                orderBy("createTime",false)
                where().apply {
                    eq("userName", UserInfo.userName)
                    and()
                    eq("content",data.content)
                    and()
                    eq("deviceMac", UserInfo.device.mac)

                }
            }
            val list=mQueryBuilder?.query()
            // A match means this keyword was searched before. Only its createTime is replaced,
            // which moves it to the top of the newest-first history. Otherwise data is inserted as
            // a new row.
            if(list!=null&&list.isNotEmpty()){
                val bean=list[0]
                bean.createTime=data.createTime
                mDao?.update(bean)
            }else{
                mDao?.create(data)
            }

        }).start()
    }

    // 菜谱名字搜索
    fun searchName(name: String): Observable<NameBean>{
        // deviceModel is filled from deviceTypeName, not from a separate model field.
        val  map =HashMap<String,String>()
        map.put("deviceType",UserInfo.device.deviceType)
        map.put("deviceModel",UserInfo.device.deviceTypeName)
        map.put("keyWord",name)
        return normalService.searchName(map).compose(SchedulerTransformer())
    }

    // 菜谱搜索
    fun searchMenu(name:String):Observable<SearchBean>{

         return normalService.searchMenu(name).compose(SchedulerTransformer())
    }

    // 查询单品菜谱
    fun searSingleName(name: String): Observable<SingleNameBean> {

        val  map =HashMap<String,String>()
        map.put("productId",UserInfo.device.productId)
        map.put("keyWord",name)

        // Uses the same productId plus keyWord map as searOtherName, but sends it to the V2
        // endpoint.
        return myService.getSingleMenuNamesV2(map).compose(SchedulerTransformer())
    }

    fun searOtherName(name: String): Observable<SingleNameBean> {
        val  map =HashMap<String,String>()
        map.put("productId",UserInfo.device.productId)
        map.put("keyWord",name)
        return myService.getSingleMenuNames(map).compose(SchedulerTransformer())
    }

    //历史查询结果
    fun getSearchList(): Observable<List<SearchHistoryDB>> {
        // The query runs when the Observable is subscribed, not when this method is called. It
        // emits the list once and never calls onComplete.
        val result=Observable.create(object :ObservableOnSubscribe<List<SearchHistoryDB>>{
            override fun subscribe(emitter: ObservableEmitter<List<SearchHistoryDB>>) {
                mQueryBuilder?.apply {
                    orderBy("createTime",false)
                    where().apply {
                        eq("userName", UserInfo.userName)
                        and()
                        eq("deviceMac", UserInfo.device.mac)
                    }

                }
                val list=mQueryBuilder?.query()
                if(list!=null){
                    emitter.onNext(list)
                }else{
                    // A null list, for example when the query builder is missing, is reported as
                    // an ApiException with code 0.
                    emitter.onError(ApiException("",0))
                }
            }
        }).compose(SchedulerTransformer())
        return result
    }
}
