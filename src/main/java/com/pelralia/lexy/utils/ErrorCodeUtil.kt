/*
 * Gives two import names to app.common.ToastHelper, so either resolves to the same object.
 */
package com.pelralia.lexy.utils

/**
 * The error-code messages live in [app.common.ToastHelper]; both names the screens import stand
 * for it.
 */
typealias ErrorCodeUtil = app.common.ToastHelper

typealias ErrorCodeUtils = app.common.ToastHelper
