/*
 * Reads and changes locally stored MessageDB rows through an ORMLite DAO, wrapping each database
 * call in an Observable that runs on subscription and is then passed through SchedulerTransformer.
 * The DAO and its query, update and delete builders are fetched once at construction from the
 * DatabaseHelper singleton, so every method shares the same builder objects. When no DAO is
 * available the builders stay null: the search reports an ApiException, while the delete and
 * update methods emit 0 or false instead of failing.
 */
package com.pelralia.lexy.mvp.model

import android.content.Context
import app.common.DatabaseHelper
import app.net.ApiException
import app.rx.SchedulerTransformer
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.DeleteBuilder
import com.j256.ormlite.stmt.QueryBuilder
import com.j256.ormlite.stmt.UpdateBuilder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

class MessageModel(val mContext: Context) {

    /**
     * Null when DatabaseHelper yields no instance or DAO, which is why every method reaches it
     * through safe calls.
     */
    private var mDao: Dao<MessageDB,Int>? = null
    private var mQueryBuilder: QueryBuilder<MessageDB,Int>? = null
    private var mUpdateBuilder: UpdateBuilder<MessageDB,Int>? = null
    private var mDeleteBuilder: DeleteBuilder<MessageDB, Int>? = null

    init {
        mDao = DatabaseHelper.getInstance(mContext)?.getDao(MessageDB::class.java)
        mQueryBuilder = mDao?.queryBuilder()
        mUpdateBuilder = mDao?.updateBuilder()
        mDeleteBuilder = mDao?.deleteBuilder()
    }


    fun searchMessageList(): Observable<List<MessageDB>> {
        return Observable.create(ObservableOnSubscribe<List<MessageDB>>{
            emitter ->
            //降序
            mQueryBuilder?.orderBy("createTime", false)
            //根据用户名查询
            mQueryBuilder?.apply {
                where().eq("userName", UserInfo.userName)
            }
            // Matches rows whose userName equals the current UserInfo.userName, newest createTime
            // first; a null here comes from a missing builder, and the subscriber then gets an
            // error instead of a list.
            mQueryBuilder?.query()?.let {
                emitter.onNext(it)
            }?: emitter.onError(ApiException("",0))
        }).compose(SchedulerTransformer())
    }

    fun deleteMessageList(list: List<MessageDB>): Observable<Int> {
        return Observable.create(ObservableOnSubscribe<Int>{ emitter ->
            emitter.onNext(mDao?.delete(list)?:0)
        }).compose(SchedulerTransformer())
    }


    fun deleteMessageItem(id: Int): Observable<Int> {
        return Observable.create(ObservableOnSubscribe<Int>{ emitter ->
            emitter.onNext(mDao?.deleteById(id)?:0)
        }).compose(SchedulerTransformer())
    }

    fun readAll(): Observable<Boolean> {
        return Observable.create(ObservableOnSubscribe<Boolean>{ emitter ->
            mUpdateBuilder?.apply {
                updateColumnValue("isRead", 1)
            }
            // Emits true when at least one row changed, so 3 updated rows give true and 0 give
            // false.
            emitter.onNext(mUpdateBuilder?.update()?.let { it>0 } ?:false )
        }).compose(SchedulerTransformer())
    }

    fun updateRead(msg: MessageDB): Observable<Int> {
        return Observable.create(ObservableOnSubscribe<Int>{ emitter ->
            msg.apply {
                id = msg.id
                isRead = 1
            }
            // Sets isRead to 1 on the passed object itself before saving it, so the caller's copy
            // is changed too.
            emitter.onNext(mDao?.update(msg)?: 0)
        }).compose(SchedulerTransformer())

    }
}
