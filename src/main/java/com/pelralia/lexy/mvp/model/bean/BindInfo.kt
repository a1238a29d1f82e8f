package com.pelralia.lexy.mvp.model.bean

/**
 * All fields have defaults, so BindInfo() yields a bound entry with empty names and type -1.
 */
class BindInfo(
    var isBind: Boolean = true,
    var name: String = "",
    var type: Int = -1,
    var nickName: String = ""
) {
    /** The same flag under the name the login presenters use. */
    var bind: Boolean
        @JvmName("getBindFlag") get() = isBind
        @JvmName("setBindFlag") set(value) { isBind = value }
}
