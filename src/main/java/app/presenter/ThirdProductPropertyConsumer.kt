/*
 * Builds a StdPropertyDB record from a fetched PropertyBean under product id 3, with fixed codec,
 * command-id and sub-property values. The record is pushed into the presenter's property model and
 * saved under the given key only when no existing record was supplied.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.PropertyBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import io.reactivex.functions.Consumer

class ThirdProductPropertyConsumer<T>(private val db:StdPropertyDB?,private val presenter: ContextPresenter<*>,private val key:String) : Consumer<PropertyBean> {

    override fun accept(t: PropertyBean) {
        val stdDb = StdPropertyDB().apply {
            productId = 3
            propertyId = t.data.id
            editable = t.data.editable
            propertyType = t.data.propertyType
            propertyName = t.data.propertyName
            cmdId = t.data.cmdId
            byteLen = t.data.byteLen
            identify = t.data.identify
            type = t.data.type
            // Missing bounds, unit and description become empty strings.
            bounds = t.data.bounds ?: ""
            multiple = t.data.multiple.toFloat()
            unit = t.data.unit ?: ""
            rw = t.data.rw
            description = t.data.description ?: ""
            step = t.data.step.toString()
            dataProcess = t.data.dataProcess
            charcodec = "1"
            cmdIdString = "11"
            subProperties = "2"
        }
        presenter.propertyModel.updatePropertyList(stdDb)
        // Saving is keyed by the constructor's key rather than by a product id.
        if (db==null){
            presenter.saveProperty(stdDb,key)
        }
    }
}
