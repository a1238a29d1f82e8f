package app.presenter

/**
 * The device list presenter (NewDeviceFragment, its consumers) is AdPresenter under this name.
 */
typealias DevicePresenter = AdPresenter
