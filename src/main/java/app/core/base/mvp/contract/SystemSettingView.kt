/*
 * Callbacks the system settings presenter calls on its screen, one per request, each carrying
 * whether the request succeeded.
 */
package app.core.base.mvp.contract

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.ThirdAccountInfo

/**
 * System settings screen: third-party account state, bind/unbind results and the captcha check
 * that precedes a phone change.
 */
interface SystemSettingView : PageView {
    fun showThirdAccount(result: ThirdAccountInfo)

    fun setThirdAccountState(result: Boolean, type: Int)

    fun setThirdAccountOption(isSuccess: Boolean, type: Int)

    fun forceBindResult(isSuccess: Boolean)

    fun unbindAccountResult(isSuccess: Boolean)

    /**
     * errorCode is the response code, or, on a thrown error, the ApiException code or -1.
     */
    fun verifyCaptchaResult(isSuccess: Boolean, errorCode: Int)
}
