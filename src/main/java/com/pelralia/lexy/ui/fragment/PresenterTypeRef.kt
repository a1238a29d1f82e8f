package com.pelralia.lexy.ui.fragment

import app.presenter.DevicePresenter
import o.d.a.b0

/**
 * Carries DevicePresenter as a generic type token through subclassing.
 */
class PresenterTypeRef : b0<DevicePresenter>()
