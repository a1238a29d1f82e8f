/*
 * Presents a device's cooking state by turning its "property" status reports into view calls and
 * by sending it queries for property keys. Each report is read in two independent passes: first by
 * cooking type and pot state, then by which keys its params carry. Queries go out through
 * sendMessage and show loading. Recipe details come from DeviceDetailModel over Rx, and the
 * subscription is registered with addDisposable.
 */
package app.presenter

import android.content.Context
import app.mvp.view.CookActionView
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mqtt.model.ShortcutDataBean
import com.pelralia.lexy.mvp.model.DeviceDetailModel
import com.pelralia.lexy.mvp.model.bean.CakeBean
import com.pelralia.lexy.mvp.model.bean.FriedCustomBean
import com.pelralia.lexy.mvp.model.bean.FriedEggBean
import com.pelralia.lexy.mvp.model.bean.FriedSteakBean
import com.pelralia.lexy.mvp.model.bean.FryBean
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.error.ErrorHandler
import org.json.JSONObject
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class DeviceDetailPresenter(context: Context) : ContextPresenter<CookActionView>(context), KodeinAware {

    /**
     * Each presenter builds its own Kodein container, so the singleton binding yields one
     * DeviceDetailModel per presenter, not one per app.
     */
    override val kodein: Kodein = Kodein {

        bind<DeviceDetailModel>() with singleton { DeviceDetailModel() }

    }

    /**
     * Delegated property, resolved from the container above when first read.
     */
    private val mModel: DeviceDetailModel by instance()

    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.setCookActionFlag(mac, online)
    }

    // Dispatches a "property" report to the view according to the keys it carries
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        val view = rootView
        // Reports whose cmd is not "property", or that arrive while no view is attached, are
        // ignored.
        if (view != null && cmd == "property") {
            val gson = Gson()
            val bean = gson.fromJson(message, DeviceCookState::class.java)
            val cookingType = bean.params.cookingType
            val potState = bean.params.potState
            // A negative cookingType skips both the settings and the action display; a negative
            // potState is forwarded as -1, so potState -3 is shown as -1.
            if (cookingType >= 0) {
                if (potState >= 0) {
                    view.showCookSettings(mac, cookingType, potState, true)
                } else {
                    view.showCookSettings(mac, cookingType, -1, true)
                }

                val friedCustomBean = gson.fromJson(message, FriedCustomBean::class.java)
                val switch = friedCustomBean.params.switch
                // Action details are shown only while switch is above zero. Type 18 reuses the
                // FriedCustomBean already parsed, types 19 to 22 each parse their own bean, and
                // any other type shows no action.
                if (switch > 0) {
                    when (cookingType) {
                        19 -> {
                            val friedSteakBean = gson.fromJson(message, FriedSteakBean::class.java)
                            view.showFriedSteakAction(mac, friedSteakBean)
                        }
                        20 -> {
                            val friedEggBean = gson.fromJson(message, FriedEggBean::class.java)
                            view.showFriedEggAction(mac, friedEggBean)
                        }
                        21 -> {
                            val fryBean = gson.fromJson(message, FryBean::class.java)
                            view.showFryAction(mac, fryBean)
                        }
                        18 -> {
                            view.showFriedCustomAction(mac, friedCustomBean)
                        }
                        22 -> {
                            val cakeBean = gson.fromJson(message, CakeBean::class.java)
                            view.showCakeAction(mac, cakeBean)
                        }
                    }

                }
            }
            // The key-based dispatch runs for every property report, whatever cookingType the
            // first pass found.
            val set = parseParamKeys(message)
            // Checks run in order and at most one branch fires, so a key set that satisfies an
            // earlier check never reaches a later one.
            if (containsAllParams(set, "cookingTime", "motorStatus", "rotation", "switch", "temp", "actualTemp", "cookbookStep")) {
                val cookBean = gson.fromJson(message, CookBean::class.java)
                view.showCookItem(mac, cookBean)
            } else if (containsAllParams(set, "temp", "cookingTime")) {
                val cookBean = gson.fromJson(message, CookBean::class.java)
                view.showCookSpan(mac, cookBean.params.temp, cookBean.params.cookingTime)
            } else if (containsAllParams(set, "temp", "switch", "rotation", "motorStatus", "cookingTime")) {
                val cookStartResultBean = gson.fromJson(message, DeviceStartResultBean::class.java)
                view.showCookStart(mac, cookStartResultBean)
            } else if (containsAllParams(set, "cookingTime", "switch")) {
                val kneadBean = gson.fromJson(message, KneadBean::class.java)
                view.showCookKnead(mac, kneadBean)
            } else if (containsAllParams(set, "cookingTime", "switch", "cookbookStep")) {
                val shortcutDataBean = gson.fromJson(message, ShortcutDataBean::class.java)
                view.showCookShortcut(mac, shortcutDataBean)
            }
        }
    }

    fun queryTemp(type: String, mac: String) {
        // Requests the same seven keys that the first check in onStatusMessage needs, so a reply
        // carrying them all is shown through showCookItem.
        val paramsBean = QueryTempBean.ParamsBean(arrayListOf("cookingTime", "motorStatus", "rotation", "switch", "temp", "actualTemp", "cookbookStep"))
        val bean = QueryTempBean(params = paramsBean)
        // With HTML escaping disabled, characters such as <, > or = reach the device as written
        // instead of as unicode escapes.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val data = gson.toJson(bean)
        // Always forced here, unlike queryTempByModel, where the caller decides.
        sendMessage(type, mac, data, isForce = true)
        rootView?.showLoading()
    }

    /**
     * Loads the recipe the device reports by its menu key and hands the raw reply to the view with
     * the reported step.
     */
    fun getDetail(menuKey: String, isSecond: Boolean, step: CookBean) {
        rootView?.showLoading()
        addDisposable(mModel.getDetail(menuKey, isSecond).subscribe({ body ->
            rootView?.apply {
                hideLoading()
                // The response body can be read only once, so the text is kept and used both for
                // the success check and for updateCookItem.
                val result = body.string()
                val json = JSONObject(result)
                // A missing or non-boolean success field makes getBoolean throw; a false one
                // reports the reply's code, or -1 when it has none.
                if (json.getBoolean("success")) {
                    updateCookItem(result, step)
                } else {
                    showError("", json.optInt("code", -1))
                }
            }
        }, { t ->
            rootView?.apply {
                hideLoading()
                // Arguments are evaluated left to right, so handleError runs before errorCode is
                // read.
                showError(ErrorHandler.handleError(t), ErrorHandler.errorCode)
            }
        }))
    }

    /**
     * Asks the device for the given keys only; flag also starts the reply timeout.
     */
    fun queryTempByModel(type: String, mac: String, keys: List<String>, flag: Boolean) {
        // An empty keys list still sends a query and shows loading.
        val bean = QueryTempBean(params = QueryTempBean.ParamsBean(keys))
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        sendMessage(type, mac, data, isForce = flag)
        rootView?.showLoading()
    }

    override fun onStart() {
        // Runs on every start and clears the view's cook display.
        rootView?.clearCook()
    }

}
