/*
 * Drives a cooking-detail screen from CookDetailModel requests and pushed device messages. Each
 * request method shows the view's loading indicator, subscribes to a model call, hides loading on
 * either outcome and forwards the result or an error code to the view. Every subscription is
 * registered with addToDispose. View work goes through rootView?.run, so it is skipped when no
 * view is attached. The device callbacks forward online state and cooking progress for a mac to
 * the view.
 */
package app.presenter

import android.content.Context
import app.mvp.view.CookDetailView
import app.mvp.view.EmptyHolder
import app.net.ApiException
import com.pelralia.lexy.mqtt.model.DeviceCookState
import com.pelralia.lexy.mvp.model.CookDetailModel
import com.pelralia.lexy.mvp.model.bean.CodeBean
import com.pelralia.lexy.mvp.model.bean.CookDetailBean
import com.pelralia.lexy.mvp.model.single.FoodModel
import com.google.gson.Gson
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

class CookDetailPresenter(context: Context)
    : ContextPresenter<CookDetailView>(context), EmptyHolder
{

    // The instance() delegates below resolve from this container, and singleton gives one model
    // per container, so each presenter gets its own models.
    override val kodein: Kodein = Kodein {
        bind<CookDetailModel>() with singleton { CookDetailModel() }
        bind<FoodModel>() with singleton { FoodModel(context) }
    }

    private val mModel: CookDetailModel by instance()

    val mFoodModel3: FoodModel by instance()


    fun loadDetail(id: String, withImgUrl: Boolean) {
        rootView?.run {
            showLoading()
        }
        mModel.getDetail(id, withImgUrl).subscribe({ body  ->
            rootView?.run {
                hideLoading()
                val gson = Gson()
                // The body is read into str once and reused: it is parsed first as CodeBean to
                // check success, then as CookDetailBean, and the raw text is also handed to
                // showCookDetail.
                val str = body.string()
                val code = gson.fromJson(str, CodeBean::class.java)
                if (code.success) {
                    val detail = gson.fromJson(str, CookDetailBean::class.java)
                    showCookDetail(detail, str)
                } else {
                    // On an unsuccessful response the view gets an empty message and the
                    // response's own code.
                    showError("", code.code)
                }
            }
        }, { e ->
            rootView?.run {
                hideLoading()
                if (e is ApiException) {
                    showError("", e.code)
                } else {
                    // -1 stands for failures that carry no server code, meaning any throwable
                    // other than ApiException.
                    showError("", -1)
                }
            }
        }).addToDispose()
    }

    // Any successful emission enables the detail view; the emitted code is not read.
    fun collect(deviceId: String, menuId: String) {
        rootView?.run {
            showLoading()
        }
        mModel.collection(deviceId, menuId).subscribe({ code ->
            rootView?.run {
                hideLoading()
                setDetailEnabled(true)
            }
        }, { e ->
            rootView?.run {
                hideLoading()
                if (e is ApiException) {
                    showError("", e.code)
                } else {
                    showError("", -1)
                }
            }
        }).addToDispose()
    }

    // Unlike loadDetail and collect, the request is only made while a view is attached, and both
    // callbacks act on that captured view rather than rechecking rootView.
    fun cancelCollect(deviceId: String, menuId: String) {
        rootView?.run {
            showLoading()
            mModel.cancelCollection(deviceId, menuId).subscribe({ code ->
                hideLoading()
                // Visibility follows code.success, so a failed response passes false.
                setDetailVisible(code.success)
            }, { e ->
                hideLoading()
                if (e is ApiException) {
                    showError("", e.code)
                } else {
                    showError("", -1)
                }
            }).addToDispose()
        }
    }

    // Follows the same attached-view pattern as cancelCollect, with bean.collected sent to
    // setDetailLoading.
    fun queryCollectionState(deviceId: String, menuId: String) {
        rootView?.run {
            showLoading()
            mModel.getCollectionState(deviceId, menuId).subscribe({ bean ->
                hideLoading()
                setDetailLoading(bean.collected)
            }, { e ->
                hideLoading()
                if (e is ApiException) {
                    showError("", e.code)
                } else {
                    showError("", -1)
                }
            }).addToDispose()
        }
    }

    override fun onDeviceOnline(mac: String, online: Boolean) {
        rootView?.showSwitch(mac, online)
    }

    // Only the "property" cmd is handled; any other cmd is ignored. A new Gson is built for each
    // message.
    override fun onStatusMessage(mac: String, cmd: String, message: String) {
        rootView?.run {
            val gson = Gson()
            when (cmd) {
                "property" -> {
                    val json = gson.fromJson(message, DeviceCookState::class.java)
                    val cookingType = json.params.cookingType
                    val potState = json.params.potState
                    // A negative cookingType skips the update. For example, cookingType 2 with
                    // potState -1 calls the two-argument showProgress.
                    if (cookingType >= 0) {
                        if (potState >= 0) {   //锅状态有效时一并传入，否则使用默认值
                            showProgress(mac, cookingType, potState)
                        } else {
                            showProgress(mac, cookingType)
                        }
                    }
                }
            }
        }
    }

}
