/*
 * Shows the material-preparation step of one recipe for the current device and lets the user start
 * cooking from it. initView reads the recipe JSON and a MenuPositionBean from the launching intent
 * and builds a cook parameter list. Through the presenter it subscribes to a topic built from the
 * product id and mac, asks for device state and sends the parameters with step 0. Presenter
 * callbacks then update the device status, the Wi-Fi icon and the like state. Pressing next
 * re-sends the list with step 1. When a matching cook-control message arrives, the screen hands
 * off to SingleCookingActivity.
 */
package com.pelralia.lexy.ui.activity.single

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.Checkable
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.MenuListView
import com.pelralia.lexy.mqtt.model.CookControlBean
import com.pelralia.lexy.mqtt.model.CurrentTempBean
import com.pelralia.lexy.mqtt.model.ParamBean
import app.view.cook.CookControlView
import com.pelralia.lexy.mvp.model.bean.MenuPositionBean
import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.presenter.single.SingleCookDetailPresenter as CookDetailPresenter
import app.cook.listener.CountdownTickListener
import com.pelralia.lexy.ui.fragment.single.SingleMaterialFragment
import app.common.DeviceHelper
import app.common.TickCallbackAdapter
import app.common.TickObserver
import app.common.TickTimer
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_single_prepare.*
import app.util.UiUtils.getLastClickTime
import app.util.UiUtils.setLastClickTime
import app.util.UiUtils.startActivity
import app.util.UiUtils.toast
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class SinglePrepareActivity : BaseActivity(), CookControlView {
    private var mac : String = ""
    private var cookBean : SingleMenuDetailBean by Delegates.notNull()
    private var paramList : ArrayList<ParamBean> by Delegates.notNull()
    private var cookMode : Int = 0
    private var cookbookId : Int = 0
    /**
     * Starts at 5 so that, until showProgress reports a status for this mac, the next button falls
     * into the generic cook_error toast.
     */
    private var deviceStatus : Int = 5
    private var content : String = ""
    /**
     * Holds the like/collection state, not network state; the like button reads it to choose
     * between adding and cancelling the collection.
     */
    private var connected : Boolean = false
    /**
     * Both bindings are singletons inside this activity's own Kodein, so the presenter and the
     * popup menu are each built once and receive this activity.
     */
    override val kodein: Kodein = Kodein(allowSilentOverride = false) {
        bind<CookDetailPresenter>() with singleton { CookDetailPresenter(this@SinglePrepareActivity) }
        bind<MenuListView>() with singleton { MenuListView(this@SinglePrepareActivity) }
    }
    private val mPresenter : CookDetailPresenter by instance()
    private val menuListView : MenuListView by instance()
    var menuPosition : MenuPositionBean by Delegates.notNull()

    override fun getLayoutId(): Int
        = R.layout.activity_single_prepare

    override fun initView() {

        mTitleTv.setText(R.string.material_prepare)
        val intent = intent
        if(intent != null){
            content = intent.getStringExtra("content") ?: ""
            // The launching intent must carry a MenuPositionBean under "position"; menuPosition is
            // a notNull delegate and is read when the parameter list is built below.
            menuPosition = intent.getSerializableExtra("position") as MenuPositionBean
            val fragment = SingleMaterialFragment.newInstance(0, content, menuPosition)
            // commitAllowingStateLoss lets the fragment be added even if state has already been
            // saved, at the cost of losing the transaction on restore.
            supportFragmentManager.beginTransaction().add(R.id.frameCount, fragment, "prepare").commitAllowingStateLoss()
        }

        // Back explicitly reopens the device detail screen before finishing, rather than relying
        // on the back stack.
        backIv.setOnClickListener {
            startActivity<SingleDeviceDetailActivity>()
            finish()
        }
        paramList = ArrayList()
        mPresenter.attachView(this)
        content = intent.getStringExtra("content") ?: ""
        mac = UserInfo.device.mac
        cookBean = Gson().fromJson(content, SingleMenuDetailBean::class.java)
        // menuPosition.menuPosition indexes the recipe's data list, so it must be within its
        // bounds.
        val dataBean = cookBean.data[menuPosition.menuPosition]
        // Inner menus use cook mode 2 and all others 1; the same value is sent as cook_mode and
        // copied into the presenter below.
        cookMode = if(dataBean.parentMenu.inner) 2 else 1
        paramList.add(ParamBean("cookbook_id", dataBean.parentMenu.menuId, 3))
        paramList.add(ParamBean("cook_mode", cookMode.toString(), 1))
        // The key value appends the weight position and then a literal 0 to the entry's key, so
        // weight position 2 adds "20" to the end.
        paramList.add(ParamBean("key", dataBean.key + menuPosition.weightPosition + 0, 3))
        // Step 0 marks the preparation stage; the next button later rewrites this same entry to
        // "1".
        paramList.add(ParamBean("cookbook_step", "0", 1))
        paramList.add(ParamBean("start_pause", 0.toString(), 1))
        paramList.add(ParamBean("updateTimestamp", dataBean.parentMenu.updateTimestamp.toString(), 7))
        // menuId must be numeric text for toInt; the resulting id filters incoming cook-control
        // messages and is used for collection calls.
        cookbookId = dataBean.parentMenu.menuId.toInt()
        mPresenter.queryCollectionState(UserInfo.device.deviceId, cookbookId.toString())
        mPresenter.cookModeKey = cookMode
        mPresenter.subscribeTopic(
            "/laike/%1s/%2s/json/SER/APP/online",
            UserInfo.device.productId,
            mac
        )
        mPresenter.queryDeviceState(
            UserInfo.device.productId,
            mac
        )
        // Sends the initial parameters, with step 0 and start_pause 0, as soon as the screen
        // opens.
        mPresenter.sendCookParams(mac, UserInfo.device.productId, paramList)
        // Menu item 1 opens the preparation preview; any other value opens the menu info screen
        // and passes that value as "type".
        menuListView.setMenuListClickListener {
            when (it) {
                1 -> {
                    val intent = Intent(this, SinglePrepareShowActivity::class.java)
                    intent.putExtra("content", content)
                    intent.putExtra("position", menuPosition)
                    startActivity(intent)
                }
                else -> {
                    val intent = Intent(this, SingleMenuInfoActivity::class.java)
                    intent.putExtra("type", it)
                    intent.putExtra("content", content)
                    intent.putExtra("position", menuPosition)
                    startActivity(intent)
                }
            }
        }
        nextBt.setOnClickListener {
            val currentClickTime = System.currentTimeMillis();
            // Clicks within 800 ms of the last accepted one are ignored, unless the button
            // implements Checkable, in which case every click passes.
            if (currentClickTime - nextBt.getLastClickTime() > 800 || (nextBt is Checkable)) {
                nextBt.setLastClickTime(currentClickTime)
                if (!mPresenter.online) {
                    toast(R.string.mqtt_net_error)
                    return@setOnClickListener
                }
                // Cooking can start only when the last status reported for this mac is 0.
                if (deviceStatus == 0) {
                    timeTv.text = ""
                    setControlsEnabled(false)
                    //取消之前的
                    val subscription = TickTimer.subscription
                    if (subscription != null) {
                        subscription.dispose();
                        TickTimer.subscription = null
                    }
                    // Ticks every second starting immediately, bound to this activity's lifecycle,
                    // and delivers each tick on the main thread to a CountdownTickListener for
                    // this screen.
                    Observable.interval(0L, 1, TimeUnit.SECONDS)
                        .compose(bindToLifecycle<Long>())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(TickObserver(TickCallbackAdapter(CountdownTickListener(this))))
                    // Finds the cookbook_step entry and sets its value to "1" in place; the
                    // following loop writes that same object back into its slot.
                    var step : ParamBean? = null
                    for( paramBean in paramList){
                        if(paramBean.name == "cookbook_step"){step = paramBean; break}
                    }
                    step?.let {
                        it.value = "1"
                        for(i in 0 until paramList.size){
                            val bean = paramList[i]
                            if(it.name == bean.name){
                                paramList[i] = it
                            }
                        }
                    }
                    // Re-sends the whole list, now at step 1; the move to the cooking screen waits
                    // for showCookControl.
                    mPresenter.sendCookParams(mac, UserInfo.device.productId, paramList)
                    return@setOnClickListener
                }
                // Statuses 6 and 7 have their own messages; every other non-zero status shows the
                // generic cook error.
                when (deviceStatus) {
                    6 -> toast(R.string.download_msg)
                    7 -> toast(R.string.update_error)
                    else -> toast(R.string.cook_error)
                }
            }
        }
        finishBtn.setOnClickListener {
            val currentClickTime = System.currentTimeMillis();
            if (currentClickTime - finishBtn.getLastClickTime() > 800 || (finishBtn is Checkable)) {
                finishBtn.setLastClickTime(currentClickTime)
                finish()
            }
        }
        likeIv.setOnClickListener {
            val currentClickTime = System.currentTimeMillis();
            if (currentClickTime - likeIv.getLastClickTime() > 800 || (likeIv is Checkable)) {
                likeIv.setLastClickTime(currentClickTime)
                // When already collected, the button cancels the collection; otherwise it adds it.
                if (connected) {
                    mPresenter.cancelCollection3(UserInfo.device.deviceId, cookbookId.toString())
                    return@setOnClickListener
                }
                mPresenter.addCollection(UserInfo.device.deviceId, cookbookId.toString())
            }
        }
        moreIv.setOnClickListener {
            val currentClickTime = System.currentTimeMillis();
            if (currentClickTime - moreIv.getLastClickTime() > 800 || (moreIv is Checkable)) {
                moreIv.setLastClickTime(currentClickTime)
                menuListView.showPopupWindow(moreIv)
                return@setOnClickListener
            }
        }

    }

    override fun initData() {
    }

    fun setControlsEnabled(enabled: Boolean) {
        recentLayout.isEnabled = enabled
        nextBt.isEnabled = enabled
        timeTv.isEnabled = enabled
    }

    override fun showSingleMenuDetail(data: SingleMenuDetailBean, jsonString: String) {

    }

    /**
     * Ignores its argument and always marks the recipe as liked with a toast.
     */
    override fun showLoading(isConnected: Boolean) {
        updateLikeState(true, true)
    }

    /**
     * Only reports from this screen's device update the status that the next button checks;
     * stepIndex is not used.
     */
    override fun showProgress(deviceMac: String, cookStatus: Int, stepIndex: Int) {
        if (mac == deviceMac) {
            deviceStatus = cookStatus
        }
    }

    override fun showCookControl(deviceMac: String, data: CookControlBean) {
        // Messages for another device or another cookbook are ignored; a match passes the content,
        // current parameter list and position on to the cooking screen and closes this one.
        if (deviceMac != mac || data.data.params.cookbook_id != cookbookId) return
        val intent = Intent(this, SingleCookingActivity::class.java)
        intent.putExtra("content", content)
        intent.putExtra("data", paramList)
        intent.putExtra("position", menuPosition)
        startActivity(intent)
        finish()
    }

    override fun showCookControlError(deviceMac: String, data: CookControlBean) {
    }

    /**
     * Keeps connected, the like icon and the optional toast in step, so the like button's next
     * action matches what the icon shows.
     */
    fun updateLikeState(isConnected: Boolean, showToast: Boolean) {
        connected = isConnected
        val src = if(isConnected) R.drawable.nav_icon_like_s else R.drawable.nav_icon_like2_n
        likeIv.setImageResource(src)
        if (showToast) {
            toast(if (isConnected) R.string.connection_success else R.string.connection_failed)
        }
    }

    override fun showTempLevel(deviceMac: String, tempLevel: Int) {

    }


    override fun showError(msg: String, code: Int) {

    }


    override fun showCurrentTemp(deviceMac: String, tempBean: CurrentTempBean) {

    }

    override fun showDeviceName(deviceMac: String) {

    }

    /**
     * A message for this device closes the screen.
     */
    override fun showMessage(deviceMac: String) {
        if (deviceMac == mac) finish()
    }

    /**
     * Updates the Wi-Fi icon only for this screen's device.
     */
    override fun showSwitch(deviceMac: String, isOnLine: Boolean) {
        if (mac == deviceMac)
            cookOnlineIv.setImageResource(DeviceHelper.getWifiIcon(isOnLine))
    }

    override fun onRetry() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun onFinish() {
    }

    /**
     * Reuses the refreshing flag as the like state, without a toast.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        updateLikeState(isRefreshing, false)
    }

    /**
     * Ignores isPower and always shows the not-liked state with a failure toast.
     */
    override fun setPowerEnabled(isPower: Boolean) {
        updateLikeState(false, true)
    }

    override fun setStartEnabled(isStart: Boolean) { }

    override fun setPauseEnabled(isPause: Boolean) { }

    override fun setResetEnabled(isReset: Boolean) { }

    /**
     * Detaches the presenter and disposes the shared TickTimer subscription so no timer outlives
     * this screen through it.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        val subscription = TickTimer.subscription
        if (subscription != null) {
            subscription.dispose();
            TickTimer.subscription = null
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // In portrait orientation the superclass save runs a second time on the same bundle; in
        // landscape it runs once.
        if (this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            super.onSaveInstanceState(outState)
        }
    }
}
