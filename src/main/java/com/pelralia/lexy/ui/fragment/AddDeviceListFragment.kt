/*
 * Shows the device categories and their products so the user can pick a device to add. Kodein
 * supplies the presenter and adapters as singletons for this fragment. initView attaches the
 * presenter, wires both lists and the product click handler, and starts the device-list request.
 * Results arrive through showDeviceList, which fills the category list and shows the first
 * category's types. A product click stores its details in UserInfo.addDeviceInfo and then opens
 * either the QR scanner or the help screen.
 */
package com.pelralia.lexy.ui.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.mvp.view.AddDeviceListView
import app.presenter.AddDeviceListPresenter
import app.presenter.AddDeviceResultConsumer
import app.presenter.CookErrorConsumer
import app.common.ToastHelper
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.mvp.model.bean.AddDeviceBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.ProductHelpActivity
import com.pelralia.lexy.ui.activity.ScanAllQRCodeActivity
import com.pelralia.lexy.ui.adapter.AddDeviceAdapter
import com.pelralia.lexy.ui.adapter.DeviceTypeAdapter
import com.pelralia.lexy.ui.adapter.DeviceTypePicAdapter
import kotlinx.android.synthetic.main.fragment_add_device_list.*
import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.OnItemClickListener
import org.byteam.superadapter.SimpleMulItemViewType
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.util.UiUtils
import kotlin.properties.Delegates

class AddDeviceListFragment : BaseFragment(), AddDeviceListView {

    /**
     * Bindings are built on first access of kodein; the two inside activity?.let are registered
     * only if the fragment has an activity at that moment.
     */
    override val kodein: Kodein by Kodein.lazy {
        bind<AddDeviceListPresenter>() with singleton { AddDeviceListPresenter() }
        activity?.let {
            bind<DeviceTypeAdapter>() with singleton { DeviceTypeAdapter(it, arrayListOf()) }
            bind<IMulItemViewType<AddDeviceBean.ProductBean>>() with singleton {
                object : SimpleMulItemViewType<AddDeviceBean.ProductBean>() {
                    // products with showType 1 are shown as title rows
                    override fun getItemViewType(position: Int, bean: AddDeviceBean.ProductBean?): Int {
                        // A bean with showType 1 gets type 1 (title layout); a null bean or
                        // showType 2 gets type 0 (picture layout).
                        return if (bean == null || bean.showType != 1) 0 else 1
                    }

                    override fun getLayoutId(viewType: Int): Int {
                        return if (viewType == 1) R.layout.item_product_title else R.layout.item_device_type_pic
                    }
                }
            }
        }
        // The singleton body dereferences activity with !!, so this adapter must first be resolved
        // while the fragment is attached, as initView does.
        bind<AddDeviceAdapter>() with singleton { AddDeviceAdapter(activity!!, arrayListOf()) }
    }

    private val mPresenter by instance<AddDeviceListPresenter>()

    private val mAdapter by instance<DeviceTypeAdapter>()
    /**
     * Reading this before initView assigns it throws IllegalStateException.
     */
    private var mDeviceTypeAdapter: DeviceTypePicAdapter by Delegates.notNull()
    private val mulItemViewType by instance<IMulItemViewType<AddDeviceBean.ProductBean>>()
    private val mTestAdapter by instance<AddDeviceAdapter>()


    override fun getLayoutId(): Int {
        return R.layout.fragment_add_device_list
    }

    /**
     * Only the code picks the toast text; msg is not shown, and nothing happens when the fragment
     * is detached.
     */
    override fun showError(msg: String, code: Int) {
        activity?.let {
            ToastHelper.showErrorMessage(it, code)
        }
    }

    override fun initView() {
        activity?.let { context ->
            mPresenter.attachView(this)
            val mLayoutManager = LinearLayoutManager(context)
            typeNameRv.layoutManager = mLayoutManager
            mAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(v: View, viewType: Int, position: Int) {
                }
            })
            typeNameRv.adapter = mAdapter
            mDeviceTypeAdapter = DeviceTypePicAdapter(context, arrayListOf())
            mDeviceTypeAdapter.setOnItemClickListener { _, _, _ -> }
            // Every product click overwrites the shared addDeviceInfo and marks it as addType 1
            // before any screen is opened.
            mTestAdapter.onProductClick = {
                UserInfo.addDeviceInfo.deviceType = it.type
                UserInfo.addDeviceInfo.materials = it.materials
                UserInfo.addDeviceInfo.networkWay = it.networkWay
                UserInfo.addDeviceInfo.productId = it.id
                UserInfo.addDeviceInfo.mode = it.model
                UserInfo.addDeviceInfo.brand = it.brand
                UserInfo.addDeviceInfo.addType = 1
                if (it?.brand == 1) {
                    // For brands 1 and 2 the BLE name becomes the model as a string; for any other
                    // brand the earlier bleName stays.
                    UserInfo.addDeviceInfo.bleName = "" + it.model
                } else if (it?.brand == 2) {
                    UserInfo.addDeviceInfo.bleName = "" + it.model
                }

                if (it.networkWay == 5) {
                    // networkWay 5 goes to QR scanning, and every other value goes to the product
                    // help screen.
                    UiUtils.startActivity(this, ScanAllQRCodeActivity::class.java)
                } else {
                    UiUtils.startActivity(this, ProductHelpActivity::class.java)
                }
            }
            mPresenter.rootView?.showLoading()
            // Success and errors are handled by consumers that hold the presenter; the disposable
            // is kept by the presenter.
            val disposable = mPresenter.model.getDeviceList()
                .subscribe(AddDeviceResultConsumer(mPresenter), CookErrorConsumer(mPresenter))
            mPresenter.addDisposable(disposable)
            typeListRv.adapter = mTestAdapter
            val lm = LinearLayoutManager(context)
            typeListRv.layoutManager = lm
        }
    }

    override fun loadData() {
    }

    override fun showDeviceList(ls: List<AddDeviceBean.DataBean>) {
        // An empty list leaves both adapters as they were.
        if (ls.isNotEmpty()) {
            val adapterLs = ls as ArrayList<AddDeviceBean.DataBean>
            val bean = adapterLs[0]
            // The first category is marked checked so it appears selected, and its types feed the
            // product list.
            bean.check = true
            adapterLs[0] = bean
            val tagId = bean.tagId
            mAdapter.dataList = adapterLs
            mAdapter.notifyDataSetChanged()
            val productList = bean.productList
            mTestAdapter.typeList = bean.types
            mTestAdapter.notifyDataSetChanged()
            val mLayoutManager = GridLayoutManager(activity, 3)
        }
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached only when the fragment itself is destroyed, not when its view
        // is.
        mPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
