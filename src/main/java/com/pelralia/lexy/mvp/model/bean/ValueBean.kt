/*
 * Pairs a minimum and a maximum, both stored as strings rather than numbers.
 */
package com.pelralia.lexy.mvp.model.bean

data class ValueBean(val min: String, val max: String)
