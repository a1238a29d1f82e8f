/*
 * Shows recipe categories as a tab strip kept in step with a ViewPager. Kodein supplies the tab
 * icons, the title and type string arrays, and one presenter per activity instance. initView
 * attaches the presenter and requests menu type "1"; the answer comes back through showMenuInfo,
 * which builds the pages. initData and showMenuInfo both branch on the same device test (cookModel
 * != 0 and a CF8 type), so the tab count matches the page count: two in that case, three
 * otherwise. onResume requests menu picture data on every resume, and onNewIntent marks a message
 * as read and lowers the stored unread count.
 */
package com.pelralia.lexy.ui.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.tablayout.listener.CustomTabEntity
import com.pelralia.lexy.common.tablayout.listener.OnTabSelectListener
import com.pelralia.lexy.mvp.model.MenuTypeModel
import com.pelralia.lexy.mvp.model.bean.MenuInfoBean
import com.pelralia.lexy.mvp.model.bean.MenuInfoPicBean
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.model.bean.TabEntity
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.adapter.CookFragmentAdapter
import com.pelralia.lexy.ui.fragment.MenuTypeFragment
import app.util.UiUtils
import app.util.UiUtils.singleClick as setOnClickListeners
import app.mvp.view.MenuInfoView
import app.presenter.MenuPicConsumer2
import app.presenter.MenuTypePresenter
import app.presenter.NoOpConsumer2
import app.common.DatabaseHelper
import app.common.PrefProperty
import app.common.StatusBarUtils
import app.common.ToastHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder
import kotlinx.android.synthetic.main.activity_menu_type.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 *菜谱页面
 *
 */
class MenuTypeActivity: BaseActivity(), MenuInfoView {
    private val selectKey = "select"
    private val unSelectKey = "unSelect"
    private val titleArrayKey = "menuTypeArray"
    private val typeKey = "menuType"
    /**
     * The preference key is built from UserInfo.userName once, when the activity instance is
     * created, so a later change of user name does not move this counter to another key.
     */
    private var unReadNum: Int by PrefProperty(UserInfo.userName + "_num", 0)

    //注入配置：tab 图片、标题数组和 presenter
    override val kodein: Kodein = Kodein.lazy {
        // The three entries line up by index with mTitleArray in initData, which loops over
        // mSelectIcons.indices, so menu_type_array needs at least three titles.
        bind<IntArray>(tag = unSelectKey) with singleton {
            intArrayOf(
                R.drawable.menu_icon_gourmet_n,
                R.drawable.menu_icon_ingredientsclassification_n,
                R.drawable.menu_icon_menuclassification_n
            )
        }
        bind<IntArray>(tag = selectKey) with singleton {
            intArrayOf(
                R.drawable.menu_icon_gourmet_s,
                R.drawable.menu_icon_ingredientsclassification_s,
                R.drawable.menu_icon_menuclassification_s
            )
        }
        bind<Array<String>>(tag = titleArrayKey) with singleton {
            resources.getStringArray(R.array.menu_type_array)
        }
        bind<Array<String>>(tag = typeKey) with singleton {
            resources.getStringArray(R.array.menu_list_array)
        }
        bind<MenuTypePresenter>() with singleton { MenuTypePresenter() }
    }

    //数据库
    private var messageDao: Dao<MessageDB, Int>? = null
    /**
     * Set only in onNewIntent; null until a message id arrives.
     */
    private var messageQuery: QueryBuilder<MessageDB, Int>? =
        null

    //tab 选中图片和非选中图片
    private val mSelectIcons: IntArray by instance<IntArray>(tag = selectKey)
    private val mUnSelectIcons: IntArray by instance<IntArray>(tag = unSelectKey)
    //tab 标题数组
    private val mTitleArray: Array<String> by instance<Array<String>>(tag = titleArrayKey)
    private val mTypeArray: Array<String> by instance<Array<String>>(tag = typeKey)
    //tab 数据
    private val tabEntities = ArrayList<CustomTabEntity>()
    /**
     * Resolved lazily from this activity's Kodein, so each activity instance gets its own
     * MenuTypePresenter singleton.
     */
    private val mPresenter by instance<MenuTypePresenter>()
    override fun getLayoutId(): Int =
        R.layout.activity_menu_type

