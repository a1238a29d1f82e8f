/*
 * Describes one sub-property as mutable fields, and StdOtherPropertyList carries a list of these.
 */
package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * bounds and propertyStep are kept as strings, while multiple is a Float; nothing here converts
 * between them.
 */
data class StdOtherSubProperty(var cmdId: Int,
                               var propertyName: String,
                               var identify: String,
                               var propertyType: Int,
                               var bounds: String,
                               var propertyUnit: String,
                               var propertyStep: String,
                               var multiple: Float,
                               var value: Int,
                               var valueName: String)
