/*
 * Turns a fetched PropertyBean into a StdPropertyDB record by copying the response fields and
 * setting fixed values. The record then goes to the presenter's property model. It is also saved
 * through the presenter, but only when no existing db record was passed in.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.PropertyBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import io.reactivex.functions.Consumer

class ProductPropertyConsumer<T>(private val db: StdPropertyDB?, private val presenter: ContextPresenter<*>, key: String, private val productId: String) : Consumer<PropertyBean> {

    override fun accept(t: PropertyBean) {
        val stdDb = StdPropertyDB().apply {
            // productId must be a decimal integer string, or toInt throws NumberFormatException.
            productId = this@ProductPropertyConsumer.productId.toInt()
            propertyId = t.data.id
            editable = t.data.editable
            propertyType = t.data.propertyType
            propertyName = t.data.propertyName
            cmdId = t.data.cmdId
            byteLen = t.data.byteLen
            identify = t.data.identify
            type = t.data.type
            // Nullable text fields fall back to empty strings.
            bounds = t.data.bounds ?: ""
            multiple = t.data.multiple.toFloat()
            unit = t.data.unit ?: ""
            rw = t.data.rw
            description = t.data.description ?: ""
            step = t.data.step ?: ""
            dataProcess = t.data.dataProcess
            // These fields are fixed values and are not taken from the response; no sub-properties.
            charcodec = "1"
            cmdIdString = "1"
            subProperties=""
        }

        presenter.propertyModel.updatePropertyList(stdDb)
        if (db == null) {
            presenter.saveProperty(stdDb, productId = productId.toInt())
        }
    }
}
