package com.pelralia.lexy.ui.activity

/**
 * The running custom-cooking screen that a device start result ("content": DeviceStartResultBean)
 * opens; CustomCookActivity is that screen, so both names lead to it.
 */
typealias BaseCustomActivity = CustomCookActivity
