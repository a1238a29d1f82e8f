/*
 * Hosts two tabs, share and receive, selected through a radio group that creates each fragment on
 * first use and then only hides or shows it inside fragmentContainer. Between onStart and onStop
 * it is subscribed on the default EventBus. Download results arrive as toasts and message events
 * arrive as a RemindDialog. The add icon opens AddShareActivity only when UserInfo.isShare is true
 * and otherwise shows a toast.
 */
package com.pelralia.lexy.ui.activity

import android.os.Bundle
import android.view.View

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.ui.fragment.ReceiveFragment
import com.pelralia.lexy.ui.fragment.ShareFragment

import app.util.UiUtils.startActivity as go
import app.util.UiUtils.singleClick as setSingleClickListener
import app.util.UiUtils.toast as showInfo
import app.util.UiUtils.setVisible as visible

import kotlinx.android.synthetic.main.activity_share_manage.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShareManageActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null until its tab is first selected; after that the same instance is reused, so its state
     * survives tab switches.
     */
    private var shareFragment: ShareFragment? = null
    private var receiveFragment:ReceiveFragment? = null

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.backIv->finish()
            R.id.rightIconIv -> {
                //增加圆享者
                if(UserInfo.isShare){
                    go(AddShareActivity::class.java)
                }else{
                    showInfo(R.string.no_share_device)
                }
            }
        }
    }

    /**
     * Both fragments are hidden first, then the selected one is shown or created, so at most one
     * is visible. For example, the first shareRb check finds shareFragment null, so it creates one
     * with an empty Bundle and adds it with tag "share". A later receiveRb check hides it and
     * creates the receive fragment the same way. An id matching neither tab leaves both hidden.
     */
    private fun switchFragment(radioId: Int){
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        shareFragment?.let {
            fragmentTransaction.hide(it)
        }
        receiveFragment?.let {
            fragmentTransaction.hide(it)
        }
        when(radioId){
            R.id.shareRb -> {
                shareFragment?.let {
                    fragmentTransaction.show(it)
                } ?: run {
                    shareFragment = ShareFragment()
                    val argument = Bundle()
                    shareFragment!!.setArguments(argument)
                    //将fragment添加到Activity的容器中
                    fragmentTransaction.add(R.id.fragmentContainer, shareFragment!!, "share")
                }
            }
            R.id.receiveRb -> {
                receiveFragment?.let {
                    fragmentTransaction.show(it)
                } ?: run {
                    receiveFragment = ReceiveFragment()
                    val argument = Bundle()
                    receiveFragment!!.setArguments(argument)
                    //将fragment添加到Activity的容器中
                    fragmentTransaction.add(R.id.fragmentContainer, receiveFragment!!, "receive")
                }
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity state was
        // saved, at the cost of that transaction being lost if the state is restored.
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Each non-empty list gives its own toast: the names joined by commas and followed by the
     * localized suffix. For example, ["a","b"] produces "a,b" plus download_success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if(event.successList.isNotEmpty()){
            val success = event.successList
            showInfo(text = "${success.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if(event.errorList.isNotEmpty()){
            val error = event.errorList
            showInfo(text = "${error.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    /**
     * Every event opens a new dialog; earlier ones are not dismissed here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        val text =formatUpdateResult(event)
        val downloadDialog = RemindDialog(this, text)
        downloadDialog.show()
    }

    /**
     * Pairing register in onStart with unregister in onStop limits delivery to while the activity
     * is started and avoids registering twice.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_manage
    }

    override fun initView() {
        mTitleTv.setText(R.string.share_manage)
        backIv.setOnClickListener(this)
        rightIconIv.visible(true)
        rightIconIv.setSingleClickListener(this)
        // The listener is attached before shareRb is checked, so that change can reach
        // switchFragment and create the first tab.
        radioGroup.setOnCheckedChangeListener { _, checkedId -> switchFragment(checkedId) }
        val radioButton = shareRb
        radioButton.isChecked = true
        rightIconIv.visible(true)
        rightIconIv.setImageResource(R.drawable.icon_add)
    }
    override fun initData() {

    }

    override fun onRetry() {

    }
}
