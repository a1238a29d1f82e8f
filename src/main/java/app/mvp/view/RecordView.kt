/*
 * Page contract that receives RecordBean.DatasBean entries and a loading flag.
 */
package app.mvp.view

import app.mvp.base.PageView
import com.pelralia.lexy.mvp.model.bean.RecordBean

interface RecordView : PageView {
    fun setRecordLoading(isLoading : Boolean)

    fun showRecords(list : List<RecordBean.DatasBean>)
}
