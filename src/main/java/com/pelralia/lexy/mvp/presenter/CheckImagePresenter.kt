/*
 * Fetches a captcha and stores it in captcha without telling the view on success, so callers must
 * read the property afterwards.
 */
package com.pelralia.lexy.mvp.presenter

import app.mvp.base.BasePresenter
import app.mvp.base.PageView
import app.net.ApiException
import com.pelralia.lexy.mvp.model.CheckImageModel
import com.pelralia.lexy.mvp.model.bean.CaptchaGetIt
import com.pelralia.lexy.mvp.model.bean.CaptchaGetOt

/**
 * Requests a captcha image (e.g. "blockPuzzle") and keeps the last answer in [captcha].
 */
class CheckImagePresenter : BasePresenter<PageView>() {

    private val mModel = CheckImageModel()

    /**
     * Null until the first successful request; only this class writes it.
     */
    var captcha: CaptchaGetIt? = null
        private set

    fun getImage(body: CaptchaGetOt) {
        val disposable = mModel.getAsync(body)
            .subscribe({
                captcha = it
            }, {
                // A failure shows the ApiException code, or -1 for other errors, and leaves
                // captcha with its old value.
                rootView?.showError("", if (it is ApiException) it.code else -1)
            })
        addDisposable(disposable)
    }
}
