/*
 * Shows the devices the user can share, lets them tick any number of them, and turns the ticked
 * ones into a text payload passed to QRCodeActivity. The presenter fetches the list once initView
 * has attached this view, and answers through showShareResult or showError, either of which can
 * close the screen. The adapter's check callback keeps checkedList in step with the ticks, and
 * onClick reads that list when the next button is pressed. Download and message events arrive over
 * EventBus only between onStart and onStop.
 */
package com.pelralia.lexy.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import app.util.UiUtils.singleClick as click
import app.util.UiUtils.startActivity as openActivity
import app.util.UiUtils.toast
import app.util.UiUtils.setVisible as visiable

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.common.dialog.RemindDialog
import com.pelralia.lexy.mqtt.model.DownloadResult
import com.pelralia.lexy.mqtt.model.MessageEvent
import app.mvp.view.ShareView
import com.pelralia.lexy.mvp.model.bean.AddShareBean
import app.presenter.AddSharePresenter
import com.pelralia.lexy.ui.adapter.AddShareAdapter
import app.common.DeviceHelper
import app.common.ToastHelper

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_add_share.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class AddShareActivity : BaseActivity(), View.OnClickListener, ShareView {

    /**
     * Both bindings are singletons in this activity's own container, so each activity instance
     * gets one adapter and one presenter, both tied to that instance.
     */
    override val kodein: Kodein = Kodein {
       bind<AddShareAdapter>() with singleton {
           AddShareAdapter(this@AddShareActivity, ArrayList(),
                   R.layout.item_layout_add_share)
       }
        bind<AddSharePresenter>() with singleton { AddSharePresenter(this@AddShareActivity) }
    }


    private val mAdapter: AddShareAdapter by instance()
    private val mPresenter: AddSharePresenter by instance()

    private val checkedList: ArrayList<AddShareBean.DataBean> = arrayListOf()


    override fun showShareResult(result: AddShareBean) {
        val datas = result.data
        if (datas.isNotEmpty()) {
            nullLayout.visiable(false)
            contentLl.visiable(true)
            // The adapter receives the same list object the callback below writes into, so tick
            // state stored in datas is what the adapter shows.
            mAdapter.dataList = datas as ArrayList<AddShareBean.DataBean>
            mAdapter.notifyDataSetChanged()
            
            // Rebuilds checkedList from scratch on every tick instead of adding or removing one
            // item, so unticking, or ticking the same item twice, leaves no duplicates. The next
            // button is enabled only while at least one item is ticked.
            mAdapter.onCheckChanged = { data, position, isCheck ->
                data!!.isCheck = isCheck
                datas[position] = data

                checkedList.clear()
                datas.forEach {
                    if (it.isCheck) {
                        checkedList.add(it)
                    }
                }
                nextBt.isEnabled = checkedList.isNotEmpty()
            }
        } else {
            // With nothing to share, the screen shows a toast and closes.
            nullLayout.visiable(true)
            contentLl.visiable(false)
            toast(R.string.no_share_device)
            finish()
        }
    }

    override fun showError(msg: String, code: Int) {
        // Negative codes are treated as network failures, and any other code is mapped to a
        // message by ToastHelper. The screen closes in both cases.
        if(code < 0) {
            toast(R.string.net_error)
        }
        else{
            ToastHelper.showErrorMessage(this, code)
        }
        finish()
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        loadingDialog.dismiss()
    }

    override fun getLayoutId(): Int = R.layout.activity_add_share

    override fun initView() {
        // The view must be attached before getShareList runs, because the presenter reports its
        // result back through this view.
        mPresenter.attachView(this)

        mTitleTv.text = getString(R.string.choose_device)
        backIv.setOnClickListener(this)
        nextBt.click(this)

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        mPresenter.getShareList()
        DeviceHelper.applyShadowBackground(15, this, recyclerView)
    }

    override fun initData() {

    }

    override fun onClick(view: View?) {
        if(view?.id == R.id.backIv) {
            finish()
        }
        else if(view?.id == R.id.nextBt) {
            val stdList = arrayListOf<String>()
            val csList = arrayListOf<String>()

            checkedList.forEach {
                // Uses device when present and otherwise tslDevice, storing the choice in
                // realDevice for the id lookups below.
                it.realDevice = it.device ?: it.tslDevice!!
                // Items with menuTagId 0 go to csList, and all others go to stdList.
                if(it.menuTagId == 0) {
                    csList.add(it.realDevice.id)
                }
                else {
                    stdList.add(it.realDevice.id)
                }
            }

            // Joins the printed forms of both lists with '#'. For example, std ids a and b with cs
            // id c give "[a, b]#[c]", and an empty side prints as "[]".
            val content = "${stdList.toString()}#${csList.toString()}"

            openActivity(QRCodeActivity::class.java, "content", content)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detachView()
    }


    override fun onRetry() {
    }


    /**
     * Runs on the main thread. Each non-empty list becomes one comma-joined toast, followed by the
     * matching success or failure text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadResult(event: DownloadResult) {
        if(event.successList.isNotEmpty()) {
           toast(text = "${event.successList.joinToString(",")}${getString(R.string.download_success)}", duration = 1)
        }
        if(event.errorList.isNotEmpty()) {
            toast(text = "${event.errorList.joinToString(",")}${getString(R.string.download_failed)}", duration = 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        RemindDialog(this,formatUpdateResult(event)).show()
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means events are handled only while the
        // screen is visible.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
}
