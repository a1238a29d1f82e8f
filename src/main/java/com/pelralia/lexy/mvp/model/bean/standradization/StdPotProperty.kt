package com.pelralia.lexy.mvp.model.bean.standradization

/**
 * The pot property of a standardized device, parsed from the property's bounds JSON: items maps
 * each pot key (e.g. "left", "right") to its value; callers read the keys.
 */
data class StdPotProperty(val items: Map<String, Any?>)
