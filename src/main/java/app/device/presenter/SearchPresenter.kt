/*
 * Backs the search page. It saves typed names as history rows tagged with the current user and
 * device, loads history for display, and looks up recipe names through SingleSearchModel.
 * Subscriptions are kept with addDisposable, and every view call goes through the nullable
 * rootView, so results that arrive with no view attached are dropped.
 */
package app.device.presenter

import android.content.Context
import app.mvp.base.BasePresenter
import app.view.cook.SingleNameView
import com.pelralia.lexy.mvp.model.bean.SearchHistoryDB
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.single.SingleSearchModel
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList

/**
 * 描述: 搜索页
 */
class SearchPresenter(private val mContext: Context) : BasePresenter<SingleNameView>() {

    override val kodein = Kodein.lazy {
        bind<SingleSearchModel>() with singleton { SingleSearchModel(mContext) }
    }

    val mSearchModel: SingleSearchModel by instance()

    fun saveSearch(name: String) {
        val searchHistoryDB = SearchHistoryDB()
        searchHistoryDB.content = name
        searchHistoryDB.createTime = System.currentTimeMillis()
        searchHistoryDB.userName = UserInfo.userName
        searchHistoryDB.deviceMac = UserInfo.device.mac
        mSearchModel.updateList(searchHistoryDB)
        // The saved name goes back to the view through showNameError, the same call a failed
        // lookup uses.
        rootView?.showNameError(name)
    }

    fun loadSearchHistory() {
        val search = mSearchModel.getSearchList()
            .subscribe(
                { result ->
                    // 最多显示 10 条搜索记录
                    val searchResult = ArrayList<String>()
                    // The counter keeps running past 10, so the whole result is walked. With 15
                    // records, the first 10 contents in result order are shown.
                    var num = 0
                    for (item in result) {
                        if (num < 10) {
                            searchResult.add(item.content)
                        }
                        num++
                    }
                    rootView?.showNameList(searchResult)
                },
                EmptySearchErrorConsumer
            )
        addDisposable(search)
    }

    /** Looks up recipe names for [name]; a failed lookup hands the typed name back. */
    fun searSingleName(name: String) {
        val search = mSearchModel.searSingleName(name)
            .subscribe({ rootView?.showSingleName(it) }, { rootView?.showNameError(name) })
        addDisposable(search)
    }

    /**
     * This shared no-op error handler keeps a failed history load from reaching RxJava's global
     * error handler.
     */
    object EmptySearchErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }
}
