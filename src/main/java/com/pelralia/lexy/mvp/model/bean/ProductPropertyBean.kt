/*
 * Holds one product property record as an immutable data class; Kotlin generates equals, hashCode,
 * toString, copy and componentN functions from all fifteen constructor values.
 */
package com.pelralia.lexy.mvp.model.bean

/**
 * Every field is a non-null val, so an instance needs all fifteen values when it is built, and
 * copy is the only way to get a changed one.
 */
data class ProductPropertyBean(val productId: Int,
                               val editable: Int,
                               val dataProcess: Int,
                               val propertyType: Int,
                               val propertyName: String,
                               val cmdId: Int,
                               val byteLen: Int,
                               val identify: String,
                               val type: Int,
                               val bounds: String,
                               val multiple: Int,
                               val unit: String,
                               val rw: String,
                               val description: String,
                               val step: Int)
