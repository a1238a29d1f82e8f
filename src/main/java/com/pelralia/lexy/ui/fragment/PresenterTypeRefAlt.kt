/*
 * Type token for DevicePresenter, given as the presenter singleton's created type.
 */
package com.pelralia.lexy.ui.fragment

import app.presenter.DevicePresenter
import org.kodein.di.TypeReference

class PresenterTypeRefAlt : TypeReference<DevicePresenter>()
