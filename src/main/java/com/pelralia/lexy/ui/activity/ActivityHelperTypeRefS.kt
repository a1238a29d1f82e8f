/*
 * A second Kodein type token for the CookerPresenter2 type.
 */
package com.pelralia.lexy.ui.activity

import app.presenter.CookerPresenter2
import org.kodein.di.TypeReference

class ActivityHelperTypeRefS : TypeReference<CookerPresenter2>()
