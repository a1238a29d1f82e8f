/*
 * Groups integer fields with an isTime flag that defaults to false; only btnString is read-only.
 */
package com.pelralia.lexy.mvp.model.bean

data class PressureInfoBean(var id:Int, var name:Int, var infoPic:Int, var stepInfo:Int, var attentionInfo:Int, var btnPic:Int,
                            val btnString:Int,
                            var isTime:Boolean = false )
