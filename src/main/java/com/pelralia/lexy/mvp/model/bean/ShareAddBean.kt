/*
 * Holds a list of success names as one data value.
 */
package com.pelralia.lexy.mvp.model.bean

data class ShareAddBean(val successNames: List<String>)
