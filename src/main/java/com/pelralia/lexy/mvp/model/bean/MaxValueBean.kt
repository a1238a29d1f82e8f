/*
 * Mutable data holder pairing a String id with an Int maxTime.
 */
package com.pelralia.lexy.mvp.model.bean

data class MaxValueBean(var id: String,  var maxTime: Int)
