/*
 * Pairs a nullable mutable list of Int drawable values with a description string.
 */
package com.pelralia.lexy.mvp.model.bean

data class DescribeBean(var drawable: MutableList<Int>?, var describe: String)
