/*
 * Kodein type token that keeps CookerPresenter2's type at runtime for bindings.
 */
package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2

import org.kodein.di.TypeReference

class CustomDialogType : TypeReference<CookerPresenter2>(){

}
