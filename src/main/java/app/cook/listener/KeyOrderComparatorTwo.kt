/*
 * Puts map entries in numeric key order by parsing String keys to Int, so "3" sorts before "12";
 * non-numeric keys throw.
 */
package app.cook.listener

class KeyOrderComparatorTwo<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            ((o1 as Map.Entry<*, *>).key as String).toInt(),
            ((o2 as Map.Entry<*, *>).key as String).toInt()
        )
    }
}
