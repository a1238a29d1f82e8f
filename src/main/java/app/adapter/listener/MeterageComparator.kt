/*
 * Both operands are cast to FoodsBean and their meterage parsed as floats, so "9" sorts before
 * "10"; a non-numeric meterage throws NumberFormatException and a null operand fails the cast.
 */
package app.adapter.listener

import com.pelralia.lexy.mvp.model.bean.SingleMenuDetailBean

/**
 * Orders foods by their numeric meterage; an empty meterage counts as 0.
 */
class MeterageComparator<T> : Comparator<T?> {
    override fun compare(a: T?, b: T?): Int {
        val meterage1 = (a as SingleMenuDetailBean.FoodsBean).meterage
        val num1 = if (meterage1 == null || meterage1.isEmpty()) 0F else meterage1.toString().toFloat()

        val meterage2 = (b as SingleMenuDetailBean.FoodsBean).meterage
        val num2 = if (meterage2 == null || meterage2.isEmpty()) 0F else meterage2.toString().toFloat()

        return compareValues(num1, num2)
    }
}
