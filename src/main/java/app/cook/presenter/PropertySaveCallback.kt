/*
 * Rx success consumer for a single property request. It shows the property in the given item and
 * value views, then caches it as a StdPropertyDB row through the presenter's model. It uses the
 * same field mapping as CookPresenter.loadProperties, and a failed response shows the server
 * message instead.
 */
package app.cook.presenter

import android.view.View
import android.widget.TextView
import app.view.standard.StdMainView
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyList
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class PropertySaveCallback<T>(private val presenter: CookPresenter, private val itemView: View, private val valueView: TextView,
                           private val propertyId: Int): Consumer<T> {
    override fun accept(t: T) {
        // The cast is unchecked because of erasure. A value that is not a StdResponseBean throws
        // ClassCastException here.
        val it0 = t as StdResponseBean<StdProperty>
        // With no view attached, nothing is shown and nothing is cached.
        val it = presenter.rootView as StdMainView?
        it?.let {
            it.hideLoading()
            if (it0.success) {
                it.showStdPropertyView(it0.data, itemView, valueView)
                //显示后把属性保存到本地
                val db = StdPropertyDB()
                // The product id comes from the current device in UserInfo, not from the response.
                db.productId = UserInfo.device.productId.toInt()
                db.propertyId = propertyId
                db.editable = it0.data.editable
                db.propertyType = it0.data.propertyType
                db.propertyName = it0.data.propertyName
                db.cmdId = it0.data.cmdId
                db.byteLen = it0.data.byteLen
                db.identify = it0.data.identify
                db.type = it0.data.type
                // Each nullable field gets a default ("", 0f or 0), so the stored row holds no
                // nulls.
                db.bounds = it0.data.bounds ?: ""
                db.multiple = it0.data.multiple ?: 0f
                db.unit = it0.data.unit ?: ""
                db.rw = it0.data.rw ?: 0
                db.description = it0.data.description ?: ""
                db.step = it0.data.step ?: ""
                db.dataProcess = it0.data.dataProcess ?: 0
                db.charcodec = it0.data.charcodec ?: ""
                db.cmdIdString = it0.data.cmdIdString ?: ""
                // An absent sub-property list is stored as the JSON of an empty StdPropertyList.
                db.subProperties = Gson().toJson(StdPropertyList(it0.data.subProperties ?: mutableListOf()))

                presenter.mModel.insertProperty(db)
            } else {
                // A null msg becomes "" and a null code becomes 0.
                it.showError(it0.msg ?: "", it0.code ?: 0)
            }
        }
    }
}
