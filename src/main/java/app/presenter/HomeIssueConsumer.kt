/*
 * Handles a loaded HomeBean by stripping banner2 and horizontalScrollCard items from the first
 * issue, saving the next page URL and showing the rest.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.HomeBean
import io.reactivex.functions.Consumer

class HomeIssueConsumer<T>(private val presenter: HomePresenter) : Consumer<T> {
    override fun accept(t: T) {
        val homeBean = t as HomeBean
        presenter.rootView?.apply {
            val itemList = homeBean.issueList[0].itemList
            // filter builds a separate list first, so removing from itemList inside forEach does
            // not change the list being iterated.
            itemList.filter {
                it.type == "banner2" || it.type == "horizontalScrollCard"
            }.forEach { itemList.remove(it) }
            presenter.nextPageUrl = homeBean.nextPageUrl
            showIssueItems(itemList)
        }
    }
}
