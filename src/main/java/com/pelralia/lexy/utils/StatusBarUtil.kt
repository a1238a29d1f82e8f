package com.pelralia.lexy.utils

/**
 * Status bar helpers live in [app.common.StatusBarUtils]; this is the name some screens import.
 */
typealias StatusBarUtil = app.common.StatusBarUtils
