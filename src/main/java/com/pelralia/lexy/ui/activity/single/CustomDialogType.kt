package com.pelralia.lexy.ui.activity.single

import app.device.presenter.CustomCookPresenter
import o.d.a.b0

/**
 * Subclass of b0 fixed to CustomCookPresenter. It adds no members.
 */
class CustomDialogType : b0<CustomCookPresenter>()
