/*
 * Success callback for a template detail request. It writes the returned button list as JSON into
 * the product's stored StdTemplateTypeDB row, creating the row when none is found. It then asks
 * the presenter to load properties for each button whose btnType is 4 and type is 1. A failed
 * response shows its code, or 0 when the code is null. Unlike the other consumers here, it never
 * hides the loading indicator.
 */
package app.cook.presenter

import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.pelralia.lexy.mvp.model.bean.standradization.StdMoreBtnList
import com.pelralia.lexy.mvp.model.bean.standradization.StdMoreDetailBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdResponseBean
import com.pelralia.lexy.mvp.model.bean.standradization.StdTemplateTypeDB
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class TemplateSaveConsumer<T>(private val presenter: DeviceDetailPresenter, private val productId: Int):Consumer<T> {

    override fun accept(obj: T) {
        obj as StdResponseBean<StdMoreDetailBean>
        presenter.rootView?.let {
            if(obj.success){
                val dbList = presenter.mModel.query(productId)
                var db:StdTemplateTypeDB?=null
                if(dbList!=null){
                    // Only the first row returned by the query is reused and updated.
                    db=dbList[0]
                }
                if(db==null){
                    db=StdTemplateTypeDB()
                    db.productId=productId
                    db.btnList=Gson().toJson(StdMoreBtnList(obj.data.btnList))
                }else{
                    db.btnList=Gson().toJson(StdMoreBtnList(obj.data.btnList))
                }
                // insertData receives either the newly built row or the updated existing one.
                presenter.mModel.insertData(db)

                if(obj.data.btnList!=null&&obj.data.btnList.isNotEmpty()){
                    val size=obj.data.btnList.size
                    for(i in 0 until size){
                        val item=obj.data.btnList[i]
                        if(item.btnType!=null&&item.btnType==4){
                            if(item.type!=null&&item.type==1) {
                                // This is called once per matching button, so two matching buttons
                                // give two calls. The first argument comes from the current device
                                // and the second from the constructor.
                                presenter.loadPropertyIfMissing(UserInfo.device.productId.toInt(), productId)
                            }
                        }
                    }
                }

            }else{
                it.showError("", obj.code?:0)
            }
        }
    }
}
