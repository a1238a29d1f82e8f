/*
 * Pairs a help entry name with a drawable id and image name, defaulting to 0 and an empty name.
 */
package com.pelralia.lexy.mvp.model.bean

data class HelpBean(val name: String?, var drawableId: Int = 0, var imageName: String = "")
