/*
 * Lets a user recover a password by phone number. When the base phone-entry screen reports a
 * verified number through onVerifyResult, the number is stored and sent to a FindPasswordPresenter
 * that comes from this activity's own Kodein container. The presenter answers through
 * setModeState, which either opens CheckFindCodeActivity with the stored number or shows an error
 * toast for the returned code. While the activity is started, it also receives MessageEvent posts
 * on the main thread and shows each one in a dialog.
 */
package com.pelralia.lexy.ui.activity

import android.widget.LinearLayout
import app.common.ToastHelper
import app.presenter.FindPasswordPresenter
import app.mvp.view.SwitchStateView
import com.pelralia.lexy.R
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.MessageEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton
import app.util.UiUtils

/**
 * Description  :通过手机号找回密码
 */
class FindPasswordActivity : BaseEditPhoneActivity(), SwitchStateView {

    /**
     * Holds the number from the latest onVerifyResult call, and setModeState forwards it on
     * success, so it must be set before the presenter replies.
     */
    private var phoneNumber = ""

    private val presenterLazy : FindPasswordPresenter by instance()

    override val kodein: Kodein = Kodein {
        // Singleton scope means the presenter is created once, on first access, per container, and
        // every getPresenter call gets that same instance.
        bind<FindPasswordPresenter>() with singleton {
            FindPasswordPresenter()
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun setModeState(switchOn: Boolean, code: Int) {

        if (switchOn){
            //把输入的手机号传递到下一个手机号验证码输入页面
            UiUtils.startActivity(this,CheckFindCodeActivity::class.java,"phone",phoneNumber)
        }else{
            // On failure the presenter's code picks which error message is shown.
            ToastHelper.showErrorMessage(this,code)
        }
    }

    override fun setSwitchState(switchOn: Boolean, code: Int) {

    }

    override fun showError(msg: String, code: Int) {
        UiUtils.showToast(this,R.string.net_error)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initView.
        getPresenter().detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this, formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from onStart to onStop, so events posted while the activity is
        // stopped are not delivered here and show no dialog.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        super.initView()

        getPresenter().attachView(this)
        setTitleText(R.string.forget_password)
        setMessageVisible(false)
        setTwoText(0,false)
        setOneText(0,false)
        UiUtils.setViewEnabled(findViewById<LinearLayout>(R.id.stepLayout),false)
    }

    override fun onVerifyResult(phone: String,result : String) {
        phoneNumber = phone
        // The phone is stored before the request so that setModeState can pass it to the next
        // screen.
        getPresenter().findPassword2(phone,result)
    }


    private fun getPresenter()  = presenterLazy
}
