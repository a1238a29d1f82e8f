/*
 * Drives a CookStartView from device status messages. Property messages are parsed as
 * DeviceCookState and drive showProgress. Recipe messages are parsed as CookStartResultBean and
 * passed to showCookStartResult with the mac. Other commands are ignored, and so is every message
 * while no view is attached.
 */
package app.presenter

import android.content.Context
import app.mvp.view.CookStartView
import com.pelralia.lexy.mqtt.model.CookStartResultBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mvp.model.DownloadMenuModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DownloadPresenter(context: Context) : ContextPresenter<CookStartView>(context), KodeinAware {
    /**
     * Kodein.lazy defers building the container until its first access. The container belongs to
     * this presenter, so the singleton binding yields one DownloadMenuModel per presenter
     * instance.
     */
    override val kodein = Kodein.lazy{
        bind<DownloadMenuModel>() with singleton {
            DownloadMenuModel()
        }
    }

    private val mModel by instance<DownloadMenuModel>()

    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.showSwitch(mac, online)
    }

    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.let{
            val gson = Gson()
            when(cmd){
                "property" -> {
                    val bean = gson.fromJson(message, DeviceCookState::class.java)
                    val cookingType = bean.params.cookingType
                    val potState = bean.params.potState
                    // A negative cookingType shows no progress at all; a negative potState uses
                    // the overload that takes no pot state.
                    if(cookingType >= 0){
                        if(potState >= 0){
                            it.showProgress(mac, cookingType, potState)
                        }else{
                            it.showProgress(mac, cookingType)
                        }
                    }
                }
                "recipe" -> {
                    val bean = gson.fromJson(message, CookStartResultBean::class.java)
                    it.showCookStartResult(mac, bean)
                }
            }
        }
    }

    /**
     * Starting the presenter tells the view to finish.
     */
    override fun onStart() {
        rootView?.onFinish()
    }
}
