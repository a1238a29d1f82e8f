/*
 * Result holder carrying a success flag, a file name and an integer code.
 */
package com.pelralia.lexy.mvp.model.bean

data class FileBean(val success: Boolean, val fileName: String, val code: Int)
