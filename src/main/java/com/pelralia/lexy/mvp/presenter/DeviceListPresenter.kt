/*
 * Reads the device type list through DeviceListModel with the application context, shows loading
 * meanwhile, and hands the view either a copy of the list or an error with code -1.
 */
package com.pelralia.lexy.mvp.presenter

import app.error.ErrorHandler
import app.mvp.base.BasePresenter
import com.pelralia.lexy.main.MyApplication
import com.pelralia.lexy.mvp.model.DeviceListModel
import com.pelralia.lexy.mvp.view.AddDeviceListView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Loads the device types of the older add-device list screen from the app's deviceType.json asset.
 */
class DeviceListPresenter : BasePresenter<AddDeviceListView>() {

    /**
     * The model is a singleton only within this presenter's own Kodein container.
     */
    override val kodein by Kodein.lazy {
        bind<DeviceListModel>() with singleton { DeviceListModel() }
    }
    private val mModel: DeviceListModel by instance()

    /**
     * Loading is hidden before either outcome reaches the view, and the disposable is registered
     * with addDisposable.
     */
    fun getDeviceList() {
        rootView?.showLoading()
        val disposable = mModel.getDeviceList(MyApplication.context).subscribe({
            rootView?.apply {
                hideLoading()
                // ArrayList(it) copies the result into a new mutable list for the view.
                showDeviceTypes(ArrayList(it))
            }
        }, {
            rootView?.apply {
                hideLoading()
                // A local failure: a negative code is shown as a network error.
                showAddError(ErrorHandler.handleError(it), -1)
            }
        })
        addDisposable(disposable)
    }
}
