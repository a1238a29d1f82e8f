/*
 * Hosts the main screen: a tab bar that swaps lazily created fragments in one container, plus
 * startup work that may open a stored ad link, checks for updates and resumes push. onCreate
 * builds the tabs from a string array and sends tab selection to showTab, which keeps currentTab
 * in step with the tab bar; currentTab is saved and restored when the activity is recreated.
 * EventBus subscribers handle MessageEvent, shown as a dialog only between onStart and onStop, and
 * ApiException, which logs the user out and stops push and MQTT. EventBus registration happens in
 * initView and is undone in onDestroy.
 */
package com.pelralia.lexy

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import cn.jpush.android.api.JPushInterface
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.common.tablayout.listener.CustomTabEntity
import com.pelralia.lexy.common.tablayout.listener.OnTabSelectListener
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.TabEntity
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.activity.LoginActivity
import com.pelralia.lexy.ui.fragment.MineFragment
import com.pelralia.lexy.ui.fragment.NewDeviceFragment
import com.pelralia.lexy.ui.fragment.UpdateChecker
import app.util.UiUtils.showToast
import app.net.ApiException
import core.shared.app.push.PushManager
import core.shared.app.push.PushManager.PushMessage
import app.common.ActivityStackManager as ActivityStack
import app.common.PhoneUtil
import app.common.PrefProperty
import app.common.StatusBarUtils
import mqtt.client.MqttClient
import mqtt.client.TopicRegistry
import kotlinx.android.synthetic.main.activity_main.*
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    private var homeFragment: NewDeviceFragment? = null
    private var discoveryFragment: MineFragment? = null
    private var hotFragment: MineFragment? = null

    /**
     * Index of the tab on screen, written to the saved state under "currTabIndex" and read back in
     * onCreate.
     */
    private var currentTab = 0
    private var withAd = false
    /**
     * Time of the last back press in milliseconds; starting at 0 makes the first press always show
     * the toast.
     */
    private var lastBackTime: Long = 0
    /**
     * True only between onStart and onStop; onMessageEvent checks it before showing a dialog.
     */
    private var visible = false

    private var mAdUrl by PrefProperty("ad_url", "")
    /**
     * The default of -1 matches no branch of the when in onCreate, so nothing is opened when no ad
     * type is stored.
     */
    private var mAdType by PrefProperty("ad_type", -1)

    private val jdPackage = "com.jingdong.app.mall"
    private val taobaoPackage = "com.taobao.taobao"

    /*Tab相关*/
    private var mTitles by Delegates.notNull<Array<String>>()
    /**
     * Entries line up by index with selectedIcons and with the titles from R.array.menu_array.
     */
    private val deviceIcons = intArrayOf(
            R.drawable.common_tabbar_icon_device_nor,
            R.drawable.common_tabbar_icon_my_nor
    )
    private val selectedIcons = intArrayOf(
            R.drawable.common_tabbar_icon_device_sel,
            R.drawable.common_tabbar_icon_my_sel
    )
    private val tabEntities = ArrayList<CustomTabEntity>()
    /**
     * The key is prefixed with the user name, so each user has their own push setting; it defaults
     * to on.
     */
    private val isPush by PrefProperty(UserInfo.userName + "isPush", true)

    fun a(requestCode: Int, perms: MutableList<String>) {}

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        initPresenter()
    }

    override fun onRetry() {}

    override fun initData() {

    }


    /*切换tab*/
    fun showTab(index: Int): Unit {
        val context = this@MainActivity
        // Every existing fragment is hidden first, so only the one chosen below is visible after
        // the commit.
        val trans = context.supportFragmentManager.beginTransaction()
        homeFragment?.let { trans.hide(it) }
        discoveryFragment?.let { trans.hide(it) }
        hotFragment?.let { trans.hide(it) }

        when (index) {
            0 -> {
                // Fragments are created only on their first selection and added under a tag; later
                // selections just show the existing instance.
                if (homeFragment == null) {
                    homeFragment = NewDeviceFragment().apply {
                        arguments = Bundle()
                    }
                    trans.add(R.id.fl_container, homeFragment!!, "home")
                } else {
                    trans.show(homeFragment!!)
                }
            }
            1 -> {
                if (discoveryFragment == null) {
                    discoveryFragment = MineFragment().apply {
                        arguments = Bundle()
                    }
                    trans.add(R.id.fl_container, discoveryFragment!!, "discovery")
                } else {
                    trans.show(discoveryFragment!!)

                }
            }
            2 -> {
                if (hotFragment == null) {
                    hotFragment = MineFragment().apply {
                        arguments = Bundle()
                    }
                    trans.add(R.id.fl_container, hotFragment!!, "hot")
                } else {
                    trans.show(hotFragment!!)
                }
            }
        }
        currentTab = index
        tab_layout.currentTab = currentTab
        // commitAllowingStateLoss does not throw when called after the state has been saved.
        trans.commitAllowingStateLoss()
    }

    fun openUrl(url: String) {
        val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        // Clearing component and selector drops any explicit target carried in the URI, so
        // resolution goes by action, data and categories, including BROWSABLE.
        intent.component = null
        intent.selector = null
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtils.setTransparent(this)
        if (savedInstanceState != null) {
            // Read before showTab runs near the end of onCreate, so the restored tab is the one
            // displayed.
            currentTab = savedInstanceState.getInt("currTabIndex");
        }
        super.onCreate(savedInstanceState)

        withAd = intent.getBooleanExtra("with_ad", false)
        intent.getBooleanExtra("is_sacn", false)

        if (withAd) {
            // Type 1 targets the app in taobaoPackage and type 2 the one in jdPackage, each
            // falling back to openUrl when it is not installed; type 3 always uses openUrl; any
            // other value opens nothing.
            when (mAdType) {
                1 -> {
                    if (PhoneUtil.isAppInstalled(this, taobaoPackage)) {
                        //若已安装淘宝app

                        var url = ""
                        if (mAdUrl.startsWith("https")) {
                            //为https协议，替换为taobao协议
                            url = mAdUrl.replace("https", "taobao")
                            if (mAdUrl.contentEquals("detail.tmall")) {
                                url = mAdUrl.replace("detail.tmall", "item.taobao")
                            }
                        } else if (mAdUrl.startsWith("http")) {
                            //为http协议，替换为taobao协议
                            url = mAdUrl.replace("http", "taobao")
                            if (mAdUrl.contentEquals("detail.tmall")) {
                                url = mAdUrl.replace("detail.tmall", "item.taobao")
                            }
                        }
                        // If the URL starts with neither prefix, url stays empty and nothing
                        // is started.
                        if (url.isNotEmpty()) {
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }

                    } else {
                        openUrl(mAdUrl)
                    }
                }
                2 -> {
                    if (PhoneUtil.isAppInstalled(this, jdPackage)) {
                        val skuId = mAdUrl.substringAfterLast("/").substringBefore(".")
                        // The extracted skuId is inserted into the JSON carried in the params
                        // query of the app link.
                        val url = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"$skuId\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    } else {
                        openUrl(mAdUrl)
                    }
                }
                3 -> openUrl(mAdUrl)
            }
        }

        //tab相关
        mTitles = resources.getStringArray(R.array.menu_array)
        // Titles index both icon arrays, so menu_array must not have more entries than the two
        // icons, or this throws an index error.
        for (i in mTitles.indices) {
            tabEntities.add(TabEntity(mTitles[i], selectedIcons[i], deviceIcons[i]))
        }
        tab_layout.setTabData(tabEntities)
        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                showTab(position)
            }

            override fun onTabReselect(position: Int) {}
        })
        tab_layout.currentTab = currentTab
        showTab(currentTab)

        UpdateChecker.show2(this, false)

        //开启推送
        if (isPush) {
            JPushInterface.resumePush(applicationContext)
            val msg = PushMessage()
            msg.type = 2
            msg.alias = UserInfo.alias
            msg.enabled = true
            PushManager.get().execute(applicationContext, 1, msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //双击退出
            if (System.currentTimeMillis() - lastBackTime > 2000L) {
                lastBackTime = System.currentTimeMillis()
                showToast(msg = getString(R.string.exist_msg))
            } else {
                ActivityStack.Manager.exitApp(this)
            }
            // Returning true consumes the back key, so the default handling that would finish this
            // activity never runs.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Events that arrive while the activity is stopped are dropped, not queued.
        if (visible) {
            RemindDialog(this, formatUpdateResult(event)).show()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // The index is written only when the tab bar view exists.
        if (tab_layout != null) {
            outState.putInt("currTabIndex", currentTab)
        }
    }

    override fun onStart() {
        super.onStart()
        visible = true
    }

    override fun onStop() {
        super.onStop()
        visible = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTokenError(event: ApiException) {
        // Stored credentials are cleared so auto-login cannot reuse them on the login screen.
        UserInfo.isAutoLogin = false
        UserInfo.isLogin = false
        UserInfo.password = ""
        UserInfo.thirdAccount = ""
        UserInfo.thirdType = 0

        val intent = Intent(this, LoginActivity::class.java)
        intent.putExtra("token_out", true)
        startActivity(intent)

        // LoginActivity is started first, so it is the one activity spared when all others are
        // finished.
        ActivityStack.Manager.finishAllExcept(LoginActivity::class.java)

        //取消极光推送
        JPushInterface.stopPush(applicationContext)
        // MQTT is torn down only when a device binding exists.
        if (UserInfo.bindInfo.isBind) {
            //停止MQTT
            MqttClient.get().autoReconnect = false
            TopicRegistry.topics.clear()
            val client = MqttClient.get().client
            client.disconnect(null, null)
        }
    }

    /**
     * Called from initView; it pairs with the unregister call in onDestroy.
     */
    fun initPresenter() {
        //注册EventBus
        EventBus.getDefault().register(this)
    }
}
