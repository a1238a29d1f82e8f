/*
 * Shows the standard recipe categories for the current device as tabs, each backed by a
 * StdMenuListFragment page in a ViewPager, with tab strip and pager kept in step both ways.
 * initView attaches the presenter and requests the menu list for the device's productId, and
 * showOtherCategories then builds the tabs and pages. A delete flag in ShareModel swaps the title
 * bar for a selection bar and locks tabs and paging, and the back key or back buttons leave that
 * mode before they close the screen. ChooseMenuModel emits selected recipe ids and names, which
 * fill UserInfo.downloadMap and open the download dialog. EventBus results arrive only between
 * onStart and onStop.
 */
package com.pelralia.lexy.ui.activity.standardization

import android.content.Intent
import android.view.KeyEvent
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import app.util.UiUtils.singleClick as setDebounceClick
import app.util.UiUtils.setVisible
import app.util.UiUtils.startActivity as start
import app.util.UiUtils.showToast as toast

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.dialog.RemindTwoButtonDialog
import com.pelralia.lexy.common.tablayout.listener.CustomTabEntity
import com.pelralia.lexy.common.tablayout.listener.OnTabSelectListener
import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.view.standard.StdOtherCategoryView
import com.pelralia.lexy.mvp.model.ChooseMenuModel
import com.pelralia.lexy.mvp.model.ShareModel
import com.pelralia.lexy.mvp.model.bean.GetDataModel
import com.pelralia.lexy.mvp.model.bean.MessageDB
import com.pelralia.lexy.mvp.model.bean.TabEntity
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdOtherMenuCategoryBean
import app.cook.presenter.DownloadMenuPresenter
import com.pelralia.lexy.ui.activity.MessageCenterActivity
import com.pelralia.lexy.ui.adapter.CookFragmentAdapter
import app.ui.standardization.detail.CookStartConfirmListener
import com.pelralia.lexy.ui.fragment.standradization.StdMenuListFragment
import app.common.DatabaseHelper
import app.common.PrefProperty
import app.common.StatusBarUtils

import com.j256.ormlite.dao.Dao
import com.j256.ormlite.stmt.QueryBuilder

