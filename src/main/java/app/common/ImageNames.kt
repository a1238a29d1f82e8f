package app.common

/**
 * Whether a device carries an image file name that DeviceHelper can load.
 */
fun checkImageName(name: String?): Boolean = !name.isNullOrBlank()
