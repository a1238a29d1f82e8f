/*
 * Kodein type token class that names the CookerPresenter2 type for bindings.
 */
package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2

import org.kodein.di.TypeReference

class ProvidersCustomDialogType : TypeReference<CookerPresenter2>() {

}
