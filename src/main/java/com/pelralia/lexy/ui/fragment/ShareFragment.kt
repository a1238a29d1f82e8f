/*
 * Shows the user's share records in a list and lets them delete one after confirming in a
 * two-button dialog. Kodein supplies the presenter and the dialog. initView attaches the presenter
 * and wires the dialog, loadData asks for the list, and the presenter replies through the
 * ShareListView callbacks. A delete tap on a row stores that row's id and menuType in fields that
 * the dialog's confirm listener reads later. A successful delete result then reloads the list.
 */
package com.pelralia.lexy.ui.fragment

import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseFragment
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.swipe.recyclerview.widget.DefaultItemDecoration
import app.mvp.view.ShareListView
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.ShareBean
import app.presenter.SharePresenter as ShareManagePresenter
import com.pelralia.lexy.ui.adapter.ShareAdapter
import app.common.ToastHelper

import kotlinx.android.synthetic.main.fragment_share.*

import app.util.UiUtils

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class ShareFragment: BaseFragment(), ShareListView {

    companion object {

    }

    /**
     * The bindings are built lazily on first lookup, and the dialog is bound only if the fragment
     * has an activity at that moment.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ShareManagePresenter>() with provider {
            ShareManagePresenter()
        }
        activity?.let {
            bind<RemindTwoButtonDialog>() with provider {
                RemindTwoButtonDialog(
                        it,
                        getString(R.string.delete_msg),
                        getString(R.string.sure_delete_share))
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_share

    private val mPresenter: ShareManagePresenter by instance()

    private val mDialog: RemindTwoButtonDialog by instance()

    private var mAdapter: ShareAdapter? = null

    /**
     * Id of the row whose delete button was tapped. It stays empty until a tap, or if that row's
     * id is null.
     */
    private var selectedId = ""
    // menu type of the selected device; decides which delete request is sent
    private var menuType = -1


    override fun showShareHistory(data: List<ShareBean>) {
        if (data.isNotEmpty()) {
            statusView?.showContent()
            activity?.apply {
                // Each non-empty load builds a new adapter that replaces the previous one, and the
                // list must be an ArrayList at runtime for this cast.
                mAdapter = ShareAdapter(this, data as ArrayList<ShareBean>,
                        R.layout.item_share_layout)
            }
            recyclerView?.apply {
                layoutManager = LinearLayoutManager(activity!!, LinearLayoutManager.VERTICAL, false)
            }
            val mSpace =
                DefaultItemDecoration(resources.getColor(R.color.main_background), -1, UiUtils.dp2px(activity, 16))
            // The decoration is added only once, so repeated loads keep the same spacing.
            if (recyclerView?.itemDecorationCount == 0) {
                recyclerView?.addItemDecoration(mSpace)
            }
            recyclerView?.adapter = mAdapter


            mAdapter?.let {
                // A null row gives an empty id and menuType 0, which routes the confirmed delete
                // to deleteShare.
                it.onDeleteClick = { _, shareBean, _ ->
                    selectedId = shareBean?.id ?: ""
                    menuType = shareBean?.menuType ?: 0
                    mDialog.show()
                }
            }
        } else {
            statusView?.showEmpth()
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
        // Pairs with the attachView call made in initView.
        mPresenter.detachView()
    }

    override fun initView() {
        mPresenter.attachView(this)
        statusView = multipleStatusView
        statusView?.showContent()
        mDialog.setSure(getString(R.string.delete))
        mDialog.setOnDialogButtonClickListener {
            // A menuType of 0 sends deleteShare. Any other value, including the initial -1, sends
            // deleteSingleShare; for example, a row with menuType 2 calls deleteSingleShare with
            // its id.
            if (menuType != 0) {
                mPresenter.deleteSingleShare(selectedId)
            } else {
                mPresenter.deleteShare(selectedId)
            }
        }
    }

    override fun loadData() {
        mPresenter.loadShareList()
    }

    override fun showShareCode(codeBean: CodeBean) {
        // Only a successful result shows the toast and reloads the list; a failed result is
        // ignored here.
        if (codeBean.success) {
            activity?.apply {
                Toast.makeText(this, R.string.delete_success1, Toast.LENGTH_SHORT).show()
            }
            mPresenter.loadShareList()
        }
    }

    override fun showShareList(data: List<ShareBean>) {
    }

    override fun showError(msg: String, errorCode: Int) {
        activity?.apply {
            // Negative codes get the fixed network-error toast, while zero and above are passed to
            // ToastHelper.
            if (errorCode < 0) {
                UiUtils.showToast(this, R.string.net_error)
            } else {
                ToastHelper.showErrorMessage(
                        this,
                        errorCode)
            }
        }
    }

}
