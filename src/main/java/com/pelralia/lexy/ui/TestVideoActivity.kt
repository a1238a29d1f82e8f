/*
 * Activity that, when its data is initialised, asks a newly created CheckImagePresenter for an
 * image using a CaptchaGetOt built from "blockPuzzle". It implements the DownloadListener
 * callbacks only by logging a fixed marker for start, progress, finish and failure.
 */
package com.pelralia.lexy.ui

import app.util.UiUtils.printLog as logD

import com.pelralia.lexy.R
import com.pelralia.lexy.base.BaseActivity
import com.pelralia.lexy.mvp.model.bean.CaptchaGetOt
import com.pelralia.lexy.mvp.presenter.CheckImagePresenter
import app.common.download.DownloadListener

import java.io.File

class TestVideoActivity : BaseActivity(), DownloadListener {
    override fun initData() {
        CheckImagePresenter().getImage(CaptchaGetOt("blockPuzzle"))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_test_video
    }

    override fun initView() {
    }

    fun initListener() {
    }

    override fun onRetry() {
    }

    override fun onStartDownload() {
        logD(this, "start-----------------")
    }

    override fun onProgress(progress: Int) {
        // The progress value is not part of the message, so every update logs the same line.
        logD(this, "progress-----------------")
    }

    override fun onFinishDownload(file: File) {
        logD(this, "finish-----------------")
    }

    override fun onFail(ex: Throwable) {
        logD(this, "failed-----------------")
    }


}
