/*
 * Kodein type token capturing CustomCookPresenter, the same type as CustomDialogType.
 */
package com.pelralia.lexy.ui.activity.single

import app.device.presenter.CustomCookPresenter
import org.kodein.di.TypeReference

class XCustomDialogType : TypeReference<CustomCookPresenter>()
