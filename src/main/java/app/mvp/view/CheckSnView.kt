/*
 * Control-view contract that receives a CheckSnBean, either alone or paired with a message, plus a
 * DataListBean.
 */
package app.mvp.view

import com.pelralia.lexy.mvp.model.bean.CheckSnBean
import com.pelralia.lexy.mvp.model.bean.DataListBean

interface CheckSnView : ControlView {
    fun showCheckSn(bean : CheckSnBean)

    fun showCheckSnMessage(bean : CheckSnBean, msg : String)

    fun showDataList(list : DataListBean)
}
