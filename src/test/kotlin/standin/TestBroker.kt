/*
 * Starts a broker in one pass under the object's lock: a random password, a self-signed key pair,
 * its certificate imported into a trust store, the JVM trust store properties, and then a Moquette
 * server on a free loopback port with only a TLS listener. The resulting URI is also stored as
 * DeviceStandIn's default broker URI, so machines made later connect to it. stop() undoes these
 * steps in reverse order and leaves the object ready for another start().
 */
package standin

import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.security.SecureRandom
import java.util.Properties

/**
 * The MQTT broker for runs and tests: Moquette in this JVM, TLS only, on 127.0.0.1, accepting any
 * user name and password. Its key pair is made by `keytool` at start in a temporary directory (nothing
 * is committed), and the JVM trusts its certificate through the trust store system properties
 * (`javax.net.ssl.trustStore`, `…Password`, `…Type`), which start() sets: the app's
 * `SSLContext.init(null, null, null)` and the device stand-ins then verify the broker like any server.
 * The trust store holds only this certificate, so other TLS servers are not trusted while it is set.
 */
object TestBroker {

    private var server: Server? = null
    private var dir: File? = null

    /** `ssl://127.0.0.1:<port>` while running. */
    var uri: String? = null
        private set

    /** Starts the broker (once) and returns its URI. */
    @Synchronized
    fun start(): String {
        // Repeated calls return the running broker's URI without making new keys or properties.
        uri?.let { return it }
        val dir = Files.createTempDirectory("test-broker").toFile().also { this.dir = it }
        // 12 random bytes give a 24-character hex password, used for the key, both stores and the
        // broker's key manager.
        val password = ByteArray(12).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02x".format(it) }
        val keyStore = File(dir, "broker.p12")
        val certificate = File(dir, "broker.pem")
        val trustStore = File(dir, "trust.p12")
        keytool("-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
            "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
            "-storetype", "PKCS12", "-keystore", keyStore.path, "-storepass", password, "-keypass", password)
        keytool("-exportcert", "-rfc", "-alias", "broker", "-keystore", keyStore.path, "-storepass", password,
            "-file", certificate.path)
        // -noprompt keeps keytool from waiting on standard input to confirm trust.
        keytool("-importcert", "-noprompt", "-alias", "broker", "-file", certificate.path,
            "-storetype", "PKCS12", "-keystore", trustStore.path, "-storepass", password)
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStorePassword", password)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")

        // a port free now (the broker reports the configured port, so 0 cannot be used)
        val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        val config = Properties().apply {
            setProperty("host", "127.0.0.1")
            // Disabling the plain and WebSocket listeners leaves TLS as the only way in.
            setProperty("port", "disabled")
            setProperty("websocket_port", "disabled")
            setProperty("ssl_port", port.toString())
            setProperty("jks_path", keyStore.path)
            setProperty("key_store_type", "pkcs12")
            setProperty("key_store_password", password)
            setProperty("key_manager_password", password)
            setProperty("allow_anonymous", "true")
            setProperty("persistence_enabled", "false")
            setProperty("telemetry_enabled", "false")
            setProperty("netty.mqtt.message_size", "65536")
        }
        val server = Server().also { this.server = it }
        server.startServer(MemoryConfig(config))
        // uri is set only after startServer returns, so if startServer throws, the next start()
        // begins again with new files.
        return "ssl://127.0.0.1:$port".also {
            uri = it
            DeviceStandIn.defaultBrokerUri = it
        }
    }

    /** Stops the broker and the device stand-ins, and removes the key files and trust store properties. */
    @Synchronized
    fun stop() {
        // Machines are stopped first, while the broker they are connected to is still running.
        DeviceStandIn.stopAll()
        server?.stopServer()
        server = null
        uri = null
        DeviceStandIn.defaultBrokerUri = null
        System.clearProperty("javax.net.ssl.trustStore")
        System.clearProperty("javax.net.ssl.trustStorePassword")
        System.clearProperty("javax.net.ssl.trustStoreType")
        dir?.deleteRecursively()
        dir = null
    }

    private fun keytool(vararg args: String) {
        val tool = File(System.getProperty("java.home"), "bin/keytool").path
        // Merging standard error into the read stream drains all output, so keytool cannot block
        // on a full pipe; readText returns at end of stream, before waitFor.
        val process = ProcessBuilder(listOf(tool) + args).redirectErrorStream(true).start()
        val output = process.inputStream.bufferedReader().readText()
        check(process.waitFor() == 0) { "keytool ${args[0]} failed: $output" }
    }
}
