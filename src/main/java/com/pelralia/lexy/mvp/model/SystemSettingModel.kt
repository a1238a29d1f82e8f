/*
 * Wraps account-setting service calls: SMS-code logout, listing, binding, force-binding and
 * unbinding third-party accounts, and the phone number change. Every method makes one request and
 * returns its Observable passed through SchedulerTransformer, so nothing happens until a caller
 * subscribes. This class keeps no state of its own between calls.
 */
package com.pelralia.lexy.mvp.model

import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.SMSBean
import com.pelralia.lexy.mvp.model.bean.ThirdAccountInfo

import app.rx.SchedulerTransformer

import io.reactivex.Observable

class SystemSettingModel : CheckCodeModel() {
    /**
     * 短信验证码登出
     */
    fun logout(code: String): Observable<SMSBean> {
        return myService.logout(1.toString(), code)
            .compose(SchedulerTransformer())
    }

    /**
     * 获取所有第三方账号列表
     */
    fun getAccountInfo(): Observable<ThirdAccountInfo> {
        return myService.getThirdPartId()
            .compose(SchedulerTransformer())
    }

    /**
     * 绑定第三方账号
     */
    fun bindAccount(accountType: Int, account: String): Observable<CodeBean> {
        return myService.bindAccount(
            accountType,
            account,
            1.toString()
        )
            .compose(SchedulerTransformer())
    }

    /**
     * 解绑第三方账号
     */
    fun unbindAccount(accountType: Int): Observable<CodeBean> {
        return myService.unbindThirdParty(accountType)
            .compose(SchedulerTransformer())
    }

    /**
     * 强制绑定第三方账号
     */
    fun forceBindAccount(accountType: Int, account: String): Observable<CodeBean> {
        // Takes the same arguments as bindAccount but calls forceBindAccount instead; which of the
        // two is used is up to the caller.
        return myService.forceBindAccount(
            accountType,
            account,
            1.toString()
        )
            .compose(SchedulerTransformer())
    }

    /**
     * 验证旧手机号码
     */
    fun checkOldPhone(phone: String, result: String): Observable<CodeBean> {
        // In the phone-change flow, checks the current phone together with the code result through
        // checkForgetUser.
        return myService.checkForgetUser(
            phone,
            1.toString(),
            result
        )
            .compose(SchedulerTransformer())
    }


    /**
     * 三方登录账号获取新手机短信验证码   or   手机登录下获取新手机短信验证码
     */
    fun changeNewPhone(phone: String): Observable<CodeBean> {
        // Requests an SMS code for the new phone, both for third-party and phone logins.
        return myService.changeUserName(
            phone,
            1.toString()
        )
            .compose(SchedulerTransformer())
    }


    /**
     * 修改手机号码需要验证新手机
     */
    fun checkNewPhone(phone: String, result: String): Observable<CodeBean> {
        // Checks the new phone with its code through checkUser.
        return myService.checkUser(
            phone,
            1.toString(),
            result
        )
            .compose(SchedulerTransformer())
    }
}
