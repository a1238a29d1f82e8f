package com.pelralia.lexy.mvp.presenter.standradization

import android.content.Context
import android.view.View
import android.widget.TextView
import app.common.MqttManager
import app.mvp.base.BasePresenter
import app.net.ApiException
import app.view.standard.StdListView
import com.pelralia.lexy.mqtt.model.standardization.StdSetBean
import com.pelralia.lexy.mvp.model.bean.standradization.ToPotPropertyList
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.ToStdSecondDetailBean
import com.pelralia.lexy.mvp.model.standradization.StdCookModel
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Presenter of one cook page of a standardized device (StdCookFragment): the second page, the pot
 * names, properties and single recipes, and the set commands sent to the device.
 */
class StdCookFragmentPresenter(private val mContext: Context) : BasePresenter<StdListView>() {

    override val kodein = Kodein {
        bind<StdCookModel>() with singleton { StdCookModel(mContext) }
    }

    val mModel: StdCookModel by instance()

    fun onAttach(view: StdListView) {
        attachView(view)
    }

    fun onDestroy() {
        detachView()
    }

    /**
     * Shows the second page with this id: the cached one when there is one, else loaded from the
     * server.
     */
    fun getMenuList(secondImageId: String) {
        val cached = mModel.query(secondImageId)
        if (!cached.isNullOrEmpty()) {
            rootView?.showListDetail(ToStdSecondDetailBean(cached[0]))
            return
        }
        rootView?.showLoading()
        addDisposable(mModel.getSecondDetail(secondImageId).subscribe({ resp ->
            rootView?.apply {
                hideLoading()
                if (resp.success) {
                    showListDetail(resp.data)
                } else {
                    showError(resp.msg ?: "", resp.code ?: 0)
                }
            }
        }, { t -> showFailure(t) }))
    }

    /**
     * Shows the pot names of the product, read from its cached template.
     */
    fun getParts(productId: Int) {
        val templates = mModel.query(productId)
        if (!templates.isNullOrEmpty() && templates[0].potProperty.isNotEmpty()) {
            rootView?.showListNames(ToPotPropertyList(templates[0]))
        }
    }

    /**
     * Sends a set command to the device (type = product key, mac).
     */
    fun setProperty(type: String, mac: String, bean: StdSetBean) {
        MqttManager.publishSetting(type, mac, MqttManager.toJson(bean))
    }

    /**
     * Shows a property in the tapped row: the cached one when there is one, else loaded.
     */
    fun getPropertyList(propertyId: Int, view: View, textView: TextView) {
        val cached = mModel.queryProperty(propertyId)
        if (!cached.isNullOrEmpty()) {
            rootView?.showListPropertyView(ToStdProperty(cached[0]), view, textView)
            return
        }
        rootView?.showLoading()
        addDisposable(mModel.getProductProperty(propertyId).subscribe({ resp ->
            rootView?.apply {
                hideLoading()
                if (resp.success) {
                    showListPropertyView(resp.data, view, textView)
                } else {
                    showError(resp.msg ?: "", resp.code ?: 0)
                }
            }
        }, { t -> showFailure(t) }))
    }

    /**
     * Loads one recipe and hands it to the page.
     */
    fun getMultiMenu(menuId: String) {
        rootView?.showLoading()
        addDisposable(mModel.getMenu(menuId).subscribe({ resp ->
            rootView?.apply {
                hideLoading()
                if (resp.success) {
                    showListOtherMenu(resp.data)
                } else {
                    showError(resp.msg ?: "", resp.code ?: 0)
                }
            }
        }, { t -> showFailure(t) }))
    }

    private fun showFailure(t: Throwable) {
        rootView?.apply {
            hideLoading()
            showError("", if (t is ApiException) t.code else -1)
        }
    }
}
