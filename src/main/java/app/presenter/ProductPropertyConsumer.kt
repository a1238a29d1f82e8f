package app.presenter

import com.pelralia.lexy.mvp.model.bean.PropertyBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import io.reactivex.functions.Consumer

class ProductPropertyConsumer<T>(private val db: StdPropertyDB?, private val presenter: ContextPresenter<*>, key: String, private val productId: String) : Consumer<PropertyBean> {

    /**
     * Builds a fresh row from the response; the db argument is only checked for null.
     */
    override fun accept(t: PropertyBean) {
        val stdDb = StdPropertyDB().apply {
            // productId must be a numeric string, or toInt throws NumberFormatException.
            setProductId(productId.toInt())
            setPropertyId(t.data.id)
            setEditable(t.data.editable)
            setPropertyType(t.data.propertyType)
            setPropertyName(t.data.propertyName)
            setCmdId(t.data.cmdId)
            setByteLen(t.data.byteLen)
            setIdentify(t.data.identify)
            setType(t.data.type)
            // Nullable text fields are stored as empty strings instead of null.
            setBounds(t.data.bounds ?: "")
            setMultiple(t.data.multiple)
            setUnit(t.data.unit ?: "")
            setRw(t.data.rw)
            setDescription(t.data.description ?: "")
            setStep(t.data.step ?: "")
            setDataProcess(t.data.dataProcess)
            // These three fields are fixed values and are not taken from the response.
            charcodec = "1"
            cmdIdString = "1"
            subProperties="111"
        }

        // The model list is always updated; the row is saved only when no existing one was passed
        // in.
        presenter.model.updatePropertyList(stdDb)
        if (db == null) {
            presenter.saveProperty(stdDb, productId = productId.toInt())
        }
    }
}