    override fun initView() {
        StatusBarUtils.setTransparent(this)
        // onDestroy detaches the view again.
        mPresenter.attachView(this)
        mPresenter.loadMenuType("1")

        mBackIv.setOnClickListener {
            finish()
        }
        // setOnClickListeners is UiUtils.singleClick imported under an alias, not a View method;
        // 800L is passed on to it.
        searchTv.setOnClickListeners(800L) {
            UiUtils.startActivity(this, SearchActivity::class.java)
        }
    }
    override fun initData() {
        // The status bar height becomes the minimum height of testIv, so content starts below the
        // transparent status bar.
        testIv.minimumHeight = StatusBarUtils.getStatusBarHeight(this)
        val cookModel = UserInfo.device.cookModel
        // For example, cookModel 2 on a CF8 type skips the loop and builds two tabs; cookModel 0
        // on any type builds all three.
        if (cookModel == 0 || !UiUtils.isCF8Type(UserInfo.device.type)) {
            for (i in mSelectIcons.indices) {
                tabEntities.add(TabEntity(mTitleArray[i], mSelectIcons[i], mUnSelectIcons[i]))
            }
        } else {
            // With cookModel != 0 on a supported type only two tabs are built, and the first one gets its own title
            // instead of mTitleArray[0].
            tabEntities.add(TabEntity(getString(R.string.recipe), mSelectIcons[0], mUnSelectIcons[0]))
            tabEntities.add(TabEntity(mTitleArray[1], mSelectIcons[1], mUnSelectIcons[1]))
        }
        // The tab data has to be set before the listeners below can react to positions.
        typeTabLayout.setTabData(tabEntities)
        typeTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // This listener and the page listener below mirror each other: a tab tap moves the
                // pager, and a swipe moves the tab.
                viewPager.currentItem = position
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


    override fun showMenuPicInfo(menuInfoBean: MenuInfoPicBean) {
        // Clearing first replaces the shared list instead of appending to the previous load.
        UserInfo.menuInfoList.clear()
        UserInfo.menuInfoList.addAll(menuInfoBean.datas)
    }
    override fun showMenuInfo(data: MenuInfoBean) {
        val cuisine = data.cuisine
        val category = data.category
        val style = data.style

        val fragment1 = MenuTypeFragment.create(cuisine, "cuisine")
        val fragment2 = MenuTypeFragment.create(category, "category")
        //此类设备只显示 fry=1 的分类
        val styleList = if (UserInfo.device.cookModel != 0 && UiUtils.isCF8Type(UserInfo.device.type)) style.filter {
            it.fry == 1
        } else style
        val fragment3 = MenuTypeFragment.create(styleList, "style")

        val fragments = ArrayList<Fragment>()
        // The order here (style, then category) matches the two tabs from initData: the recipe
        // title at index 0 and mTitleArray[1] at index 1.
        if (UserInfo.device.cookModel != 0 && UiUtils.isCF8Type(UserInfo.device.type)) {
            fragments.add(fragment3)
            fragments.add(fragment2)
        } else {
            fragments.add(fragment1)
            fragments.add(fragment2)
            fragments.add(fragment3)
        }

        viewPager.adapter = CookFragmentAdapter(supportFragmentManager, fragments)
        // A new adapter is set on every response, and the pager goes back to the first page.
        viewPager.currentItem = 0

    }

    override fun showError(msg: String, code: Int) {
        when {
            // Negative codes get the generic network error text; zero or positive codes are mapped
            // by ToastHelper.
            code < 0 -> UiUtils.toast(this, R.string.net_error)
            else -> {
                ToastHelper.showErrorMessage(this, code)
            }
        }
    }
    override fun showLoading() {
        // loadingDialog comes from BaseActivity; show it only when it is not already showing, so
        // repeated calls do not stack.
        if (loadingDialog != null) {
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        }
    }
    override fun hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            // When "tag" is true and no devices are known, this opens MessageCenterActivity and
            // finishes, but the message handling below still runs for the same intent.
            if (getBooleanExtra("tag", false)) {
                if (UserInfo.deviceMap.isEmpty()) {
                    UiUtils.startActivity(this@MenuTypeActivity, MessageCenterActivity::class.java)
                    finish()
                }
            }
            //按消息 id 将未读消息标为已读
           val messageId = getIntExtra("id", -1)
            // A missing "id" extra yields -1, and any id of 0 or below is ignored.
            if (messageId > 0) {
                messageDao = DatabaseHelper.getInstance(this@MenuTypeActivity)?.getDao(
                    MessageDB::class.java)
                messageQuery = messageDao?.queryBuilder()
                val messageList = messageQuery?.where()?.eq("id", messageId)?.query()
                if (!messageList.isNullOrEmpty()) {
                    // Only the first row with a matching id is used.
                    val messageDB = messageList[0]
                    // The count is lowered only for an unread row, so a repeated intent does not
                    // count twice: unReadNum 3 becomes 2, and a second delivery of the same id
                    // leaves it at 2.
                    if (messageDB.isRead == 0) {
                        unReadNum -= 1
                        messageDB.isRead = 1
                        messageDao?.update(messageDB)
                    }
                }
            }
        }
    }

    override fun onRetry() {
    }

    override fun onResume() {
        super.onResume()
        // This evaluates to 1 and is turned back into "1" below, the same key initView passes to
        // loadMenuType.
        val menuKey = "1".toInt()
        // A new MenuTypeModel is created on every resume from the presenter's rootView, which is
        // cast to Context.
        mPresenter.menuTypeModel = MenuTypeModel(mPresenter.rootView as Context)
        with(mPresenter) {
            // with returns the subscription; apply hands it to the presenter so it is tracked with
            // its other disposables, and errors go to NoOpConsumer2.
            menuTypeModel!!.getMenuInfo(
                menuKey.toString(),
                UserInfo.device.deviceTypeName
            ).subscribe(
                MenuPicConsumer2(
                    this
                ), NoOpConsumer2
            )
        }.apply {
            mPresenter.addDisposable(this)
        }


    }
}
