/*
 * Pairs each of six data kinds with a fixed integer code.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

enum class StdDataType(val value: Int) {
    /**
     * Codes run one to six in declaration order, so each value equals its ordinal plus one.
     */
    Integer(1),
    Float(2),
    String(3),
    Struct(4),
    Enum(5),
    Boolean(6)
}
