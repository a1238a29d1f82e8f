/*
 * Converts a RangeRelationBean into a RangeBean under rangeName and appends it to
 * UserInfo.rangeList. Each relation item carries a JSON string in func, which the shared Gson
 * parses into depDef and radmDef range lists. These two lists are joined by index into
 * RangeValueBeans.
 */
package app.presenter

import com.pelralia.lexy.mvp.model.bean.RangeBean
import com.pelralia.lexy.mvp.model.bean.RangeRelationBean
import com.pelralia.lexy.mvp.model.bean.RangeRelationValueBean
import com.pelralia.lexy.mvp.model.bean.UserInfo
import com.google.gson.Gson
import io.reactivex.functions.Consumer

class RangeRelationConsumer<T>(private val gson: Gson, private val rangeName: String) : Consumer<T> {
    override fun accept(rangeRelationBean: T) {
        rangeRelationBean as RangeRelationBean
        val rangeListBeans = ArrayList<RangeBean.RangeListBean>()
        val rangeList = rangeRelationBean.data
        for (rangeListBean in rangeList) {
            val rangeRelationValueBean = gson.fromJson<RangeRelationValueBean>(rangeListBean.func, RangeRelationValueBean::class.java)
            val rangeValueBeans = ArrayList<RangeBean.RangeValueBean>()
            val size = rangeRelationValueBean.depDef.range.size
            // Entry m of depDef gives min and max, and entry m of radmDef gives the key. The count
            // follows depDef, so a shorter radmDef throws IndexOutOfBoundsException and extra
            // radmDef entries are ignored. Example: depDef [{0,10},{11,20}] with keys [a,b] gives
            // (a,0,10) and (b,11,20).
            for (m in 0 until size) {
                val valueBean = rangeRelationValueBean.depDef.range[m]
                val redValueBean = rangeRelationValueBean.radmDef.range[m]
                val rangeValueBean = RangeBean.RangeValueBean(redValueBean.key, valueBean.min, valueBean.max)
                rangeValueBeans.add(rangeValueBean)
            }
            val rangeListBean1 = RangeBean.RangeListBean(rangeListBean.radmArgId, rangeListBean.depdArgId, rangeValueBeans)
            rangeListBeans.add(rangeListBean1)
        }
        val rangeBean = RangeBean(rangeName, rangeListBeans)
        // Appends rather than replaces, so running this twice for the same name leaves two
        // entries.
        UserInfo.rangeList.add(rangeBean)
        UserInfo.rangeList
    }
}
