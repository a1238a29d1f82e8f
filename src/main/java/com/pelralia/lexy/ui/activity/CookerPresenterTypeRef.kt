/*
 * Another Kodein type token that keeps the CookerPresenter2 type at runtime.
 */
package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2
import org.kodein.di.TypeReference

class CookerPresenterTypeRef : TypeReference<CookerPresenter2>()
