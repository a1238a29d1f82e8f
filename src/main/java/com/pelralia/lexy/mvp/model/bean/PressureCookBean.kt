/*
 * A Serializable record of name, detailId, time and picInfo; the mutable isInner defaults to 1.
 */
package com.pelralia.lexy.mvp.model.bean

import java.io.Serializable

data class PressureCookBean(val name : String,val detailId : String,val time : Int,val picInfo :String,var isInner : Int = 1) :Serializable
