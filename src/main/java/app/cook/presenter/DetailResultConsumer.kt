/*
 * Handles a device-template response. On success it caches the template in the local table, shows
 * it, and starts follow-up loads for the extra detail, the cooker property table and any missing
 * meter properties. A new row is built when the product has nothing cached; otherwise the first
 * cached row is updated. In both cases the list fields are stored as Gson JSON. Everything runs
 * only while the presenter's view is attached, and a failed response just reports its code.
 */
package app.cook.presenter

import com.pelralia.lexy.mvp.model.bean.standradization.StdDeviceDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdFuncAreaList
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdWorkingStateList
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class DetailResultConsumer<T>(
        private val presenter: DeviceDetailPresenter,
        private val productId: Int)
    : Consumer<T> {

    override fun accept(t: T) {
        // This is an unchecked cast, so the consumer must only be subscribed to a stream of
        // StdResponseBean<StdDeviceDetailBean>. Any other response class fails here with a
        // ClassCastException.
        val resp = t as StdResponseBean<StdDeviceDetailBean>
        presenter.rootView?.apply {
            hideLoading()
            if (resp.success) {
                // This starts as a fresh row and is replaced by the first cached row when one
                // exists.
                var innerDB = StdTemplateTypeDB()

                //本地详情模板没有缓存
                //根据数据返回执行插入数据库
                if (presenter.mModel.query(productId).isNullOrEmpty()) {

                    innerDB.productId = (resp.data).productId
                    innerDB.templateTypeId = (resp.data).templateTypeId
                    innerDB.innerImageFilename = (resp.data).innerImageFilename
                    innerDB.outerImageFilename = (resp.data).outerImageFilename
                    innerDB.workingState = Gson().toJson(StdWorkingStateList(resp.data.workingState))
                    innerDB.funcAreaAList = Gson().toJson(StdFuncAreaList(resp.data.funcAreaAList))
                    innerDB.funcAreaBList = Gson().toJson(StdFuncAreaList(resp.data.funcAreaBList))
                } else {

                    //本地详情模板已有数据情况下
                    //执行更新数据

                    innerDB = presenter.mModel.query(productId)!![0]
                    // productId is not reassigned in this branch, so the cached row keeps its own
                    // id while every other template field takes the response value.
                    innerDB.templateTypeId = (resp.data).templateTypeId
                    innerDB.innerImageFilename = (resp.data).innerImageFilename
                    innerDB.outerImageFilename = (resp.data).outerImageFilename
                    innerDB.workingState = Gson().toJson(StdWorkingStateList(resp.data.workingState))
                    innerDB.funcAreaAList = Gson().toJson(StdFuncAreaList(resp.data.funcAreaAList))
                    innerDB.funcAreaBList = Gson().toJson(StdFuncAreaList(resp.data.funcAreaBList))
                }

                // The row is written in both branches, so the stored template follows the latest
                // successful response.
                presenter.mModel.insertData(innerDB)

                // The template is shown before the follow-up requests start, so the screen does
                // not wait on them.
                showStdDeviceDetail(resp.data)
                //请求获取详情模板中展示的有用属性表
                val disposable = presenter.mModel.getMoreDetail(resp.data.productId)
                        .subscribe(TemplateSaveConsumer(presenter, resp.data.productId),
                                TemplateSaveOnError(presenter, resp.data.productId))
                // The subscription is registered with the presenter so it is disposed together
                // with the presenter's other requests.
                presenter.addDisposable(disposable)

                //加载炉灶属性表
                presenter.rootView?.showLoading()
                // DetailErrorConsumer hides this second loading indicator when the pot-property
                // request fails.
                val potDisposable = presenter.mModel.getPotProperty(resp.data.productId)
                    .subscribe(TemplateSaveOnSuccess(presenter, resp.data.productId),
                            DetailErrorConsumer(presenter))
                presenter.addDisposable(potDisposable)

                // Only entries of type 1, marked as meters, trigger a property lookup; other types
                // are skipped. The lookup stores the constructor's productId, not
                // resp.data.productId.
                val size1 = resp.data.funcAreaAList.size
                for (i in 0 until size1) {
                    when (resp.data.funcAreaAList[i].type) {
                        1 -> {//仪表
                            //查询仪表属性
                            presenter.loadPropertyIfMissing(productId,
                                resp.data.funcAreaAList[i].propertyId)
                        }
                    }
                }
                // Function area B gets the same type-1 property lookup as area A.
                val size2 = resp.data.funcAreaBList.size
                for (i in 0 until size2) {
                    when (resp.data.funcAreaBList[i].type) {
                        1 -> {//仪表
                            //查询仪表属性
                            presenter.loadPropertyIfMissing(productId,
                                resp.data.funcAreaBList[i].propertyId)}
                    }
                }
            } else {
                // The message is empty and a missing code is reported as 0.
                showError("", resp.code ?: 0)
            }
        }
    }
}
