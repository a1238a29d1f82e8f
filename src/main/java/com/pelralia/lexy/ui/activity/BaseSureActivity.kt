/*
 * Base screen with back, recent, like and more controls, where the recent control stays locked
 * while a fifteen-second countdown runs. startTimer runs when the view is initialised and again on
 * every recent click. A one-second interval writes the remaining seconds into timeTv; on the last
 * tick it clears the label and re-enables the recent control. Before each start, the previous
 * subscription held in the shared TickTimer.subscription is disposed so that timers do not
 * overlap.
 */
package com.pelralia.lexy.ui.activity

import android.view.View

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity

import app.util.UiUtils.setVisible

import app.common.TickCallbackAdapter
import app.common.TickObserver
import app.common.TickTimer

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_base_sure.*

abstract class BaseSureActivity : BaseActivity(), View.OnClickListener {

    abstract fun onRecentClick()

    open fun onLikeClick() {

    }

    open fun onMoreClick() {

    }

    fun setTitleRes(resId: Int) {
        mTitleTv.setText(resId)
    }

    override fun getLayoutId(): Int = R.layout.activity_base_sure

    override fun onRetry() {

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIv -> finish()
            R.id.recentLayout -> {
                // Restarting the timer first locks the control again, before the subclass handles
                // the click.
                startTimer()
                onRecentClick()
            }
            R.id.likeIv -> onLikeClick()
            R.id.moreIv -> onMoreClick()
        }
    }

    override fun initView() {
        startTimer()
    }

    override fun initData() {
        backIv.setOnClickListener(this)
        recentLayout.setOnClickListener(this)
        likeIv.setOnClickListener(this)
        moreIv.setOnClickListener(this)
    }

    // Enables the container and its two text views together, so they change state as one.
    fun setRecentEnabled(boolean: Boolean) {
        recentLayout.isEnabled = boolean
        recentTv.isEnabled = boolean
        timeTv.isEnabled = boolean
    }

    fun setIconsEnabled(boolean: Boolean) {
        moreIv.setVisible(boolean)
        likeIv.setVisible(boolean)
    }

    fun startTimer() {
        timeTv.setText("")
        setRecentEnabled(false)
        //开始之前先销毁
        if (TickTimer.subscription != null) {
            TickTimer.subscription?.dispose()
            TickTimer.subscription = null
        }
        // Emits 0 at once and then one value every second, and bindToLifecycle ends the stream
        // along with the activity.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(TickObserver(TickCallbackAdapter { n ->
                    val count = 15 - n.toInt()
                    timeTv.setText("${count}s")
                    // At n 0 the label reads 15s; at n 14 it reads 1s and the control unlocks, so
                    // the lock lasts about 14 seconds.
                    if (count == 1) {
                        //倒计时结束
                        if (TickTimer.subscription != null) {
                            TickTimer.subscription?.dispose()
                            TickTimer.subscription = null
                        }
                        timeTv.setText("")
                        setRecentEnabled(true)
                    }
                })
                )
    }


}
