/*
 * Another Kodein type token class that names the CookerPresenter2 type.
 */
package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2

import org.kodein.di.TypeReference

class ProvidersCustomDialogType2 : TypeReference<CookerPresenter2>() {

}
