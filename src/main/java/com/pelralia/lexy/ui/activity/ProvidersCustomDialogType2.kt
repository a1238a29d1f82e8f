package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2

import o.d.a.b0

/**
 * Second CookerPresenter2 type subclass on the Providers side. The body is empty.
 */
class ProvidersCustomDialogType2 : b0<CookerPresenter2>() {

}
