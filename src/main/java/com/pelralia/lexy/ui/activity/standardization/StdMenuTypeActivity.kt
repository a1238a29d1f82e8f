package com.pelralia.lexy.ui.activity.standardization

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import app.common.DatabaseHelper
import app.common.PrefProperty as Preference
import app.common.StatusBarUtils
import app.common.ToastHelper
import com.pelralia.lexy.common.tablayout.listener.CustomTabEntity
import com.pelralia.lexy.common.tablayout.listener.OnTabSelectListener
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean
import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.model.bean.TabEntity
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.MenuTypePresenter
import app.mvp.view.MenuInfoView
import com.pelralia.lexy.ui.activity.MessageCenterActivity
import com.pelralia.lexy.ui.adapter.CookFragmentAdapter
import com.pelralia.lexy.ui.fragment.standradization.StdDeviceMenuTypeFragment
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import app.util.UiUtils.singleClick as onClick
import app.util.UiUtils.startActivity
import app.util.UiUtils.toast
import kotlinx.android.synthetic.main.activity_std_menu_type.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Screen with three tabbed menu-type pages, fed by one menu-type request.
 */
class StdMenuTypeActivity : BaseActivity(), MenuInfoView {

    // binding tags
    private val selectTag = "select"

    private val unSelectTag = "unSelect"

    private val titleArrayTag = "menuTypeArray"

    private val typeArrayTag = "menuType"

    // unread message count, stored per user
    private var unReadNum by Preference(UserInfo.userName + "_num", 0)

    /**
     * Icons, titles and types are bound by tag and resolved lazily through the delegated
     * properties below.
     */
    override val kodein = Kodein.lazy {
        bind<IntArray>(unSelectTag) with singleton {
            intArrayOf(
                R.drawable.tab_icon_food_n,
                R.drawable.tab_icon_soup_n,
                R.drawable.tab_icon_refreshments_n
            )
        }
        bind<IntArray>(selectTag) with singleton {
            intArrayOf(
                R.drawable.tab_icon_food_s,
                R.drawable.tab_icon_soup_s,
                R.drawable.tab_icon_refreshments_s
            )
        }
        bind<Array<String>>(titleArrayTag) with singleton {
            resources.getStringArray(R.array.menu_type_array)
        }
        bind<Array<String>>(typeArrayTag) with singleton {
            resources.getStringArray(R.array.menu_list_array)
        }
        bind<MenuTypePresenter>() with singleton {
            MenuTypePresenter()
        }
    }

    private val mSelectIcons: IntArray by instance(selectTag)

    private val mUnSelectIcons: IntArray by instance(unSelectTag)

    private val mTitleArray: Array<String> by instance(titleArrayTag)

    private val mTypeArray: Array<String> by instance(typeArrayTag)

    val mPresenter: MenuTypePresenter by instance()

    //tab entities
    private val tabEntities = arrayListOf<CustomTabEntity>()

    //数据库
    private var messageDao: Dao<MessageDB, Int>? = null

    private var messageQuery: QueryBuilder<MessageDB, Int>? = null

    override fun showMenuInfo(data: MenuInfoBean) {
        val cuisineList = data.cuisine
        val styleList = data.style
        val categoryList = data.category
        // Fragment order must match the tab order built from the icon and title arrays, because
        // tab and page positions are used interchangeably.
        val fragment1 = StdDeviceMenuTypeFragment.newInstance(cuisineList, "cuisine")
        val fragment2 = StdDeviceMenuTypeFragment.newInstance(styleList, "style")
        val fragment3 = StdDeviceMenuTypeFragment.newInstance(categoryList, "category")
        val fragmentList = arrayListOf<Fragment>()
        fragmentList.add(fragment1)
        fragmentList.add(fragment2)
        fragmentList.add(fragment3)
        // The adapter is replaced on every result, so a repeated load rebuilds all three pages.
        viewPager.adapter = CookFragmentAdapter(supportFragmentManager, fragmentList)
        // Each load returns the pager to the first page.
        viewPager.setCurrentItem(0)
    }

    override fun showMenuPicInfo(menuInfoBean: MenuInfoPicBean) {
    }

    /**
     * A negative code is treated as a network failure; any other code is passed on for a server
     * message.
     */
    override fun showError(msg: String, code: Int) {
        if (code < 0) {
            toast(R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code)
        }
    }

    override fun onRetry() {
    }

    override fun showLoading() {
        // Showing is skipped while the dialog is already visible, so repeated loading calls do not
        // stack.
        loadingDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    override fun hideLoading() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached here to match the attach done in initView.
        mPresenter.detachView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // A "tag" extra of true, with no devices bound to the user, sends them to the message
            // center and closes this screen instead.
            if (it.getBooleanExtra("tag", false)) {
                if (UserInfo.deviceMap.isEmpty()) {
                    startActivity<MessageCenterActivity>()
                    finish()
                }
            }
            // Only a positive id is looked up; a missing extra yields -1 and skips the database
            // entirely.
            val id = it.getIntExtra("id", -1)
            if (id > 0) {
                val helper = DatabaseHelper.getHelper(this)
                messageDao = helper?.getDao(MessageDB::class.java)
                messageQuery = messageDao?.queryBuilder()
                val list = messageQuery?.where()?.eq("id", id)?.query()
                if (list != null && list.isNotEmpty()) {
                    val bean = list[0]
                    // The counter is decremented only while the stored row is still unread, so
                    // reopening the same message does not lower the count twice.
                    if (bean.isRead == 0) {
                        // Assigning through the delegate writes the new count back to the per-user
                        // preference.
                        unReadNum--
                        bean.isRead = 1
                        messageDao?.update(bean)
                    }
                }
            }
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_std_menu_type

    override fun initView() {
        StatusBarUtils.setStatusBarColor(this, this.resources.getColor(R.color.std_color_background), 1.0f, true)

        // The view is attached before the load request so the result has a view to reach.
        mPresenter.attachView(this)

        mPresenter.loadMenuType("1")

        mBackIv.setOnClickListener {
            finish()
        }

        searchTv.onClick {
            startActivity<StdSearchActivity>()
        }
    }

    override fun initData() {

        // The spacer gets the status bar height as its minimum so the content sits below the
        // status bar.
        testIv.setMinimumHeight(StatusBarUtils.getStatusBarHeight(this))

        // Tabs are built from the selected-icon array, so the title and unselected-icon arrays
        // must hold at least as many entries or indexing throws.
        mSelectIcons.forEachIndexed { index, value ->
            tabEntities.add(TabEntity(mTitleArray[index], value, mUnSelectIcons[index]))
        }

        typeTabLayout.setTabData(tabEntities)

        // Tab selection drives the pager, and the page listener below drives the tab back, keeping
        // both on the same position.
        typeTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {
            }
        })

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                typeTabLayout.currentTab = position
            }

        })
    }
}
