/*
 * Shows the current product's recipe types in a view pager, with one page and tab per category.
 * The presenter comes from this activity's Kodein binding. initView attaches the view to it and
 * wires the back and search buttons. initData and onRetry both ask the presenter for the menu
 * types of UserInfo.device.productId. The presenter answers through showSingleMenuType, which
 * builds the pager, or through showError and the loading callbacks. onDestroy detaches the view
 * again.
 */
package com.pelralia.lexy.ui.activity.single

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import app.common.ToastHelper
import app.device.presenter.SingleMenuTypePresenter
import app.util.UiUtils
import app.view.cook.SingleMenuTypeView
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.SingleMenuTypeBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.fragment.single.SingleMenuTypeFragment
import kotlinx.android.synthetic.main.activity_single_menu_type.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * 菜谱分类：one page per recipe category of the current product, each a grid of recipe types
 * (SingleMenuTypeFragment) that opens SingleMenuListActivity.
 */
class SingleMenuTypeActivity : BaseActivity(), SingleMenuTypeView {

    /**
     * Kodein.lazy builds the container only when the first instance is looked up. The singleton
     * binding gives one presenter per container, built with this activity.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<SingleMenuTypePresenter>() with singleton { SingleMenuTypePresenter(this@SingleMenuTypeActivity) }
    }

    /**
     * Resolved from the kodein container above on first access.
     */
    private val mPresenter: SingleMenuTypePresenter by instance()

    override fun getLayoutId(): Int = R.layout.activity_single_menu_type

    override fun initView() {
        // The view has to be attached before getMenuType is called, so the presenter has somewhere
        // to deliver the result.
        mPresenter.attachView(this)
        mBackIv.setOnClickListener { finish() }
        searchTv.setOnClickListener { UiUtils.startActivity(this, SingleSearchActivity::class.java) }
    }

    override fun initData() {
        mPresenter.getMenuType(UserInfo.device.productId)
    }

    override fun onRetry() {
        mPresenter.getMenuType(UserInfo.device.productId)
    }

    override fun showSingleMenuType(data: SingleMenuTypeBean) {
        // Types are grouped by their category, in the order the categories first appear.
        val groups = data.data.groupBy { it.category.id }.values.toList()
        // Each result installs a new adapter, so a retry rebuilds every page. An empty list gives
        // a count of 0 and no pages.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = groups.size

            // groupBy never produces an empty group, so index 0 always exists. For example, types
            // with category ids 3, 5, 3 give the groups [first, third] and [second], and page 0
            // takes the name of category 3.
            override fun getItem(position: Int): Fragment = SingleMenuTypeFragment().also {
                it.mDatas = groups[position]
                it.typeName = groups[position][0].category.name
            }

            override fun getPageTitle(position: Int): CharSequence = groups[position][0].category.name
        }
    }

    override fun showError(message: String, code: Int) {
        // A positive code is shown through ToastHelper's mapping of that code. Zero or a negative
        // code falls back to the generic network-error text.
        if (code > 0) {
            ToastHelper.showErrorMessage(this, code)
        } else {
            UiUtils.showToast(this, R.string.net_error)
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }
}
