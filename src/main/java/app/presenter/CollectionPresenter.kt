/*
 * Relays MQTT messages from the device to RecipeView and sends commands that start cooking. The
 * ContextPresenter base calls onDeviceOnline and onStatusMessage. For "property" messages the
 * cooking mode is shown first. When the data carries cookbookStep and cookingType, the step
 * decides whether a recipe is opened or the list refreshed, and the step number depends on whether
 * the device model is "KAMCP101". startCook packs one ParamsBean into a CookStartBean and sends it
 * as JSON.
 */
package app.presenter

import android.content.Context
import app.common.DeviceHelper
import app.mvp.view.RecipeView
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.CookStartBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.StepBean
import com.pelralia.lexy.mvp.model.CollectionModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pelralia.lexy.util.TextFormatter
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CollectionPresenter(context: Context) : ContextPresenter<RecipeView>(context) {

    override val kodein = Kodein.lazy {
        bind<CollectionModel>() with singleton { CollectionModel() }
    }
    private val mModel: CollectionModel by instance()

    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.showSwitch(mac, online)
    }

    override fun onStatusMessage(mac: String, method: String, data: String) {
        rootView?.run {
            // A new Gson is made for each message.
            val gson = Gson()
            when (method) {
                "property" -> {
                    val state = gson.fromJson(data, DeviceCookState::class.java)
                    // A negative cookingType is taken as no mode and is not shown.
                    if (state.params.cookingType >= 0) {
                        showCookMode(mac, state.params.cookingType)
                    }
                    val keys = getDataKeys(data)
                    if (containKeys(keys, "cookbookStep", "cookingType")) {
                        val stepCookBean = gson.fromJson(data, StepBean::class.java)
                        val step = stepCookBean.params.cookbookStep.step
                        // The same JSON is parsed into three bean types, and each bean supplies
                        // only the fields read from it.
                        val cookingBean = gson.fromJson(data, CookBean::class.java)
                        // On KAMCP101, step 2 opens the recipe with its cooking state; on other
                        // models, step 1 opens the recipe info. Step 0 refreshes on both, and
                        // cookingType 5 never opens a recipe. For example, step 2 with type 3
                        // calls showRecipe on KAMCP101 but does nothing on other models.
                        if (TextFormatter.isDeviceModel(UserInfo, "KAMCP101")) {
                            if (step == 2 && stepCookBean.params.cookingType != 5) {
                                showRecipe(mac, stepCookBean.params.cookbookStep.menuId, true, cookingBean)
                            } else if (step == 0) {
                                refreshRecipe()
                            }
                        } else {
                            if (step == 1 && stepCookBean.params.cookingType != 5) {
                                showRecipeInfo(mac, stepCookBean.params.cookbookStep.menuId, true)
                            } else if (step == 0) {
                                refreshRecipe()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        rootView?.onFinish()
    }

    fun startCook(
        type: String,
        mac: String,
        menuId: String,
        menuKey: String,
        url: String,
        cookingTime: Long,
        position: Int
    ) {
        // The recipe url is made absolute against DeviceHelper's base URL.
        val param = DeviceHelper.instance.let {
            CookStartBean.ParamsBean(
                menuId,
                it.toFullUrl(url, it.getBaseUrl()),
                cookingTime,
                menuKey
            )
        }
        // position goes with a list that always holds exactly one param.
        val bean = CookStartBean(arrayListOf(param), position)
        val data = GsonBuilder().disableHtmlEscaping().create().toJson(bean)
        sendMessage(type, mac, data)
    }
}
