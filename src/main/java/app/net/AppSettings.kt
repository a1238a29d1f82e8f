package app.net

/**
 * The one place for every address the app dials. Each value is read from a Java system property,
 * with a default that points at this machine.
 */
object AppSettings {

    /** Root of the app backend; the ApiService paths are relative to it. */
    val baseUrl: String
        get() = System.getProperty("lexy.baseUrl", "http://127.0.0.1:18080/")

    /** MQTT broker the app and the devices talk through. */
    val brokerUri: String
        get() = System.getProperty("lexy.brokerUri", "ssl://127.0.0.1:18883")

    /** Host that serves images and other files. */
    val fileHost: String
        get() = System.getProperty("lexy.fileHost", "http://127.0.0.1:18080/")
}
