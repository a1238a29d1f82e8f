/*
 * Shows the about screen, which lists the app's version name, links to the privacy policy and user
 * agreement, and a marker for a newer version. initView attaches the presenter and asks it for
 * update information using the local version code. The presenter's showUpdate callback then shows
 * or hides the marker. While the activity is started, EventBus delivers download results and
 * message events to it on the main thread, and it shows them as toasts or a dialog.
 */
package com.pelralia.lexy.ui.activity

import android.content.pm.PackageManager
import android.view.View

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UpdateBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.presenter.UpdateVersionPresenter as UpdatePresenter
import app.mvp.view.UpdateView
import com.pelralia.lexy.ui.fragment.UpdateChecker
import app.common.DeviceHelper
import app.common.VersionUtils

import app.util.UiUtils.setVisible
import app.util.UiUtils.toast as showToast
import app.util.UiUtils.singleClick
import app.util.UiUtils.startActivity

import kotlinx.android.synthetic.main.activity_about.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AboutActivity : BaseActivity(), View.OnClickListener, UpdateView {

    /**
     * The container is built lazily, and the singleton binding gives this activity one shared
     * presenter instance.
     */
    override val kodein: Kodein = Kodein.lazy {
        bind<UpdatePresenter>() with singleton { UpdatePresenter() }
    }

    /**
     * The presenter is resolved from the container above the first time it is read. initView
     * attaches it and onDestroy detaches it.
     */
    private val mPresenter: UpdatePresenter by instance()

    override fun getLayoutId() = R.layout.activity_about

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.backIv -> finish()
                R.id.appVersionMv -> { //检查更新
                    UpdateChecker.show2(this, true)
                }
                R.id.privacyMv -> { //隐私政策
                    // If the URL is empty, tapping this row does nothing.
                    if (UserInfo.privacyPolicy.isNotEmpty()) {
                        val params = HashMap<String, String>()
                        params[WebViewActivity.URL_KEY] = UserInfo.privacyPolicy
                        params["title"] = getString(R.string.privacy)
                        startActivity(WebViewActivity::class.java, params)
                    }

                }
                R.id.policyMv -> { //用户协议
                    if (UserInfo.userAgreement.isNotEmpty()) {
                        val params = HashMap<String, String>()
                        params[WebViewActivity.URL_KEY] = UserInfo.userAgreement
                        params["title"] = getString(R.string.policy)
                        startActivity(WebViewActivity::class.java, params)
                    }
                }
            }
        }
    }

    /**
     * Compares the remote version, written as a decimal, with the integer local version code by
     * scaling the remote value by 100. For example, a remote "2.5" becomes 250, so the marker is
     * shown when the local code is 240 and hidden when it is 250.
     */
    override fun showUpdate(result: UpdateBean) {
        val remoteVersion = result.data.version.toDouble()
        val localVersion = VersionUtils.currentVersionCode(this)
        newIv.setVisible((remoteVersion*100).toInt()>localVersion)
    }

    override fun showError(msg: String, errorCode: Int) {}

    override fun showLoading() {}

    override fun hideLoading() {}

    override fun onRetry() {}

    override fun initView() {
        mPresenter.attachView(this)
        privacyMv.singleClick(this)
        policyMv.singleClick(this)
        appVersionMv.singleClick(this)
        mTitleTv.setText(R.string.about)
        backIv.setOnClickListener(this)
        // If the package lookup throws NameNotFoundException, the label is left empty instead of
        // failing the screen.
        appVersionTv.text = try {
            val pm = packageManager
            val packageName = packageName
            val packageInfo = pm.getPackageInfo(packageName, 0)
            packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
        // Converts the integer version code into the decimal form by dividing by 100. For example,
        // a code of 240 is sent as "2.4".
        mPresenter.requestUpdate((VersionUtils.currentVersionCode(this)/100.0).toString(),false)
        DeviceHelper.applyShadowBackground(15,this,contentLl)
    }

    override fun initData() {}

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Registering in onStart and unregistering in onStop means the subscriber methods below
     * receive events only while the activity is started.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Both lists may be non-empty, so up to two toasts can appear, one naming the successes and
     * one naming the failures.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        val SuccessList = event.successList
        val ErrorList = event.errorList
        //下载成功的显示
        if (!SuccessList.isEmpty()) {
            showToast(
                text = "${SuccessList.joinToString(",")}${getString(R.string.download_success)}",
                duration = 0
            )
        }
        if (!ErrorList.isEmpty()) {
            showToast(
                text = "${ErrorList.joinToString(",")}${getString(R.string.download_failed)}",
                duration = 0
            )
        }
    }

    /**
     * Each event opens a new dialog built from the formatted event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val items = formatUpdateResult(event)
        val remindDialog = RemindDialog(this,items)
        remindDialog.show()
    }



}
