/*
 * Type token for DevicePresenter, keying the untagged presenter binding.
 */
package com.pelralia.lexy.ui.fragment

import app.presenter.DevicePresenter
import org.kodein.di.TypeReference

class PresenterLookupRef : TypeReference<DevicePresenter>()
