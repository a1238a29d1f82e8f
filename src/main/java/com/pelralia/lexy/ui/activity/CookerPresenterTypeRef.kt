package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2
import o.d.a.b0

/**
 * Type token for CookerPresenter2, keeping the generic type for binding lookups.
 */
class CookerPresenterTypeRef : b0<CookerPresenter2>()
