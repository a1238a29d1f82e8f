/*
 * Access codes matching the rw column: 1 read-only, 3 read-write.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

enum class StdRw(val value: Int) {
    R(1), WR(3),
}
