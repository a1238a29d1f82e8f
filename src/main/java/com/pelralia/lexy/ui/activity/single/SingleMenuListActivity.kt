/*
 * Shows one device's recipe menus grouped by category, as a tab strip over a ViewPager of
 * fragments, and lets the user pick menus to download or switch into a delete-and-choose mode. On
 * creation it asks the presenter for the device status, the temperature and the menu list, and the
 * presenter answers through showSingleMenu, which builds one tab and one page per category.
 * Activity-scoped view models carry state between this screen and its pages: ShareModel carries
 * delete mode and select-all, and ChooseMenuModel carries the chosen menus, which open the
 * download dialog. EventBus is registered only between onStart and onStop, so download results and
 * message events arrive only while the screen is visible.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.view.KeyEvent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.tablayout.listener.CustomTabEntity
import com.pelralia.lexy.common.tablayout.listener.OnTabSelectListener
import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.ChooseMenuModel
import com.pelralia.lexy.mvp.model.ShareModel
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.model.bean.SingleMenuBean
import com.pelralia.lexy.mvp.model.bean.TabEntity
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import com.pelralia.lexy.ui.activity.MessageCenterActivity
import com.pelralia.lexy.ui.adapter.CookFragmentAdapter
import com.pelralia.lexy.ui.fragment.single.SingleMenuListFragment

import app.view.cook.CookStartView
import app.device.presenter.DownloadMenuPresenter as SingleDownloadMenuPresenter
import app.cook.listener.CookStartConfirmListener
import app.common.DatabaseHelper
import app.common.ToastHelper
import app.common.StatusBarUtils
import app.common.PrefProperty as UserInfoCounter
import app.util.UiUtils
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

import kotlinx.android.synthetic.main.activity_menu_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import kotlin.properties.Delegates

/**
 * Acts as the click listener for the title and chooser buttons and as the view the download
 * presenter calls back.
 */
class SingleMenuListActivity : BaseActivity(), View.OnClickListener, CookStartView {

    /**
     * Bindings are built on first access, and each singleton is created once per activity; the
     * view models come from this activity's ViewModelProviders scope.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<ShareModel>() with singleton {
            ViewModelProviders.of(this@SingleMenuListActivity).get(ShareModel::class.java)
        }
        bind<GetDataModel>() with singleton {
            ViewModelProviders.of(this@SingleMenuListActivity).get(GetDataModel::class.java)
        }
        bind<ChooseMenuModel>() with singleton {
            ViewModelProviders.of(this@SingleMenuListActivity).get(ChooseMenuModel::class.java)
        }
        bind<SingleDownloadMenuPresenter>() with singleton {
            SingleDownloadMenuPresenter(this@SingleMenuListActivity)
        }
        // The dialog is built once and reused for every download request, with its confirm button
        // relabelled.
        bind<RemindTwoButtonDialog>() with singleton {
            RemindTwoButtonDialog(this@SingleMenuListActivity, getString(R.string.downloand_menu_msg), "")
                    .apply {
                        setSure(getString(R.string.download))
                    }
        }
        bind<Array<String>>() with singleton {
            resources.getStringArray(R.array.menu_list_array)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_menu_list
    }

    /**
     * Each property is resolved from the kodein container the first time it is read.
     */
    private val shareModel by instance<ShareModel>()
    private val dataModel by instance<GetDataModel>()
    private val idsModel by instance<ChooseMenuModel>()
    private val mPresenter by instance<SingleDownloadMenuPresenter>()
    private val typeArray by instance<Array<String>>()
    private val downloadDialog by instance<RemindTwoButtonDialog>()

    /**
     * Both lists are filled only by the chosen-menus observer, and reading either before that
     * throws IllegalStateException.
     */
    private var nameList by Delegates.notNull<List<String>>()
    private var menuIdList by Delegates.notNull<List<String>>()

    /**
     * Mirrors the ShareModel delete flag, so back handling can leave delete mode instead of
     * closing the screen.
     */
    private var isDeleteMode = false
    private var isAllChosen = false

    /**
     * Last known device state, first copied from the presenter and then updated by showProgress.
     */
    var status: Int = 0
    /**
     * Presenter callbacks for any other mac are ignored.
     */
    private var currentMac: String = ""
    /**
     * Stays -1 until the intent extras are read; 1 shows a single title instead of the tab strip.
     */
    private var menuType = -1

    private var messageDao: Dao<MessageDB, Int>? = null
    private var messageQuery: QueryBuilder<MessageDB, Int>? = null
    /**
     * Latest positionOffset from onPageScrolled, passed to the tab strip when a page is selected.
     */
    private var pageOffset = 0f

