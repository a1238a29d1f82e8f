/*
 * Holds one menu category record as plain mutable fields, with equality, copy and toString
 * generated by the data class from all eleven constructor properties.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * Both timestamps are stored as raw strings and are never parsed here.
 */
data class StdOtherMenuCategoryBean(var menuTemplateId: Int,
                                    var name: String,
                                    var activeIconFilename: String,
                                    var unactiveIconFilename: String,
                                    var colorConfig: Int,
                                    var iconConfig: Int,
                                    var buildIn: Int,
                                    var innerType: Int,
                                    var createTime: String,
                                    var updateTime: String,
                                    var id: Int)
