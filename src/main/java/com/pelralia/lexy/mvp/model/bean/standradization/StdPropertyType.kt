/*
 * Maps each property type to its integer code, from 1 to 6.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

enum class StdPropertyType(val value:Int) {
    INT(1),
    FLOAT(2),
    STRING(3),
    STRUCT(4),
    ENUM(5),
    BOOLEAN(6),
}
