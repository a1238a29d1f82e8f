/*
 * Holds a single version string that may be null, so callers must handle null.
 */
package com.pelralia.lexy.mvp.model.bean

data class VersionBean(val version: String?)
