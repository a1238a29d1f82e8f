package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.CaptchaCheckIt
import com.pelralia.lexy.mvp.model.bean.CaptchaCheckOt
import com.pelralia.lexy.mvp.model.bean.CaptchaGetIt
import com.pelralia.lexy.mvp.model.bean.CaptchaGetOt
import io.reactivex.Observable
import app.mvp.base.ServiceProvider
import app.rx.SchedulerTransformer

/**
 * Wraps two captcha calls on normalService rather than myService. getAsync requests a captcha from
 * a CaptchaGetOt body, and checkAsync submits a CaptchaCheckOt body to checkCaptcha.
 */
class CheckImageModel :ServiceProvider(){

    fun getAsync(body: CaptchaGetOt):Observable<CaptchaGetIt>{

        return normalService.getCaptcha(body).compose(SchedulerTransformer())

    }

    fun checkAsync(body: CaptchaCheckOt):Observable<CaptchaCheckIt>{

        return normalService.checkCaptcha(body).compose(SchedulerTransformer())

    }

}
