/*
 * Runs account login and third-party login through LoginModel for a LoginView. On success it
 * copies the returned bean into the global UserInfo, calls showLogin, resumes JPush when isPush is
 * set, and then logs into MQTT. loginMqtt's result turns login on or off in the view and is stored
 * in UserInfo.bindInfo.bind. Every subscription goes through addTo to addDisposable. The view is
 * cast to Context, so a LoginView that is not a Context throws ClassCastException.
 */
package app.presenter

import android.content.Context
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.pelralia.lexy.main.MyApplication
import com.pelralia.lexy.mvp.model.CheckImageModel
import com.pelralia.lexy.mvp.model.LoginModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import app.common.PrefProperty
import app.mvp.base.BasePresenter
import app.mvp.view.LoginView
import app.net.ApiException
import io.reactivex.disposables.Disposable
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import java.util.HashMap

class LoginPresenter : BasePresenter<LoginView>() {

    /**
     * Both models are bound with provider, so each lookup would build a new instance. The by
     * instance() delegates resolve each one only once.
     */
    override val kodein: Kodein
            by Kodein.lazy {
                bind<LoginModel>() with provider { LoginModel() }
                bind<CheckImageModel>() with provider { CheckImageModel() }
            }

    private val mModel: LoginModel by instance()

    /** The model as LoginActivity reaches it (web info and help courses). */
    val mModel2: LoginModel get() = mModel

    /**
     * addDisposable(this) inside takes an argument, so it calls the presenter's addDisposable and
     * does not recurse into this extension.
     */
    @JvmName("addThisDisposable")
    fun Disposable.addDisposable() = addDisposable(this)

    /**
     * The preference key is built when the presenter is created, from the userName held then, not
     * from the one login writes later. The default is true.
     */
    private val isPush by PrefProperty(UserInfo.userName + "isPush", true)

    private val mCheckModel: CheckImageModel by instance()

    fun loginMqtt(context: Context, userName: String, password: String) {
        // Does nothing without an attached view. On success it passes the emitted value to
        // setLoginEnabled and sets bind to true even if that value is false. On error it disables
        // login and sets bind to false.
        rootView?.let { view ->
            mModel.loginMQtt(userName, password, context)
                .subscribe({
                    view.setLoginEnabled(it)
                    UserInfo.bindInfo.bind = true
                }, { e ->
                    view.setLoginEnabled(false)
                    UserInfo.bindInfo.bind = false
                })
                .addTo()
        }

    }

    fun login(userName: String, password: String) {
        // Credentials go to the model as a map under the keys userName and password.
        val map = HashMap<String, String>()
        map["userName"] = userName
        map["password"] = password
        rootView?.let { view ->
            mModel.toLogin(map, view as Context)
                .subscribe({ loginBean ->
                    UserInfo.userName = userName
                    UserInfo.password = password
                    UserInfo.isAutoLogin = true
                    UserInfo.isLogin = true
                    UserInfo.image = loginBean.imageName ?: ""
                    UserInfo.nickName = loginBean.nickName ?: ""
                    UserInfo.token = loginBean.token
                    UserInfo.alias = loginBean.alias
                    Log.e("alias", loginBean.alias)

                    view.showLogin(loginBean)

                    // JPush is resumed only after UserInfo and the view are updated, and before
                    // the MQTT login starts.
                    if (isPush) {
                        JPushInterface.resumePush(MyApplication.holder.get())
                    }
                    //登录mqtt
                    loginMqtt(view as Context, userName, password)

                }, { error ->
                    if (error is ApiException) {
                        view.showError("", error.code)
                    } else {
                        view.showError("", -1)
                    }
                    app.util.UiUtils.LogError(view, view, error.toString())
                }).addTo()
        }
    }


    fun loginThirdAccount2(thirdType: Int, account: String, nickName: String) {
        rootView?.let { view ->
            view.showLoading()
            mModel.loginThirdAccount(view as Context, thirdType, account, nickName)
                .subscribe({ loginBean ->
                    view.hideLoading()
                    UserInfo.isAutoLogin = true
                    UserInfo.isLogin = true
                    UserInfo.image = loginBean.imageName ?: ""
                    UserInfo.nickName = loginBean.nickName ?: ""
                    UserInfo.token = loginBean.token
                    UserInfo.alias = loginBean.alias
                    UserInfo.thirdType = thirdType
                    UserInfo.thirdAccount = account
                    UserInfo.nickName = loginBean.nickName ?: ""
                    UserInfo.loginNickname = nickName
                    // The stored userName comes from the response, not the third-party account,
                    // and is empty when the response has none.
                    UserInfo.userName = loginBean.userName ?: ""
                    Log.e("alias", loginBean.alias)
                    view.showLogin(loginBean)

                    if (isPush) {
                        JPushInterface.resumePush(MyApplication.holder.get())
                    }

                    // bindInfo keeps the third-party account, type and nickname so they stay
                    // available after login.
                    UserInfo.bindInfo.name = account
                    UserInfo.bindInfo.type = thirdType
                    UserInfo.bindInfo.nickName = nickName

                    val username = loginBean.userName
                    val pwd = loginBean.password
                    //二次登录
                    if (!username.isNullOrEmpty() && !pwd.isNullOrEmpty()) {
                        loginMqtt(view as Context, username, pwd)
                    } else {
                        UserInfo.bindInfo.bind = false
                        view.setLoginEnabled(true)
                    }

                }, { error ->
                    view.hideLoading()
                    if (error is ApiException) {
                        view.showError("", error.code)
                    } else {
                        view.showError("", -1)
                    }
                })
                .addTo()
        }
    }


    /**
     * Works like the public addDisposable extension, and is used for every subscription in this
     * class.
     */
    private inline fun Disposable.addTo() = addDisposable(this)


}
