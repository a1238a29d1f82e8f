/*
 * Shows the list of received shares and lets the user delete one after confirming. SharePresenter
 * is attached in initView, loads the list in loadData and reports back through the ShareListView
 * callbacks. A delete tap records the item's menuType and id, then opens the confirmation dialog.
 * Its yes button sends one of two delete requests, and a successful result reloads the list.
 */
package com.pelralia.lexy.ui.fragment

import android.graphics.Color
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastHelper
import app.mvp.view.ShareListView
import app.presenter.SharePresenter
import app.util.UiUtils.dp2px
import app.util.UiUtils.showToast
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.swipe.recyclerview.widget.DefaultItemDecoration
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.ShareBean
import com.pelralia.lexy.ui.adapter.ShareAdapter
import kotlinx.android.synthetic.main.fragment_receive.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class ReceiveFragment: BaseFragment(), ShareListView{

    /**
     * Both delegates resolve from the kodein container declared below.
     */
    private val presenter: SharePresenter by instance()
    private val dialog: RemindTwoButtonDialog by instance()
    private var backgroundColor = 0

    private var adapter: ShareAdapter? = null
    /**
     * Written by the adapter's delete callback and read by the dialog's yes handler, so they
     * always describe the most recently tapped item.
     */
    private var menuType = 0
    private var selectedId = ""

    /**
     * The dialog binding is added only if activity is non-null when the container is built.
     */
    override val kodein = Kodein.lazy {
        bind<SharePresenter>() with provider { SharePresenter() }
        activity?.let {
            bind<RemindTwoButtonDialog>() with provider {
                RemindTwoButtonDialog(it, getString(R.string.sure_delete_share), "")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_receive

    override fun initView() {
        // Attached before any presenter call and detached in onDestroy.
        presenter.attachView(this)
        statusView = multipleStatusView1
        statusView?.showContent()
        backgroundColor = resources.getColor(R.color.main_background)

        dialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener{
            override fun onYesButtonClick() {
                // A non-zero menuType sends deleteSingleShare, and zero sends deleteShare, both
                // with the stored id.
                if(menuType!=0) {
                    presenter.deleteSingleShare(selectedId)
                }else{
                    presenter.deleteShare(selectedId)
                }
            }
        })
    }

    override fun loadData() {
        presenter.loadReceiveList()
    }

    override fun showShareHistory(data: List<ShareBean>) {

    }

    /**
     * Reports the outcome of a delete. On success it shows a toast and reloads, and on failure it
     * does nothing.
     */
    override fun showShareCode(codeBean: CodeBean) {
        if(codeBean.success){
            activity?.let { Toast.makeText(it, R.string.delete_success1, Toast.LENGTH_SHORT).show() }
            presenter.loadReceiveList()
        }
    }

    override fun showShareList(data: List<ShareBean>) {
        if(data.isNotEmpty()) {
            statusView?.showContent()
            val list = data as ArrayList<ShareBean>
            activity?.let {
                // Every non-empty result builds a fresh adapter, so the delete callback below is
                // set again each time.
                adapter = ShareAdapter(it, list, R.layout.item_receive_layout)
                recyclerView1?.adapter = adapter
                recyclerView1?.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL ,false)

                val paddingSize = it.dp2px(16)
                val itemDecoration = DefaultItemDecoration(backgroundColor, Color.WHITE, paddingSize)
                // The decoration goes on recyclerView1 with the adapter and layout manager, once only.
                if (recyclerView1?.itemDecorationCount == 0) {
                    recyclerView1?.addItemDecoration(itemDecoration)
                }

                // A null device stores 0 and an empty id, which leads to deleteShare. For example,
                // menuType 2 leads to deleteSingleShare.
                adapter?.deleteCallback = { _, device, _ ->
                    menuType = device?.menuType ?: 0
                    selectedId = device?.id ?: ""
                    dialog.show()
                }
            }
        }else{
            statusView?.showEmpth()
        }
    }

    override fun showError(msg: String, code: Int) {
        // A negative code shows the network error toast, and any other code goes to ToastHelper.
        activity?.let { if(code<0) it.showToast(R.string.net_error) else
            ToastHelper.showErrorMessage(it, code)
        }
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching happens in onDestroy, not onDestroyView.
        presenter.detachView()
    }

    companion object{

    }

}
