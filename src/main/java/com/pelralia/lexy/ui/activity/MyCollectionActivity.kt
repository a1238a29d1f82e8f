/*
 * Lists the current device's favourite recipes and lets the user open or remove one. The presenter
 * loads the list on every onResume and answers through showCollections. A long press stores the
 * recipe id in selectedId, and the dialog's yes button sends that id for removal. The presenter
 * answers the removal in setCollectionLoading, which reloads the list on success. The adapter and
 * presenter come from an activity-level Kodein container, so one instance of each serves the
 * screen.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.mvp.view.CollectionView
import app.presenter.MyCollectionPresenter
import app.util.UiUtils
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.mvp.model.bean.CollectionBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.adapter.CollectionAdapter
import kotlinx.android.synthetic.main.activity_my_collection.*
import org.byteam.superadapter.OnItemClickListener
import org.byteam.superadapter.OnItemLongClickListener
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The classic cooker's favourite recipes: a tap opens the recipe, a long press offers to remove it.
 */
class MyCollectionActivity : BaseActivity(), CollectionView {

    override val kodein: Kodein = Kodein.lazy {
        bind<MyCollectionPresenter>() with singleton { MyCollectionPresenter() }
        bind<CollectionAdapter>() with singleton {
            CollectionAdapter(this@MyCollectionActivity, ArrayList(), R.layout.item_collection_layout)
        }
    }

    private val mPresenter: MyCollectionPresenter by instance()
    private val mAdapter: CollectionAdapter by instance()
    /**
     * Id of the recipe that was last long-pressed. It stays empty until then, and it is what the
     * yes button removes.
     */
    private var selectedId = ""

    /**
     * Built on first use in initView, where its listener is also registered, so it exists before
     * any long press.
     */
    private val cancelDialog by lazy {
        RemindTwoButtonDialog(this, getString(R.string.cancel_collection_msg), "")
    }

    override fun getLayoutId(): Int = R.layout.activity_my_collection

    override fun initView() {
        mPresenter.attachView(this)
        mTitleTv.setText(R.string.my_collection)
        backIv.setOnClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener(OnItemClickListener { _: View?, _: Int, position: Int ->
            val menu = mAdapter.data[position].menu
            val intent = Intent(this, CookDetailActivity2::class.java)
            intent.putExtra("id", menu.parentMenu.id)
            intent.putExtra("name", menu.parentMenu.name)
            intent.putExtra("detail_id", menu.id)
            startActivity(intent)
        })
        mAdapter.setOnItemLongClickListener(OnItemLongClickListener { _: View?, _: Int, position: Int ->
            selectedId = mAdapter.data[position].menu.id
            cancelDialog.show()
        })
        // Only the yes button is overridden here.
        cancelDialog.setOnDialogButtonClickListener(object : RemindTwoButtonDialog.onDialogButtonClickListener {
            override fun onYesButtonClick() {
                mPresenter.cancelCollection2(UserInfo.device.deviceId, selectedId)
            }
        })
    }

    override fun initData() {
    }

    override fun onRetry() {
    }

    override fun onResume() {
        super.onResume()
        // Loading in onResume instead of initData reloads the list each time the screen comes back
        // to the front.
        mPresenter.loadCollection(UserInfo.device.deviceId, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun showCollections(list: List<CollectionBean.DatasBean>) {
        // The adapter gets a mutable copy and is redrawn in full. An empty list hides the
        // RecyclerView and shows dataNullLayout instead.
        mAdapter.data = list.toMutableList()
        mAdapter.notifyDataSetChanged()
        UiUtils.setVisible(recyclerView, list.isNotEmpty())
        UiUtils.setVisible(dataNullLayout, list.isEmpty())
    }

    // The reply to a removal: reload the list when the server took it
    override fun setCollectionLoading(loading: Boolean) {
        if (loading) {
            // The reload after a removal passes false rather than the true used in onResume.
            mPresenter.loadCollection(UserInfo.device.deviceId, false)
        } else {
            UiUtils.showToast(this, R.string.send_failed)
        }
    }

    override fun showError(message: String, code: Int) {
        UiUtils.showToast(this, R.string.net_error)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        // The isShowing check lets this be called when no loading dialog is up.
        if (loadingDialog.isShowing) loadingDialog.dismiss()
    }
}
