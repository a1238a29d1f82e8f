package app.presenter

/**
 * The MQTT device presenter base (publish/subscribe, topic callbacks, online and property
 * results) is ContextPresenter under this name.
 */
typealias MqttDevicePresenter<V> = ContextPresenter<V>
