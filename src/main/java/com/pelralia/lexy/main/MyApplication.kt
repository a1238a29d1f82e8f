/*
 * Sets up process-wide state when the app starts. onCreate stores the application context in the
 * companion for static access, then starts the share SDK, sends undelivered RxJava errors to
 * RxErrorLogger, loads UserInfo and registers this object with the picture selector. Push and
 * crash reporting do not start in onCreate; they start only when a caller invokes
 * initPushAndCrash. Kodein bindings are built lazily on first lookup.
 */
package com.pelralia.lexy.main

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import app.common.AppEngine
import app.common.PrefProperty
import app.rx.error.RxErrorLogger
import cn.jiguang.api.utils.JCollectionAuth
import cn.jpush.android.api.JPushInterface
import com.pelralia.lexy.common.dialog.LoadingDialog
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.mob.MobSDK
import com.tencent.bugly.crashreport.CrashReport
import com.danikula.videocache.HttpProxyCacheServer
import kotlin.properties.Delegates
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider

class MyApplication : Application(), KodeinAware, com.luck.picture.lib.app.IApp {

    companion object {
        lateinit var instance: MyApplication
        /**
         * Delegates.notNull throws if this is read before onCreate assigns it, so get() must not
         * run earlier.
         */
        var context: Context by Delegates.notNull()
        val holder get() = this
        fun get(): Context = context

        @JvmStatic
        fun onAgreeChanged(agree: Boolean) {
        }
    }

    var appComponent: HttpProxyCacheServer? = null

    override fun getPictureSelectorEngine(): com.luck.picture.lib.engine.PictureSelectorEngine = AppEngine()

    override val kodein: Kodein = Kodein.lazy {
        bind<Context>() with provider { this@MyApplication }
        // provider builds a new LoadingDialog on every lookup instead of sharing one.
        bind<LoadingDialog>() with provider { LoadingDialog(this@MyApplication) }
        import(org.kodein.di.android.androidModule(this@MyApplication))
    }

    /**
     * Stored in preferences under "agree"; only 1 enables data collection in initPushAndCrash.
     */
    private var agree by PrefProperty("agree", 0)

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        instance = this
        //MobSDK 初始化
        MobSDK.init(this)
        //全局异常处理
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(RxErrorLogger)
        UserInfo.init()
        com.luck.picture.lib.app.PictureAppMaster.getInstance().setApp(this)
    }

    override fun getAppContext(): Context {
        return this
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // 分包处理
        MultiDex.install(this)
    }

    fun initPushAndCrash() {
        // Push needs a saved auto-login with non-blank name and password; crash reporting starts
        // regardless.
        if (UserInfo.isAutoLogin && !UserInfo.userName.isBlank() && !UserInfo.password.isBlank()) {
            JCollectionAuth.setAuth(context, agree == 1)
            JPushInterface.init(this)
        }
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true)
    }
}
