package com.pelralia.lexy.ui.fragment

import app.presenter.DevicePresenter
import o.d.a.b0

/**
 * Key token for the presenter binding.
 */
class PresenterLookupRef : b0<DevicePresenter>()
