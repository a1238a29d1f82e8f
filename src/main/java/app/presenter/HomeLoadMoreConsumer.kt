/*
 * Merges a newly loaded page into the presenter's home data. It stores the next page URL, drops
 * banner2 and horizontalScrollCard items from the new page, and appends the rest to the first
 * issue of homeBean before showing it.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.HomeBean
import io.reactivex.functions.Consumer

class HomeLoadMoreConsumer(val presenter: HomePresenter) : Consumer<HomeBean> {
    override fun accept(t: HomeBean) {
        presenter.rootView?.let {
            it.hideLoading()
            presenter.nextPageUrl = t.nextPageUrl
            val list = t.issueList[0].itemList
            // 过滤掉 banner2 和 horizontalScrollCard 类型的
            val removeList = arrayListOf<HomeBean.Issue.Item>()
            for (item in list) {
                if (item.type == "banner2" || item.type == "horizontalScrollCard") {
                    removeList.add(item)
                }
            }
            // Matches are removed in a second loop rather than while the first loop iterates the
            // same list.
            for (item in removeList) {
                list.remove(item)
            }

            // count is set before the append, so it holds the number of items the first issue had
            // before this page was added.
            presenter.homeBean!!.issueList[0].count = presenter.homeBean!!.issueList[0].itemList.size
            presenter.homeBean?.issueList!![0].itemList.addAll(list)
            it.showHome(presenter.homeBean!!)

        }
    }
}