import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_std_menu_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class StdMenuListActivity : BaseActivity(), View.OnClickListener, StdOtherCategoryView {

    /**
     * Every binding is a singleton within this lazy container, so each injected property gets one
     * instance per activity, and the view models are scoped to this activity through
     * ViewModelProviders.of(this).
     */
    override val kodein = Kodein.lazy {
        bind<ShareModel>() with singleton {
            ViewModelProviders.of(this@StdMenuListActivity).get(ShareModel::class.java)
        }
        bind<GetDataModel>() with singleton {
            ViewModelProviders.of(this@StdMenuListActivity).get(GetDataModel::class.java)
        }
        bind<ChooseMenuModel>() with singleton {
            ViewModelProviders.of(this@StdMenuListActivity).get(ChooseMenuModel::class.java)
        }
        bind<DownloadMenuPresenter>() with singleton {
            DownloadMenuPresenter(this@StdMenuListActivity)
        }
        // One dialog is built per activity and reused for every selection; its button listener is
        // replaced on each ChooseMenuModel emission.
        bind<RemindTwoButtonDialog>() with singleton {
            val dialog = RemindTwoButtonDialog(
                this@StdMenuListActivity,
                this@StdMenuListActivity.getString(R.string.downloand_menu_msg),
                ""
            )
            dialog.setSure(this@StdMenuListActivity.getString(R.string.download))
            dialog
        }
        bind<Array<String>>() with singleton {
            this@StdMenuListActivity.resources.getStringArray(R.array.menu_list_array)
        }
    }

    private val shareModel: ShareModel by instance()
    private val dataModel: GetDataModel by instance()

    /**
     * Mirrors the ShareModel delete flag and is written only by its observer; the back key and
     * back buttons read it to choose between leaving delete mode and finishing.
     */
    private var deleteMode = false
    /**
     * Sent to ShareModel before it is flipped, and reset to false each time delete mode turns on.
     */
    private var chooseAll = false

    private var messageDao: Dao<MessageDB, Int>? = null
    private var messageQuery: QueryBuilder<MessageDB, Int>? = null

    private var pageOffset: Float = 0f

    /**
     * The preference key takes UserInfo.userName at the moment this activity instance is created,
     * with 0 as the default count.
     */
    private var unReadNum: Int by PrefProperty("${UserInfo.userName}_num", 0)

    private val idsModel: ChooseMenuModel by instance()
    /**
     * Throws IllegalStateException if read before the ChooseMenuModel observer first assigns it.
     */
    private var menuIdList: List<String> by Delegates.notNull()
    private var nameList: List<String> by Delegates.notNull()


    override fun getLayoutId(): Int = R.layout.activity_std_menu_list
    private val mPresenter: DownloadMenuPresenter by instance()
    private val typeArray: Array<String> by instance()

    /**
     * Last progress value reported for deviceMac, copied from the presenter at the end of initView
     * and updated by showProgress.
     */
    var deviceValue = 0
    /**
     * Stays empty until initView reads UserInfo.device.mac, so progress and switch callbacks for
     * other devices are ignored.
     */
    private var deviceMac = ""

    override fun showOtherCategoryStart(mac: String, result: CookStartResultBean) {
    }

    /**
     * Updates the local copy and the presenter together, so both hold the same value for this
     * device.
     */
    override fun showProgress(mac: String, value: Int, type: Int) {
        if (deviceMac == mac) {
            deviceValue = value
            mPresenter.deviceValue = value
        }
    }

    override fun showSwitch(mac: String, status: Boolean) {
        if (deviceMac == mac) {
            mPresenter.deviceStatus = status
        }
    }

    override fun showError(msg: String, code: Int) {
    }

    override fun onFinish() {
        toast(R.string.net_timeout)
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mBackIv, R.id.cancelTv -> {
                if (deleteMode) {
                    shareModel.setDelete(false)
                } else {
                    finish()
                }
            }

            R.id.chooseAllTv -> {
                shareModel.setChoose(chooseAll)
                if (chooseAll) {
                    chooseAllTv.setText(R.string.choose_all)
                } else {
                    chooseAllTv.setText(R.string.cancel_choose_all)
                }
                chooseAll = !chooseAll
            }

            R.id.searchTv -> {
                val data = HashMap<String, Any>()
                // Tabs are built in the same order as menuCategories, so currentTab indexes the
                // selected category directly; before the categories load, the tap does nothing.
                if (menuCategories.isNotEmpty()) {
                    data["categoryId"] = menuCategories[mainTypeTl.currentTab].id
                    start(StdSearchActivity::class.java, data)
                }
            }
        }
    }

    private val downloadDialog: RemindTwoButtonDialog by instance()

    private var menuCategories: MutableList<StdOtherMenuCategoryBean> = mutableListOf()

    /**
     * Tabs and fragments are appended in the order of data, so tab index, page index and
     * menuCategories index always refer to the same category. Each call replaces the stored list
     * and the pager adapter, and the pager returns to the first page.
     */
    override fun showOtherCategories(data: List<StdOtherMenuCategoryBean>) {
        mainTypeTl.visibility = View.VISIBLE
        menuCategories = data.toMutableList()
        val tabs = arrayListOf<CustomTabEntity>()
        val fragments = arrayListOf<StdMenuListFragment>()
        data.forEach {
            val entity = TabEntity(
                it.name,
                url = true,
                selectUrlValue = it.activeIconFilename,
                unSelectUrlValue = it.unactiveIconFilename
            )
            tabs.add(entity)

            fragments.add(
                StdMenuListFragment.newInstance(it.id)
            )
        }
        mainTypeTl.setTabData(tabs)
        vp.adapter = CookFragmentAdapter(supportFragmentManager, fragments)
        vp.currentItem = 0

    }

    /**
     * Each event opens a new RemindDialog on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val showMsg = formatUpdateResult(event)
        RemindDialog(this, showMsg).show()
    }

    /**
     * Consumes the back key with the same rule as the back buttons, so in delete mode it only
     * clears the flag.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (deleteMode) {
                shareModel.setDelete(false)
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The finish call does not return early, so the message id below is still processed. An id of
     * -1, the default when the extra is absent, and any id of 0 or below are skipped. Only the
     * first matching row is used, and the unread count drops only while isRead is 0. For example,
     * with unReadNum 3 an unread message lowers it to 2 and stores isRead 1, so the same intent
     * again leaves 2.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val from = intent.getBooleanExtra("tag", false)
            if (from) {
                if (UserInfo.deviceMap.isEmpty()) {
                    start(MessageCenterActivity::class.java)
                    finish()
                }
            }
            val messageId = intent.getIntExtra("id", -1)
            if (messageId > 0) {
                val helper = DatabaseHelper.getInstance(this)
                messageDao = helper?.getDao(MessageDB::class.java)
                messageQuery = messageDao?.queryBuilder()
                messageQuery?.let { query ->
                    val where = query.where()
                    where.eq("id", messageId)
                    val messageList = where.query()
                    if (messageList.isNotEmpty()) {
                        val message = messageList[0]
                        if (message.isRead == 0) {
                            unReadNum -= 1
                            message.isRead = 1
                            messageDao?.update(message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Registration runs only from start to stop, so results posted while the screen is stopped are
     * not delivered here.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.onDestroy()
    }

    /**
     * Names are joined with commas and the status text is appended: success names A and B give
     * "A,B" plus the download_success string. When both lists have entries, two toasts are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(result: DownloadResult) {
        if (result.successList.isNotEmpty()) {
            toast(
                msg = result.successList.joinToString(",") + getString(R.string.download_success),
                type = 1
            )
        }
        if (result.errorList.isNotEmpty()) {
            toast(
                msg = result.errorList.joinToString(",") + getString(R.string.download_failed),
                type = 1
            )
        }
    }

    /**
     * The view is attached before getMenuList so that its callbacks reach this activity. productId
     * must parse as an Int, or toInt throws NumberFormatException.
     */
    override fun initView() {
        StatusBarUtils.setStatusBarColor(this, resources.getColor(R.color.std_color_background), 1f, true)
        mPresenter.attachView(this)
        val login = intent.getBooleanExtra("tag", false)
        if (login) {
            if (UserInfo.deviceMap.isEmpty()) {
                start(MessageCenterActivity::class.java)
                finish()
            }
        }
        val groupId = UserInfo.device.productId.toInt()
        mPresenter.getMenuList(groupId)
        deviceMac = UserInfo.device.mac

        // Tab taps drive the pager; reselecting the current tab does nothing.
        mainTypeTl.setOnTabSelectListener(object: OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                vp.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
        // A string such as "12#34_Soup#Rice" splits into ids 12 and 34 and names Soup and Rice,
        // and downloadMap maps 12 to Soup and 34 to Rice. Names are matched to ids by position, so
        // a string without "_" or with fewer names than ids throws IndexOutOfBoundsException. The
        // whole split list goes to the confirm listener set on the shown dialog.
        idsModel.getData().observe(this, object : Observer<String> {
            override fun onChanged(ids: String?) {
                ids?.let { data ->
                    // Format: "id1#id2..._name1#name2..."
                    val dataList = data.split("_")
                    menuIdList = dataList[0].split("#")
                    nameList = dataList[1].split("#")
                    var index = 0
                    menuIdList.forEach { id ->
                        UserInfo.downloadMap[id] = nameList[index]
                        index++
                    }
                    downloadDialog.show()
                    downloadDialog.setOnDialogButtonClickListener(
                        CookStartConfirmListener(dataList, CookStartCallback(this@StdMenuListActivity))
                    )

                }
            }
        })
        deviceValue = mPresenter.deviceValue

    }

    override fun initData() {
        // The status bar height is used as a minimum height for testIv.
        testIv.minimumHeight = StatusBarUtils.getStatusBarHeight(this)
        mBackIv.setOnClickListener(this)
        // The search button uses the debounced click, while the other buttons take plain
        // listeners.
        searchTv.setDebounceClick(this)
        chooseAllTv.setOnClickListener(this)
        cancelTv.setOnClickListener(this)
        // A null value counts as false. Delete mode hides the title bar, shows the selection bar,
        // blocks tab clicks and stops swiping, and entering it resets the select-all label.
        shareModel.getDelete().observe(this, Observer<Boolean> { isDelete ->
            deleteMode = isDelete ?: false
            val delete = isDelete ?: false
            titleRl.setVisible(!delete)
            chooseRl.setVisible(delete)
            mainTypeTl.isClick = !delete
            vp.setNoScroll(delete)
            if (delete) {
                chooseAll = false
                chooseAllTv.setText(R.string.choose_all)
            }
        })

        // The offset from the latest scroll event places the tab indicator when a page settles, so
        // swipes move the tab strip just as tab taps move the pager.
        vp.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                pageOffset = positionOffset
            }

            override fun onPageSelected(position: Int) {
                mainTypeTl.setCurrentOffset(position, pageOffset)
                mainTypeTl.currentTab = position
            }
        })
    }

    override fun start() {
    }

    override fun onRetry() {
    }

    /** The presenter, for the download confirmation (online state and the recipe command). */
    val connection: DownloadMenuPresenter get() = mPresenter
    /**
     * Returns the same presenter instance as connection.
     */
    val presenter: DownloadMenuPresenter get() = mPresenter

    /** Hands this screen to the download confirmation listener. */
    class CookStartCallback(val activity: StdMenuListActivity)

}
