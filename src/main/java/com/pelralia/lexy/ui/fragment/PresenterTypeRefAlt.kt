package com.pelralia.lexy.ui.fragment

import app.presenter.DevicePresenter
import o.d.a.b0

/**
 * Bound type token for the presenter.
 */
class PresenterTypeRefAlt : b0<DevicePresenter>()
