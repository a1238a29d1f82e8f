/*
 * Orders SingleMenuTypeBean.DataBean items by ascending orderNumber; any other element type throws
 * ClassCastException at the cast.
 */
package app.sorting

import com.pelralia.lexy.mvp.model.bean.SingleMenuTypeBean

class OrderNumberComparator<T> : Comparator<T>{

    override fun compare(o1: T, o2: T): Int {
        val item1 = o1 as SingleMenuTypeBean.DataBean
        val item2 = o2 as SingleMenuTypeBean.DataBean
        return compareValues(item1.orderNumber, item2.orderNumber)
    }

}
