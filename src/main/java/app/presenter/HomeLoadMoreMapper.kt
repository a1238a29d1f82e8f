/*
 * Removes banner2 and horizontalScrollCard items from the first issue of a home page, stores the
 * shortened page on the presenter, and returns the observable that loads the page at nextPageUrl.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.HomeBean
import io.reactivex.Observable
import io.reactivex.functions.Function

//映射，去除不需要的
private class HomeLoadMoreMapper(private val presenter: HomePresenter) : Function<HomeBean, Observable<HomeBean>> {
    override fun apply(t: HomeBean): Observable<HomeBean> {
        // Matching items are first collected into a separate list and then removed with one
        // removeAll, so itemList is not changed while it is being filtered.
        val deletedItemList = arrayListOf<HomeBean.Issue.Item>()
        ((t.issueList[0] as HomeBean.Issue).itemList).filter { it.type == "banner2" || it.type == "horizontalScrollCard" }
                .toCollection(deletedItemList)

        ((t.issueList[0] as HomeBean.Issue).itemList).removeAll(deletedItemList)

        // homeBean is updated before the next page is requested.
        presenter.homeBean = t
        return presenter.homeModel.loadMoreData(t.nextPageUrl)
    }
}
