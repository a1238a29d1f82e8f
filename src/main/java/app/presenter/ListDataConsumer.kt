/*
 * Casts the result to DataListBean, hides the CheckSnView's loading, and passes it the list to
 * show.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.DataListBean
import app.mvp.view.CheckSnView
import io.reactivex.functions.Consumer

class ListDataConsumer<T>(val view: CheckSnView) : Consumer<T> {

    override fun accept(t: T) {
        val listData = t as DataListBean
        view.hideLoading()
        view.showDataList(listData)
    }

}
