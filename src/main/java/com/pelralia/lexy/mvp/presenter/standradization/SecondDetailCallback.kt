package com.pelralia.lexy.mvp.presenter.standradization

import app.cook.presenter.CookPresenter
import com.pelralia.lexy.mvp.model.bean.standradization.StdCustomerConfigList
import com.pelralia.lexy.mvp.model.bean.standradization.StdCustomerList
import com.pelralia.lexy.mvp.model.bean.standradization.StdPotInfoList
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdSecondPageDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer

/**
 * Success handler of a second page (secondImageId = pageId) load: caches the page in
 * StdSecondPageDB (list columns as their JSON wrappers) and shows it on the cook screen.
 */
class SecondDetailCallback(private val presenter: CookPresenter, private val pageId: String) :
    Consumer<StdResponseBean<StdSecondDetailBean>> {

    override fun accept(resp: StdResponseBean<StdSecondDetailBean>) {
        presenter.rootView?.apply {
            hideLoading()
            if (resp.success) {
                val data = resp.data
                val gson = Gson()
                val db = StdSecondPageDB()
                db.productId = data.productId
                db.templateTypeId = data.templateTypeId
                db.secondImageId = pageId
                db.type = data.type ?: 0
                db.nvgName = data.nvgName ?: ""
                db.inner = data.inner
                db.modelType = data.modelType ?: 0
                db.actionBtnName = data.actionBtnName ?: ""
                db.hint = data.hint ?: ""
                db.hinting = data.hinting ?: ""
                db.potNumber = data.potNumber ?: 0
                db.potInfos = gson.toJson(StdPotInfoList(data.potInfos ?: listOf()))
                db.imageLeft = data.imageLeft ?: ""
                db.nameLeft = data.nameLeft ?: ""
                db.nameRight = data.nameRight ?: ""
                db.imageRight = data.imageRight ?: ""
                db.productImage = data.productImage ?: ""
                db.oneImageWorkingRight = data.oneImageWorkingRight ?: ""
                db.twoImageWorkingRight = data.twoImageWorkingRight ?: ""
                db.workModelBtnCfg = gson.toJson(data.workModeBtnCfg)
                db.customerConfig = gson.toJson(StdCustomerConfigList(data.customerConfig ?: listOf()))
                db.timeConfig = gson.toJson(data.timeConfig)
                db.oneCustomer = gson.toJson(StdCustomerList(data.oneCustomer ?: listOf()))
                db.twoCustomer = gson.toJson(StdCustomerList(data.twoCustomer ?: listOf()))
                if (presenter.mModel.query(pageId).isNullOrEmpty()) {
                    presenter.mModel.insertData(db)
                }
                showStdSecondDetail(data)
            } else {
                showError(resp.msg ?: "", resp.code ?: 0)
            }
        }
    }
}
