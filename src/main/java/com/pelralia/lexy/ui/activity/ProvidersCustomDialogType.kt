package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2

import o.d.a.b0

/**
 * CookerPresenter2 type subclass used on the Providers side. The body is empty.
 */
class ProvidersCustomDialogType : b0<CookerPresenter2>() {

}
