/*
 * Captures DevicePresenter as a Kodein TypeReference type token.
 */
package com.pelralia.lexy.ui.fragment

import app.presenter.DevicePresenter
import org.kodein.di.TypeReference

class PresenterTypeRef : TypeReference<DevicePresenter>()
