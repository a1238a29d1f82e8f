/*
 * Drives a cooking device over MQTT and manages a recipe's favourite state for a CookingView.
 * Outgoing commands are built as beans, turned into JSON with Gson and passed to sendMessage with
 * the device type and mac. Replies arrive in onStatusMessage, where the command name and the set
 * of parameter keys in the JSON decide which bean the message is parsed into and which view method
 * is called. Favourite queries and changes go through the injected CollectionModel: each shows
 * loading while pending and hands its subscription to addDisposable. Incoming messages are dropped
 * when no view is attached.
 */
package app.presenter

import android.content.Context
import app.mvp.view.ControlView
import app.mvp.view.CookingView
import app.net.ApiException
import com.pelralia.lexy.mqtt.model.ChildStepBean
import com.pelralia.lexy.mqtt.model.CookBean
import com.pelralia.lexy.mqtt.model.CookStartBean
import com.pelralia.lexy.mqtt.model.CookingBean
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mqtt.model.DeviceStartResultBean
import com.pelralia.lexy.mqtt.model.KneadBean
import com.pelralia.lexy.mqtt.model.PauseBean
import com.pelralia.lexy.mqtt.model.QueryTempBean
import com.pelralia.lexy.mqtt.model.StepBean
import com.pelralia.lexy.mqtt.model.TimeTempBean
import com.pelralia.lexy.mvp.model.CollectionModel
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Des: 设备烹饪控制及菜谱收藏的presenter
 */
class CookerPresenter2(context: Context) : MqttDevicePresenter<CookingView>(context){

    /**
     * Resolved from the container below, whose provider binding builds a new CollectionModel each
     * time it is asked for one.
     */
    val mModel: CollectionModel by instance()

    override val kodein = Kodein {
        bind<CollectionModel>() with provider {
            CollectionModel()
        }
    }

