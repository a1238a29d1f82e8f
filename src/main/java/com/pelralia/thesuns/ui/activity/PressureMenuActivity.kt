/*
 * Shows the pressure-cooking menu categories as tabs over a swipeable pager, with one list
 * fragment per category. initView attaches the activity to its presenter and requests the
 * categories for the current device's productId. showMenuCategories builds the tabs and pages, and
 * showError swaps in the empty layout. initData links the tab strip and the pager in both
 * directions and wires the search and back buttons through debounced listeners. onDestroy detaches
 * the view from the presenter.
 */
package com.pelralia.thesuns.ui.activity

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.tablayout.listener.CustomTabEntity
import com.pelralia.lexy.common.tablayout.listener.OnTabSelectListener
import com.pelralia.lexy.mvp.model.bean.TabEntity
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenu
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import app.presenter.ConnectErrorConsumer
import app.presenter.PressureMenuConsumer2
import app.presenter.PressureMenuPresenter
import app.mvp.view.StdMenuView
import com.pelralia.lexy.ui.adapter.CookFragmentAdapter
import com.pelralia.lexy.ui.fragment.pressure.PressureMenuListFragment
import app.common.StatusBarUtils
import app.common.ToastHelper
import kotlinx.android.synthetic.main.activity_pressure_menu.*
import app.util.UiUtils.showToast
import app.util.UiUtils.visible
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

class PressureMenuActivity : BaseActivity() ,StdMenuView{

    override val kodein = Kodein {
        bind<PressureMenuPresenter>() with provider { PressureMenuPresenter() }
    }
    val mPresenter: PressureMenuPresenter by instance()

    override fun onRetry() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pressure_menu
    }

    override fun showError(msg: String, code: Int) {
        // Any error hides the content and shows the empty layout; a positive code gets a
        // code-specific message, and zero or negative gets the generic network error.
        setContentVisible(false)
        if(code>0){
            ToastHelper.showErrorMessage(this@PressureMenuActivity,code)
        }else{
            showToast(R.string.net_error)
        }
    }

    override fun showStdMenus(data: List<StdOtherMenu>) {

    }

    override fun showMenuCategories(data: List<StdOtherMenuCategoryBean>) {
        // A null or empty list keeps the empty layout showing and builds no tabs, so the pager
        // keeps whatever adapter it had.
        setContentVisible(!data.isNullOrEmpty())
        val mTitles: ArrayList<Fragment> = ArrayList()
        val mTabEntities = ArrayList<CustomTabEntity>()
        if(!data.isNullOrEmpty()) {
            var i=0
            for (item in data) {
                mTabEntities.add(
                    TabEntity(
                        item.name, 0, 0, false, true, selectUrlValue = item.activeIconFilename,
                        unSelectUrlValue = item.unactiveIconFilename
                    )
                )
                val id =  vp.id
                // A new fragment is built for every category but is used only when no fragment
                // with this pager id and index tag exists yet; i++ yields 0 for the first
                // category, then 1, and so on.
                val fragment = PressureMenuListFragment.newInstance(item.id.toString())
                // Reuse the fragment the pager already restored for this position, if any
                mTitles.add(supportFragmentManager.findFragmentByTag("android:switcher:$id:${i++}") ?: fragment)
            }

            // Tabs and pages are added in the same loop order, so tab n always matches page n.
            mainTypeTl.setTabData(mTabEntities)
            vp.adapter = CookFragmentAdapter(supportFragmentManager, mTitles)
            //自动加载第一个Fragment
            vp.setCurrentItem(0)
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

    override fun initView() {

        StatusBarUtils.setTransparent(this)
        testIv.minimumHeight = StatusBarUtils.getStatusBarHeight(this)
        // attachView must run before rootView is read below; if rootView is null, no request is
        // made.
        mPresenter.attachView(this)

        val productId = UserInfo.device.productId
        mPresenter.rootView?.run {
            showLoading()
            val disposable = mPresenter.mModel.getMenuType(productId).subscribe(
                PressureMenuConsumer2<Any>(this),
                ConnectErrorConsumer(this)
            )
            // The presenter keeps the subscription instead of the activity.
            mPresenter.addDisposable(disposable)
        }

    }

    override fun initData() {
        // Selecting a tab moves the pager and changing the page moves the tab strip, so both stay
        // on the same index.
        mainTypeTl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })

        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                mainTypeTl.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {}
        })
        vp.setNoScrollAnim(false)
        // Type 0 opens the search screen and type 1 finishes this activity; both ignore repeat
        // taps within 800 ms.
        searchTv.setOnClickListener(PressureMenuClickListener(0, 800L, searchTv, this))
        mBackIv.setOnClickListener(PressureMenuClickListener(1, 800L, mBackIv, this))
    }

    /**
     * Shows exactly one of the content area and the empty layout.
     */
    fun setContentVisible(visible : Boolean){
        nullLayout.visible = !visible
        contentLl.visible = visible
    }
}
