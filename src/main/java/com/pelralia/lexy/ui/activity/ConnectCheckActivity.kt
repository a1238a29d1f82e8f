/*
 * Drives the screen shown while a device being added is checked for its connection, using the
 * device info held in UserInfo.addDeviceInfo. initView attaches the view to the presenter, then
 * starts either the non-standard path (prepareCheck plus addDevice, keyed by type) or the standard
 * path (prepareStandardCheck plus sendBindDevice, keyed by productId), then starts a 15-second
 * countdown that keeps the resend controls disabled. Presenter callbacks come back through
 * ToggleView; onResult and showSwitch only act when their mac equals the stored mac.
 * connectAttempts is shared by onResult, onComplete, showError, onFinish and onResume to limit the
 * add request to one per success run.
 */
package com.pelralia.lexy.ui.activity

import android.content.Intent
import android.view.View
import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.InfoBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.util.UiUtils
import app.mvp.view.ToggleView
import app.presenter.AddDevicePresenter2
import app.common.TickCallbackAdapter
import app.common.TickObserver
import app.common.TickTimer
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_connect_check.*
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

class ConnectCheckActivity : BaseActivity(), View.OnClickListener, ToggleView {

    /**
     * The presenter is built lazily with this activity as its argument, and singleton makes it one
     * instance per Kodein container.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<AddDevicePresenter2>() with singleton {
            AddDevicePresenter2(this@ConnectCheckActivity)
        }
    }

    private val mPresenter: AddDevicePresenter2 by instance()
    fun getPresenter() = mPresenter

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    /**
     * Both fields are filled in initView, and onClick and onComplete reuse them, so they stay
     * empty until initView has run.
     */
    private var mac = ""
    private var productType = ""

    override fun initData() {

    }

    override fun onRetry() {}

    override fun start() {

    }

    override fun initView() {
        // The view is attached before any presenter call so that callbacks triggered by those
        // calls have a view to reach.
        getPresenter().attachView(this)
        mac = UserInfo.addDeviceInfo.mac
        mTitleTv.setText(R.string.wait_check)
        backIv.setOnClickListener(this)
        recentLayout.setOnClickListener(this)
        UiUtils.setSingleClickListener(helpTv, this)
        // productType holds type on the non-standard path and productId on the standard path, and
        // later requests receive whichever one was stored.
        if(!UserInfo.addDeviceInfo.standard){
            productType = UserInfo.addDeviceInfo.type
            getPresenter().prepareCheck(productType, mac)
            getPresenter().addDevice(productType, mac, UserInfo.userName)
        } else {
            productType = UserInfo.addDeviceInfo.productId
            getPresenter().prepareStandardCheck(productType, mac)
            getPresenter().sendBindDevice(productType, mac, UserInfo.userName)
        }
        startTimer()
    }

    override fun getLayoutId() = R.layout.activity_connect_check

    fun setButtonsEnabled(flag: Boolean) {
        recentLayout.isEnabled = flag
        recentBtn.isEnabled = flag
        timeTv.isEnabled = flag
    }

    fun startTimer() {
        // The countdown also runs again on each resend click, and the buttons stay disabled until
        // the countdown reaches zero.
        timeTv.text = ""
        setButtonsEnabled(false)
        TickTimer.clear()
        val timerTask = { tick: Long ->
            val sec = 15 - tick.toInt()
            timeTv.text = "${sec}s"
            if(sec == 0){
                TickTimer.clear()
                timeTv.text = ""
                setButtonsEnabled(true)
            }
        }
        // interval emits 0, 1, 2… each second starting immediately, so the label shows "15s" at
        // tick 0 and reaches sec 0 at tick 15, which re-enables the buttons. bindToLifecycle comes
        // before the schedulers so the subscription follows this activity's lifecycle.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TickObserver(TickCallbackAdapter(timerTask)))
    }

    override fun showProgress(onlineMac: String, progress: Int, offlineCount: Int) {
    }

    override fun showSwitch(onlineMac: String, online: Boolean) {
        // Results for other devices are ignored, and only a match updates the presenter's online
        // flag.
        if(mac == onlineMac){
            getPresenter().online = online
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.backIv) {
            finish()
        } else if (id == R.id.recentLayout) {
            if(!UserInfo.addDeviceInfo.standard){
                getPresenter().addDevice(productType, mac, UserInfo.userName)
            } else {
                getPresenter().sendBindDevice(productType, mac, UserInfo.userName)
            }
            startTimer()
        } else if (id == R.id.helpTv) {
            // Each appUses entry becomes one InfoDataBean, and nothing opens when the map is null
            // or empty.
            if (!UserInfo.appUses.isNullOrEmpty()) {
                val infos = ArrayList<InfoBean.InfoDataBean>()
                UserInfo.appUses.forEach {
                    infos.add(InfoBean.InfoDataBean(it.key, it.value, true))
                }
                UiUtils.startActivity(this, InfoListActivity::class.java, "content", InfoBean(getString(R.string.use_help), infos))
            }
        }
    }

    /**
     * Stays 0 until the first matching success in onResult, and each terminal callback or onResume
     * sets it back to 0.
     */
    private var connectAttempts = 0

    /**
     * 连接成功
     */
    override fun onComplete() {
        //订阅服务器消息
        getPresenter().subscribeTopic("/laike/%1s/%2s/json/SER/APP", productType, mac)
        // The result screen receives type "1" as its only extra.
        val map = HashMap<String, String>()
        map["type"] = "1"
        UiUtils.startActivity(this, ConnectResultActivity::class.java, map)
        connectAttempts = 0
    }

    /**
     * 接口返回错误
     */
    override fun showError(error: String, errorCode: Int) {
        UiUtils.showToast(this, R.string.net_error)
        connectAttempts = 0
    }

    override fun onFinish() {
        connectAttempts = 0
    }

    override fun onResume() {
        super.onResume()
        connectAttempts = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

    override fun onResult(result_mac: String, success: Boolean) {
        if(mac == result_mac){
            if(success){
                //局域网连接成功才请求接口
                if(connectAttempts == 0) {
                    if(!UserInfo.addDeviceInfo.standard){
                        getPresenter().addDevice(UserInfo.addDeviceInfo.sn)
                    } else {
                        getPresenter().addSingleDevice(UserInfo.addDeviceInfo.sn)
                    }
                    connectAttempts++
                }
            }else{
                //修改界面和提示
                val intent = Intent(this, DeviceConnectActivity::class.java)
                intent.putExtra("type", 2)
                // code is set to 1004, so the when resolves to distribution_network_error_1007 and
                // that text is passed as "content" along with type 2.
                val code = 1004
                val stringId =
                        when (code) {
                            1002 -> R.string.distribution_network_error_1005
                            1003 -> R.string.distribution_network_error_1003
                            1004 -> R.string.distribution_network_error_1007
                            else -> R.string.distribution_network_error
                        }
                intent.putExtra("content", getString(stringId))
                startActivity(intent)
            }
        }
    }
}
