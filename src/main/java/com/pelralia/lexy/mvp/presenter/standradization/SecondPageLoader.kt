package com.pelralia.lexy.mvp.presenter.standradization

import android.view.View
import android.widget.TextView
import app.cook.presenter.CookDetailPresenter
import app.net.ApiException
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdSecondDetailBean

/**
 * Second-page loading of the standardized recipe detail screen (StdCookDetailActivity2), on its
 * presenter: the page id, the page itself and the properties of its buttons.
 */

/** Page type of the recipe detail's second page. */
private const val RECIPE_PAGE_TYPE = 12

/**
 * Loads the product's recipe second pages and hands the first page id to showSecondMessage.
 */
fun CookDetailPresenter.loadSecondPage(productId: Int) {
    addDisposable(mModel.getSecondPageList(productId, RECIPE_PAGE_TYPE).subscribe({ resp ->
        if (resp.success) {
            val pages = resp.data.getAsJsonArray("pages")
            val first = if (pages != null && pages.size() > 0) pages[0].asJsonObject else null
            val id = first?.get("secondImageId")
            if (id != null && !id.isJsonNull) {
                rootView?.showSecondMessage(id.asString)
            }
        } else {
            rootView?.showError(resp.msg ?: "", resp.code ?: 0)
        }
    }, { t -> rootView?.showError("", if (t is ApiException) t.code else -1) }))
}

/**
 * Shows the second page with this id: the cached one when there is one, else loaded.
 */
fun CookDetailPresenter.querySecondDetail(id: String) {
    val cached = mModel.query(id)
    if (!cached.isNullOrEmpty()) {
        rootView?.showSecondDetail(ToStdSecondDetailBean(cached[0]))
        return
    }
    addDisposable(mModel.getSecondDetail(id).subscribe({ resp ->
        if (resp.success) {
            rootView?.showSecondDetail(resp.data)
        } else {
            rootView?.showError(resp.msg ?: "", resp.code ?: 0)
        }
    }, { t -> rootView?.showError("", if (t is ApiException) t.code else -1) }))
}

/**
 * Shows a button's property in its view and title: the cached one when there is one, else
 * loaded.
 */
fun CookDetailPresenter.showSecondPropertyView(propertyId: Int, view: View, textView: TextView) {
    val cached = mModel.queryProperty(propertyId)
    if (!cached.isNullOrEmpty()) {
        rootView?.showSecondPropertyView(ToStdProperty(cached[0]), view, textView)
        return
    }
    rootView?.showLoading()
    addDisposable(mModel.getProductProperty(propertyId).subscribe({ resp ->
        rootView?.apply {
            hideLoading()
            if (resp.success) {
                showSecondPropertyView(resp.data, view, textView)
            } else {
                showError(resp.msg ?: "", resp.code ?: 0)
            }
        }
    }, { t ->
        rootView?.apply {
            hideLoading()
            showError("", if (t is ApiException) t.code else -1)
        }
    }))
}
