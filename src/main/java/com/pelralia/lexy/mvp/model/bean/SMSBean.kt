/*
 * Holds a success flag and an integer code as one comparable data value.
 */
package com.pelralia.lexy.mvp.model.bean

data class SMSBean(val success: Boolean, val code: Int)
