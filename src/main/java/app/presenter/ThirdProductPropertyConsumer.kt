package app.presenter

import com.pelralia.lexy.mvp.model.bean.PropertyBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdPropertyDB
import io.reactivex.functions.Consumer

class ThirdProductPropertyConsumer<T>(private val db:StdPropertyDB?,private val presenter: ContextPresenter<*>,private val key:String) : Consumer<PropertyBean> {

    override fun accept(t: PropertyBean) {
        val stdDb = StdPropertyDB().apply {
            // The product id is fixed at 3 whatever the response holds.
            setProductId(3)
            setPropertyId(t.data.id)
            setEditable(t.data.editable)
            setPropertyType(t.data.propertyType)
            setPropertyName(t.data.propertyName)
            setCmdId(t.data.cmdId)
            setByteLen(t.data.byteLen)
            setIdentify(t.data.identify)
            setType(t.data.type)
            setBounds(t.data.bounds ?: "")
            setMultiple(t.data.multiple)
            setUnit(t.data.unit ?: "")
            setRw(t.data.rw)
            setDescription(t.data.description ?: "")
            // toString turns a null step into the text "null", whereas the other nullable fields
            // become "".
            setStep(t.data.step.toString())
            setDataProcess(t.data.dataProcess)
            setCharcodec("1")
            setCmdIdString("11")
            setSubProperties("2")
        }
        // The list is always updated; saving by key happens only when no existing row was
        // supplied.
        presenter.model.updatePropertyList(stdDb)
        if (db==null){
            presenter.saveProperty(stdDb,key)
        }
    }
}
