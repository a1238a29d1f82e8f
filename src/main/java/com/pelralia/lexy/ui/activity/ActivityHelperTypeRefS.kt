package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2
import o.d.a.b0

/**
 * Type token for CookerPresenter2; duplicate token for a separate binding.
 */
class ActivityHelperTypeRefS : b0<CookerPresenter2>()