    override fun initView() {
        StatusBarUtils.setTransparent(this)
        mPresenter.attachView(this)
        // finish() only schedules closing, so the calls below still run after the redirect.
        if (intent.getBooleanExtra("tag", false) && UserInfo.deviceMap.isEmpty()) {
            UiUtils.toActivity(this, MessageCenterActivity::class.java)
            finish()
        }
        // Both queries use the currently selected device's type and mac.
        mPresenter.queryCurrentStatus(UserInfo.device.type, UserInfo.device.mac)
        mPresenter.queryTemperature(UserInfo.device.type, UserInfo.device.mac)
        currentMac = UserInfo.device.mac
        mainTypeTl.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                vp.setCurrentItem(position)
            }

            override fun onTabReselect(position: Int) {
            }

        })

        // The chosen menus arrive as "id#id..._name#name..."
        idsModel.getData().observe(this, object : Observer<String> {
            override fun onChanged(data: String?) {
                // For example, "a#b_X#Y" maps id a to name X and id b to name Y. The string must
                // contain the '_' part and at least as many names as ids, or the indexing throws.
                data?.split("_")?.let {
                    menuIdList = it[0].split("#")
                    nameList = it[1].split("#")
                    for ((index, value) in menuIdList.withIndex()) {
                        UserInfo.downloadMap[value] = nameList[index]
                    }
                    downloadDialog.show()
                    // The listener receives both split parts and a MenuHolder that wraps this
                    // activity.
                    downloadDialog.setOnDialogButtonClickListener(CookStartConfirmListener(it, MenuHolder(this@SingleMenuListActivity)))
                }
            }
        })
        status = mPresenter.deviceState
        intent?.extras?.let {
            // "type" defaults to "1" and must be numeric, or toInt throws NumberFormatException.
            menuType = it.getString("type", "1").toInt()
            mPresenter.getMenuList(it.getString("id", ""), menuType == 1)
        }
    }

    override fun initData() {
        // Gives the transparent status bar that initView set up its own height of space.
        testIv.setMinimumHeight(StatusBarUtils.getStatusBarHeight(this))
        mBackIv.setOnClickListener(this)
        UiUtils.singleClick(searchTv, this)
        chooseAllTv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
        // A null value counts as false. In delete mode the title is hidden, the chooser bar is
        // shown, and tab clicks and swiping are disabled; entering the mode resets select-all.
        shareModel.getDelete().observe(this, Observer {
            isDeleteMode = it ?: false
            UiUtils.setVisibleOrGone(titleRl, !(it ?: false))
            UiUtils.setVisibleOrGone(chooseRl, it ?: false)
            mainTypeTl.isClick = !(it ?: false)
            vp.setNoScroll(it ?: false)
            if (it ?: false) {
                isAllChosen = false
                chooseAllTv.setText(R.string.choose_all)
            }
        })
        // Keeps the tab strip in step when the user swipes between pages.
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                pageOffset = positionOffset
            }

            override fun onPageSelected(position: Int) {
                mainTypeTl.setCurrentOffset(position, pageOffset)
                mainTypeTl.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * One list per category, in categoryList order, so its index matches both the tab and the
     * page.
     */
    private var menuLists = arrayListOf<ArrayList<SingleMenuBean.ListBean>>()
    override fun showSingleMenu(dataList: SingleMenuBean, isCategory: Boolean) {
        val data = dataList.data.categoryList

        val firstTypeId = mutableListOf<String>()
        // A null or empty category list shows the empty layout and builds no pages.
        if (data.isNullOrEmpty()) {
            showContent(false)
        } else {
            showContent(true)
            val tabList = ArrayList<CustomTabEntity>()
            for (item in data.indices) {
                val name = data[item].name
                val unactiveIcon = data[item].unactiveIcon
                val activeIcon = data[item].activeIcon
                tabList.add(TabEntity(name, 0, 0, false, true, null, null, unactiveIcon, activeIcon))
                firstTypeId.add(data[item].id)
            }
            // With menuType 1 only the first category's name is shown as text and the tab strip
            // stays hidden.
            UiUtils.setVisibleOrGone(nameTv, menuType == 1)
            UiUtils.setVisibleOrGone(mainTypeTl, menuType != 1)
            if (menuType == 1) {
                if (tabList.isNotEmpty()) {
                    nameTv.text = tabList[0].getTabTitle()
                }
            } else {
                UiUtils.setVisibleOrGone(mainTypeTl, true)
                mainTypeTl.setTabData(tabList)
            }

            // The cast requires the list to be an ArrayList, or it throws ClassCastException.
            val menu = dataList.data.list as ArrayList<SingleMenuBean.ListBean>
            if (firstTypeId.isNotEmpty()) {
                // For each category id the full menu list is scanned. When isCategory is false, a
                // placed menu is flagged isShow so that later categories skip it: a menu in [A, B]
                // lands only on A's page. When isCategory is true, no flag is set, so the same
                // menu appears on both A's and B's pages.
                for (s in firstTypeId) {
                    val temp = arrayListOf<SingleMenuBean.ListBean>()
                    for ((index, bean) in menu.withIndex()) {
                        if (!bean.isShow) {
                            if (!isCategory) {
                                // Each menu goes only under its first category
                                if (bean.category?.get(0)?.id == s) {
                                    temp.add(bean)
                                    bean.isShow = true
                                    menu[index] = bean
                                }
                            } else {
                                val categories = bean.category
                                if (categories != null) {
                                    val containsId = categories.map { it.id }.contains(s)
                                    if (containsId) {
                                        temp.add(bean)
                                    }
                                }
                            }
                        }
                    }
                    // The list is added even when empty, so pages stay aligned with tabs.
                    menuLists.add(temp)
                }
                val fragments = arrayListOf<Fragment>()
                for (item in menuLists) {
                    val fragment = SingleMenuListFragment.newInstance(item)
                    fragments.add(fragment)
                }
                // Each call installs a new adapter and returns to the first page.
                vp.adapter = CookFragmentAdapter(supportFragmentManager, fragments)
                vp.currentItem = 0

            }

        }

    }

    override fun showError(msg: String, code: Int) {
        // A negative code means a network failure; any other code is mapped to its own message.
        if (code < 0) {
            UiUtils.showToast(this, R.string.net_error)
        } else {
            ToastHelper.showErrorMessage(this, code)
        }
    }

    override fun onFinish() {
        UiUtils.showToast(this, R.string.net_timeout)
    }

    override fun showLoading() {
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun showContent(isShow: Boolean) {
        UiUtils.setVisibleOrGone(contentLl, isShow)
        UiUtils.setVisibleOrGone(nullLayout, !isShow)
    }

    override fun onRetry() {
    }

    override fun showCookStartResult(mac: String, result: CookStartResultBean) {
    }

    override fun showSwitch(mac: String, isOnline: Boolean) {
        // Updates the presenter's online flag only when the event is for this screen's device.
        if (currentMac == mac) {
            mPresenter.online = isOnline
        }
    }

    override fun showProgress(mac: String, state: Int, progress: Int) {
        if (currentMac == mac) {
            // The state is kept both here and in the presenter, so both hold the same value.
            status = state
            mPresenter.deviceState = status
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Back and cancel first leave delete mode and close the screen only when not in it.
            R.id.mBackIv, R.id.cancelTv -> {
                if (isDeleteMode) {
                    shareModel.setDelete(false)
                } else {
                    finish()
                }
            }
            R.id.searchTv -> {
                UiUtils.toActivity(this, SingleSearchActivity::class.java)
            }

            R.id.chooseAllTv -> {
                // ShareModel receives the flag as it was before this toggle; the label then shows
                // the opposite action.
                shareModel.setChoose(isAllChosen)
                if (isAllChosen) {
                    chooseAllTv.setText(R.string.choose_all)
                    isAllChosen = false
                } else {
                    chooseAllTv.setText(R.string.cancel_choose_all)
                    isAllChosen = true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        // The names are joined by commas and followed by the result text; a mixed result shows two
        // toasts.
        if (result.successList.isNotEmpty()) {
            UiUtils.showToast(this, content = "${result.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if (result.errorList.isNotEmpty()) {
            UiUtils.showToast(this, content = "${result.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware back key behaves like the back icon and always consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDeleteMode) {
                shareModel.setDelete(false)
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    /**
     * Persisted per user under the key userName + "_num", default 0; the key is built once, when
     * the activity instance is created.
     */
    private var unReadNum: Int by UserInfoCounter(UserInfo.userName + "_num", 0)

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            if (intent.getBooleanExtra("tag", false) && UserInfo.deviceMap.isEmpty()) {
                UiUtils.toActivity(this, MessageCenterActivity::class.java)
                finish()
            }
            val id = intent.getIntExtra("id", -1)
            // Only positive ids are looked up; the counter is decreased only when the stored
            // message is still unread, so a repeated intent for the same message does not decrease
            // it twice.
            if (id > 0) {
                messageDao = DatabaseHelper.getInstance(this)?.getDao(MessageDB::class.java)
                messageQuery = messageDao?.queryBuilder()
                messageQuery?.let {
                    val where = it.where()
                    where.eq("id", id)
                    val list = where.query()
                    if (list.isNotEmpty()) {
                        val entity = list[0]
                        if (entity.isRead == 0) {
                            unReadNum -= 1
                            entity.isRead = 1
                            messageDao?.update(entity)
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so the @Subscribe methods run only while the screen is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /** The device presenter, for the download confirmation. */
    val presenter: SingleDownloadMenuPresenter
        get() = mPresenter

    /** Hands this screen to the download confirmation listener. */
    class MenuHolder(val outer: SingleMenuListActivity)

    companion object {
        /**
         * Returns the same presenter instance that the activity's kodein container holds.
         */
        fun presenterOf(activity: SingleMenuListActivity): SingleDownloadMenuPresenter = activity.presenter
    }

}
