/*
 * Handles a failed template request by still caching a row for the product with an empty button
 * list. It then shows the error code, or -1 when the error is not an ApiException.
 */
package app.cook.presenter

import app.net.ApiException
import com.pelralia.lexy.mvp.model.bean.standradization.StdMoreBtnList
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class TemplateSaveOnError(val presenter: DeviceDetailPresenter, val productId: Int): Consumer<Throwable> {

    override fun accept(t: Throwable) {
        val v = presenter.rootView
        // The cache write runs only while a view is attached.
        v?.apply {
            // Only the first cached row is reused; with none, a new row is made.
            var tv = presenter.mModel.query(productId)?.firstOrNull()
            if (tv == null) {
                tv = StdTemplateTypeDB()
                tv.productId = productId
                val btnList = Gson().toJson(StdMoreBtnList(mutableListOf()))
                tv.btnList = btnList
            } else {
                // An existing row keeps its other fields, and only btnList is overwritten.
                val btnList = Gson().toJson(StdMoreBtnList(mutableListOf()))
                tv.btnList = btnList
            }
            presenter.mModel.insertData(tv)
            if (t is ApiException) {
                showError("", t.code)
            } else {
                showError("", -1)
            }
        }
    }
}
