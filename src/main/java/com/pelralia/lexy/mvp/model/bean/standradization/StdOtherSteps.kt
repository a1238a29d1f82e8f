/*
 * Holds one numbered step whose description, audio and image are plain strings.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

data class StdOtherSteps(var stepsStep: Int,
                         var stepDescribe: String,
                         var stepAudio: String,
                         var stepImage: String)
