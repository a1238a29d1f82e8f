/*
 * Saves and lists search history for the current user and device through SearchModel and reports
 * to a NameView. A save builds a SearchHistoryDB record stamped with the current time, user name
 * and device mac. A load passes on at most ten entries, and load errors are ignored.
 */
package app.presenter

import android.content.Context
import app.mvp.base.BasePresenter
import app.mvp.view.NameView
import com.pelralia.lexy.mvp.model.SearchModel
import com.pelralia.lexy.mvp.model.bean.SearchHistoryDB
import com.pelralia.lexy.mvp.model.bean.UserInfo
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class SearchPresenter(val mContext: Context) : BasePresenter<NameView>() {

    override val kodein: Kodein = Kodein.lazy {
        bind<SearchModel>() with provider { SearchModel(mContext) }
    }

    private val mSearchModel: SearchModel by instance<SearchModel>()

    fun saveSearchHistory(name: String) {
        val sb = SearchHistoryDB().apply {
            content = name
            createTime = System.currentTimeMillis()
            userName = UserInfo.userName
            deviceMac = UserInfo.device.mac
        }
        getSearchModel().updateList(sb)
        // The view gets the name right after updateList is called, without waiting on any result
        // from the model.
        rootView?.showNameError(name)
    }

    fun loadSearchHistory() {
        val disposable = getSearchModel().getSearchList().subscribe({
            val searchList = arrayListOf<String>()
            // The counter caps the list at ten. The loop still visits every entry but adds nothing
            // after the tenth, keeping the order the model returns.
            var i = 0
            it.forEach {
                if (i < 10) {
                    searchList.add(it.content)
                    i++
                }
            }
            rootView?.showNameList(searchList)
        }, SearchPresenter.IgnoreErrorConsumer)
        this.addDisposable(disposable)
    }

    object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
        }
    }

    fun getSearchModel(): SearchModel {
        return mSearchModel
    }
}
