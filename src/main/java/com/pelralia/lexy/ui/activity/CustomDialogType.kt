package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2

import o.d.a.b0

/**
 * Empty subclass with CookerPresenter2 as the type argument. Only the type argument matters.
 */
class CustomDialogType : b0<CookerPresenter2>(){

}
