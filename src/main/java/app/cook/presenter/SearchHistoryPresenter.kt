/*
 * Records search terms and lists recent ones. saveSearch builds a history record stamped with the
 * current time, user name and device MAC, passes it to the model's updateList, and echoes the term
 * to the view. loadSearchList subscribes to the stored list and shows at most its first 10
 * contents. The model is a per-presenter Kodein singleton built from the given context, and errors
 * from the list query are ignored.
 */
package app.cook.presenter

import android.content.Context
import app.mvp.base.BasePresenter
import app.view.standard.StdNameView
import com.pelralia.lexy.mvp.model.bean.SearchHistoryDB
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.standradization.StdSearchModel
import io.reactivex.functions.Consumer
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class SearchHistoryPresenter(private val mContext: Context):BasePresenter<StdNameView>(),KodeinAware {

    override val kodein = Kodein(false) {
        bind<StdSearchModel>() with singleton { StdSearchModel(mContext)}
    }

    private val mSearchModel by instance<StdSearchModel>()

    fun saveSearch(name:String){
        val db = SearchHistoryDB()
        db.content = name
        db.createTime = System.currentTimeMillis()
        db.userName = UserInfo.userName
        db.deviceMac = UserInfo.device.mac
        mSearchModel.updateList(db)
        // The model is updated even when no view is attached; only the echo is skipped in that
        // case.
        rootView?.showNameMessage(name)
    }

    fun loadSearchList(){
        val disposable = mSearchModel.getSearchList()
                .subscribe(
                        Consumer<List<SearchHistoryDB>> {list ->
                            // only the first 10 entries are shown
                            val cnt = 10
                            val items = ArrayList<String>()
                            var count = 0
                            // The loop keeps scanning after the limit but adds nothing more. For
                            // example, 15 entries yield the first 10 contents in order, and 3
                            // entries yield all 3.
                            for(item in list){
                                if(count < cnt) {
                                    items.add(item.content)
                                    count ++
                                }
                            }
                            rootView?.showNameItems(items)
                        },
                        EmptyErrorConsumer
                )
        addDisposable(disposable)
    }


    /**
     * Swallows every list-loading error, so a failed query leaves the view unchanged.
     */
    object EmptyErrorConsumer:Consumer<Throwable> {
        override fun accept(obj: Throwable) {
        }
    }
}