    /**
     * 处理设备发来的mqtt消息
     */
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        // Read once, so the whole message is dispatched against the same view; with no view
        // attached the message is ignored.
        val view = rootView
        view?.let {
            val gson = Gson()
            // Only property and set commands are handled; any other cmd matches neither branch and
            // nothing is shown.
            when(cmd) {
                "property" -> {
                    //设备状态变化响应，或者查询命令的响应
                    val bean = gson.fromJson(message, DeviceCookState::class.java)
                    // Parsed from every property message. A negative cookingType skips the
                    // progress update. Example: cookingType 2 with potState 1 calls
                    // showProgress(mac, 2, 1), while potState -1 calls showProgress(mac, 2).
                    val cookType = bean.params.cookingType
                    val progress = bean.params.potState
                    if (cookType >= 0) {
                        if (progress >= 0) {
                            it.showProgress(mac, cookType, progress)
                        } else {
                            it.showProgress(mac, cookType)
                        }
                    }

                    // Keys are read from the raw JSON rather than from the beans, because a bean
                    // has all its fields whether or not the device sent them. Branching on keys
                    // separates messages that differ only in which params are present.
                    val keys = parseParamKeys(message)
                    // This check is independent of the else-if chain below, so a message with
                    // actualTemp updates the temperature range and can still match one of the
                    // later branches.
                    if (containsAnyParam(keys, "actualTemp")) {
                        val obj = gson.fromJson(message, TimeTempBean::class.java)
                        val temp = obj.params.actualTemp
                        val timeLeft = obj.params.cookingTime
                        it.showCookRange(mac, temp, timeLeft)
                    }

                    // The branches are tested in order and only the first match runs, so a message
                    // that fits several key sets is handled by the earliest one. The seven-key set
                    // here is the one queryCookState requests.
                    if (containsAllParams(keys, "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType", "cookbookStep")
                            || containsAllParams(keys, "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType", "cookbookStep", "actualTemp")
                            || containsAllParams(keys, "switch", "cookingTime", "motorStatus", "temp", "cookingType", "cookbookStep", "actualTemp")) {
                        //烹饪步骤
                        val obj = gson.fromJson(message, CookBean::class.java)
                        it.hideLoading()
                        it.showCookResult(mac, obj, true)

                        val type = UserInfo.device!!.type
                        if (type == "KAMCP101") {

                        }

                    } else if (containsAllParams(keys, "actualTemp", "cookingTime", "cookingType", "motorStatus", "rotation", "switch", "temp")
                            || containsAllParams(keys, "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType")) {
                        // Parsed as a start result, but only cookingType 2 is passed on. Other
                        // types leave the view and its loading indicator unchanged.
                        val obj = gson.fromJson(message, DeviceStartResultBean::class.java)
                        val type = obj.params.cookingType
                        if (type == 2) {
                            it.hideLoading()
                            it.showStartResult(mac, obj)
                        }
                    } else if (containsAllParams(keys, "switch", "actualTemp", "cookingType", "cookbookStep", "cookingTime")) {
                        //烹饪中
                        it.hideLoading()
                        val obj = gson.fromJson(message, CookBean::class.java)
                        it.showCook(mac, obj, true)
                    } else if (containsAllParams(keys, "cookingType", "cookingTime", "switch")) {
                        // Uses cookType from the state bean parsed at the top. Only 9 and 3 are
                        // handled; any other type makes no view call.
                        if (cookType == 9) {
                            //时间和温度
                            val obj = gson.fromJson(message, TimeTempBean::class.java)
                            it.hideLoading()
                            it.showTimeTemp(mac, obj)
                        } else if (cookType == 3) {
                            //和面
                            val obj = gson.fromJson(message, KneadBean::class.java)
                            it.hideLoading()
                            it.showKneadResult(mac, obj)
                        }
                    } else if (containsAllParams(keys, "cookbookStep", "cookingType")) {
                        //烹饪中的某一个步骤
                        it.hideLoading()
                        val obj = gson.fromJson(message, ChildStepBean::class.java)
                        // On a V1 device, a non-negative childStep takes priority over step.
                        // Example: with step 4 and childStep 2 this calls showCookStep(mac, 2,
                        // true); with childStep -1 it calls showCookAction(mac, 4, …).
                        val step = obj.params.cookbookStep.step
                        val childStep = obj.params.cookbookStep.childStep
                        if (UserInfo.isLexyV1) {
                            if (childStep >= 0) {
                                it.showCookStep(mac, childStep, true)
                            } else {
                                // Step 0 goes to showCookGate. Other steps go to showCookAction,
                                // whose flag is false for type KAMCP101 and true for every other
                                // type.
                                if (step == 0) {
                                    it.showCookGate(mac, true)
                                } else {
                                    if (UserInfo.device!!.type == "KAMCP101") {
                                        it.showCookAction(mac, step, false)
                                    } else {
                                        it.showCookAction(mac, step, true)
                                    }
                                }
                            }
                        } else {
                            // Same step 0 or other step dispatch as the V1 path, without the
                            // childStep check.
                            if (step == 0) {
                                it.showCookGate(mac, true)
                            } else {
                                if (UserInfo.device!!.type == "KAMCP101") {
                                    it.showCookAction(mac, step, false)
                                } else {
                                    it.showCookAction(mac, step, true)
                                }
                            }
                        }
                    }

                }
                "set" -> {
                    // Unlike the property branch, this branch never calls hideLoading. The gate
                    // and action flags come from isResultOk on the reply instead of being fixed at
                    // true.
                    val keys = parseParamKeys(message)
                    if (containsAllParams(keys, "switch", "cookingTime", "motorStatus", "rotation", "temp", "cookingType", "cookbookStep")) {
                        //烹饪步骤
                        val obj = gson.fromJson(message, CookBean::class.java)
                        //如果是烹饪时的步骤信息，就会走到这里
                        it.showCookResult(mac, obj, true)
                    } else if (containsAllParams(keys, "switch", "actualTemp", "cookingType", "cookbookStep", "cookingTime")) {
                        //烹饪中
                        val obj = gson.fromJson(message, CookBean::class.java)
                        it.showCook(mac, obj, true)
                    } else if (containsAllParams(keys, "cookbookStep", "cookingType")) {
                        //烹饪中的某一个步骤,或者烹饪结束
                        val obj = gson.fromJson(message, ChildStepBean::class.java)
                        val step = obj.params.cookbookStep.step
                        // Step 0 is reported through showCookGate and any other step through
                        // showCookAction, matching the step values that sendCookStep and
                        // sendCookStepWithIndex send.
                        if (step == 0) {
                            it.showCookGate(mac, isResultOk(message))
                        } else {
                            it.showCookAction(mac, step, isResultOk(message))
                        }
                    }
                }
            }
        }

    }

    /**
     * The argument order differs from the bean's: this signature has rotation before temp, but
     * ParamsBean takes cookingTemp before cookingRotation. Positional edits must follow the bean's
     * order.
     */
    fun sendCookingParams(type: String, mac: String, step: Int, menuId: String, menuKey: String,
                          cookingTime: Int, cookingMotor: Int, cookingRotation: Int, cookingTemp: Int) {
        // The two literal 1 values are passed as fixed flags in the command body.
        val obj = CookingBean(CookingBean.ParamsBean(1, cookingTime, cookingMotor, cookingTemp, cookingRotation, 1,
                CookingBean.CookBookStepBean(menuId, menuKey, step)))
        val body = Gson().toJson(obj)
        sendMessage(type, mac, body)
    }

    /**
     * Sends the same command as sendCookStepWithIndex(type, mac, menuId, menuKey, 0).
     */
    fun sendCookStep(type: String, mac: String, menuId: String, menuKey: String) {
        // Step 0 ends the recipe (the running screens' finish); startCook starts one and
        // sendCookStepWithIndex sends any given step.
        val obj = StepBean("set", StepBean.ParamsBean(1, StepBean.ParamsBean.CookStepBean(menuId, menuKey, 0)))
        val body = Gson().toJson(obj)
        sendMessage(type, mac, body)
    }

    /**
     * Sends the recipe to the machine to cook now (a `recipe` with `cooking` 1, as the first commit's
     * CollectionPresenter.startCook): the machine fetches it from [url] and reports its step 1.
     */
    fun startCook(type: String, mac: String, menuId: String, menuKey: String, url: String, updateTimestamp: Long) {
        // A one-entry list. ParamsBean takes the url and timestamp between menuId and menuKey, not
        // in the signature's order.
        val bean = CookStartBean(arrayListOf(CookStartBean.ParamsBean(menuId, url, updateTimestamp, menuKey)))
        // HTML escaping is turned off so that characters such as & and = in the url are written
        // literally instead of as unicode escapes.
        sendMessage(type, mac, GsonBuilder().disableHtmlEscaping().create().toJson(bean))
    }

    fun sendCookStepWithIndex(type: String, mac: String, menuId: String, menuKey: String, step: Int) {
        // The leading 1 is the same fixed value sendCookStep uses; only step varies between the
        // two methods.
        val obj = StepBean("set", StepBean.ParamsBean(1, StepBean.ParamsBean.CookStepBean(menuId, menuKey, step)))
        val body = Gson().toJson(obj)
        sendMessage(type, mac, body)
    }

    fun sendPause(type: String, mac: String) {
        // Built from PauseBean's defaults only; no recipe or step data goes with the pause.
        val obj = PauseBean()
        val body = Gson().toJson(obj)
        sendMessage(type, mac, body)
    }

    /**
     * 查询actualTemp命令
     */
    fun queryActualTemp(type: String, mac: String) {
        // A property reply that includes actualTemp is caught by the containsAnyParam check in
        // onStatusMessage and shown through showCookRange.
        val obj = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("actualTemp")))
        val body = Gson().toJson(obj)
        sendMessage(type, mac, body)
    }

    fun queryCookingTemp(type: String, mac: String) {
        // Requests the remaining time and the actual temperature, the two values showCookRange
        // receives.
        val obj = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("cookingTime", "actualTemp")))
        val body = Gson().toJson(obj)
        sendMessage(type, mac, body)
    }

    fun queryCollectionState(deviceId: String, menuId: String) {
        // The view is captured before the request. If none is attached, nothing is sent, and the
        // callbacks keep using the captured view even if it is detached later.
        val view = rootView
        if (view != null) {
            view.showLoading()
            val d = mModel.getCollectionState(deviceId, menuId)
                    .subscribe({ bean ->
                        view.hideLoading()
                        // bean.collected is passed as the flag for setCookingLoading.
                        view.setCookingLoading(bean.collected)
                    }, { e ->
                        view.hideLoading()
                        // An ApiException supplies its own code; any other error is shown with -1
                        // and an empty message.
                        if (e is ApiException) {
                            view.showError("", e.code)
                        } else {
                            view.showError("", -1)
                        }
                    })
            addDisposable(d)
        }
    }

    /**
     * Unlike the other two favourite calls, this one sends the request even with no view attached
     * and reads rootView again in each callback, so a view that is gone by reply time is skipped.
     */
    fun addCollection(deviceId: String, menuId: String) {
        rootView?.showLoading()
        // On success, setCookingEnabled always gets true; the returned bean's contents are not
        // read.
        val d = mModel.collection(deviceId, menuId)
                .subscribe({ bean ->
                    rootView?.hideLoading()
                    (rootView as CookingView?)?.setCookingEnabled(true)
                }, { e ->
                    rootView?.let {
                        it.hideLoading()
                        if (e is ApiException) {
                            // Same error-code mapping as in queryCollectionState.
                            it.showError("", e.code)
                        } else {
                            it.showError("", -1)
                        }
                    }
                })
        addDisposable(d)
    }

    fun cancelCollection(deviceId: String, menuId: String) {
        val view = rootView
        if (view != null) {
            view.showLoading()
            val d = mModel.cancelCollection(deviceId, menuId)
                    .subscribe({ bean ->
                        view.hideLoading()
                        // bean.success is passed straight to setCookingVisible.
                        view.setCookingVisible(bean.success)
                    }, { e ->
                        view.hideLoading()
                        if (e is ApiException) {
                            view.showError("", e.code)
                        } else {
                            view.showError("", -1)
                        }
                    })
            addDisposable(d)
        }
    }

    override fun onStart() {
        val view = rootView
        if (view != null) {
            // onDeviceOnline assigns a CookingView to a ControlView, so CookingView is a
            // ControlView and this cast holds for this presenter's view. onFinish runs on every
            // start.
            view as ControlView
            view.onFinish()
        }
    }

    override fun onDeviceOnline(mac: String, isOnline: Boolean) {
        // The nullable cast means showSwitch is skipped when no view is attached.
        val view: ControlView? = rootView as CookingView?
        view?.showSwitch(mac, isOnline)
    }

    /**
     * Asks for the work state (cookingType, and potState on two-pot models); the answer comes
     * back as a property message and reaches the view through showProgress.
     */
    fun queryDeviceInfo(type: String, mac: String) = queryTemperature(type, mac)

    /**
     * Asks for the full state of the running recipe step; the answer comes back as a step report
     * and reaches the view through showCookResult.
     */
    fun queryCookState(type: String, mac: String) {
        // These seven keys are exactly the first key set checked in the property branch.
        val obj = QueryTempBean(params = QueryTempBean.ParamsBean(listOf("switch", "cookingTime", "motorStatus",
                "rotation", "temp", "cookingType", "cookbookStep")))
        sendMessage(type, mac, Gson().toJson(obj))
    }

    /**
     * Starts a preheat step: the step's settings are sent like any cooking step, and the device
     * heats to [temp] before its time runs.
     */
    fun startHotCook(type: String, mac: String, menuId: String, menuKey: String, step: Int,
                     time: Int, gears: Int, blade: Int, temp: Int) =
        sendCookingParams(type, mac, step, menuId, menuKey, time, gears, blade, temp)
}
