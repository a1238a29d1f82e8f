/*
 * Screen that shows device info rows in a vertical RecyclerView, with its presenter and adapter
 * supplied by the activity's own Kodein container. The presenter is attached to this view in
 * initView and detached in onDestroy, bracketing its calls to the loading and error methods.
 */
package com.pelralia.lexy.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import app.common.ToastHelper
import app.presenter.AddDeviceInfoPresenter
import app.mvp.view.CommonView
import com.pelralia.lexy.ui.adapter.AddDeviceInfoAdapter
import kotlinx.android.synthetic.main.activity_add_device_info.*
import app.util.UiUtils
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AddDeviceInfoActivity : BaseActivity(), CommonView {

    /**
     * Resolved from the kodein container below on first access, so the attachView call in initView
     * creates the presenter.
     */
    private val mPresenter: AddDeviceInfoPresenter by instance()

    private val mAdapter: AddDeviceInfoAdapter by instance()

    override fun onRetry() {

    }

    override fun getLayoutId(): Int
        = R.layout.activity_add_device_info

    /**
     * Kodein.lazy builds the container on first use, and singleton keeps one presenter and one
     * adapter for it; the adapter starts with an empty list.
     */
    override val kodein = Kodein.lazy {
        bind<AddDeviceInfoPresenter>() with singleton { AddDeviceInfoPresenter() }
        bind<AddDeviceInfoAdapter>() with singleton {
            AddDeviceInfoAdapter(this@AddDeviceInfoActivity, arrayListOf())
        }
    }

    override fun initView() {
        mPresenter.attachView(this)
    }

    override fun initData() {
        // LinearLayoutManager defaults to vertical, so the rows stack top to bottom.
        infoRl.layoutManager = LinearLayoutManager(this)
        infoRl.adapter =mAdapter
    }

    override fun showLoading() {
        // loadingDialog may be null, in which case nothing is shown or dismissed.
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun showError(msg: String, code: Int) {
        // positive codes are shown as a network error, the rest by their code
        when {
            // For example, code 1 shows the net_error string, while 0 or -3 goes to ToastHelper.
            code > 0 -> UiUtils.showToast(this, R.string.net_error)
            else -> ToastHelper.showErrorMessage(this, code)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachView made in initView.
        mPresenter.detachView()
    }

}
