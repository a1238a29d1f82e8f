/*
 * Success callback for a property request. It hides loading and shows the returned property at the
 * given anchor view and row. It then copies the property into a StdPropertyDB record that is
 * stored through the presenter's model. Null optional fields become empty strings or zero before
 * storage, and sub-properties are saved as JSON. A failed response shows its message and code
 * instead.
 */
package app.cook.presenter

import android.view.View
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdProperty
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyList
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class PropertySaveConsumer<T>(private val presenter: MenuPresenter,private val anchorView:View,private val row:Int,private val propertyId:Int) : Consumer<T> {

    override fun accept(obj: T) {
        obj as StdResponseBean<StdProperty>
        presenter.rootView?.let {
            it.hideLoading()
            if (obj.success) {
                it.showFuncPropertyAt(obj.data,anchorView,row)

                val db=StdPropertyDB()
                // The product id comes from the current device in UserInfo, not from the response,
                // converted with toInt().
                db.productId=UserInfo.device.productId.toInt()
                db.propertyId=propertyId
                db.editable=obj.data.editable
                db.propertyType=obj.data.propertyType
                db.propertyName=obj.data.propertyName
                db.cmdId=obj.data.cmdId
                db.byteLen=obj.data.byteLen
                db.identify=obj.data.identify
                db.type=obj.data.type
                db.bounds=obj.data.bounds?:""
                db.multiple=obj.data.multiple?:0f
                db.unit=obj.data.unit?:""
                db.rw=obj.data.rw?:0
                db.description=obj.data.description?:""
                db.step=obj.data.step?:""
                db.dataProcess=obj.data.dataProcess?:0
                db.charcodec=obj.data.charcodec?:""
                db.cmdIdString=obj.data.cmdIdString?:""
                val gson= Gson()
                // A null sub-property list becomes an empty one, so the stored field always holds
                // a serialised StdPropertyList rather than null.
                db.subProperties=gson.toJson(StdPropertyList(obj.data.subProperties?:mutableListOf()))

                // The property is shown on screen before this insert runs, so the display happens
                // even if storing it fails.
                presenter.getModel().insertProperty(db)
            } else {
                it.showError( obj.msg?:"",obj.code?:0)
            }
        }
    }
}
