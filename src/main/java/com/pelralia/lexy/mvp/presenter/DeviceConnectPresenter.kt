package com.pelralia.lexy.mvp.presenter

import app.presenter.AddDevicePresenter

/**
 * The Wi-Fi provisioning presenter (DeviceConnectActivity, DeviceConnectBluActivity) is
 * AddDevicePresenter under this name.
 */
typealias DeviceConnectPresenter = AddDevicePresenter
