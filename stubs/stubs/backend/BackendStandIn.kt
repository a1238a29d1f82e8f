/*
 * Stands in for the app's backend (the HTTP/JSON service behind ApiService) in tests and local runs.
 * It keeps accounts, captchas, devices and catalogue state in memory and commands no machines:
 * nothing here talks to a cooking device or to MQTT. It speaks JSON over HTTP only and uses no app class.
 * Replies use the app's envelope: {"success":true|false,"code":N,...} plus the fields each bean reads
 * ("data", mirrored as "datas"). Code 102 = unknown token (session over).
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.Executors
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class BackendStandIn {

    class User(val id: Int, var phone: String?, var password: String?, var nickName: String?, var imageName: String?,
               val alias: String, val third: MutableMap<Int, String> = HashMap())

    private class Captcha(val key: String, val offset: Double, val issued: Long)

    class Req(val method: String, val path: String, val query: Map<String, String>, val token: String?,
              val body: ByteArray, val parts: List<Part>) {
        operator fun get(name: String): String? = query[name]
        fun need(name: String): String = query[name] ?: throw Fail(1)
        fun json(): JsonObject = JsonParser().parse(String(body, Charsets.UTF_8)).asJsonObject
    }

    class Part(val name: String, val fileName: String?, val contentType: String?, val data: ByteArray)

    class Fail(val code: Int) : RuntimeException("code $code")

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val lock = Any()
    private var server: HttpServer? = null
    var port = 0
        private set

    // accounts
    private val users = ArrayList<User>()
    private val tokens = HashMap<String, User>()
    private val smsCodes = HashMap<String, Pair<String, Long>>()
    private val verifiedPhones = HashMap<String, Long>()
    private val captchas = HashMap<String, Captcha>()
    private val captchaPasses = HashSet<String>()
    private var nextUserId = 1

    // uploads and feedback
    private val files = HashMap<String, ByteArray>()
    val feedbacks = ArrayList<Map<String, String>>()

    private val routes = HashMap<String, (Req) -> JsonElement>()
    private val userRoutes = HashMap<String, (Req, User) -> JsonElement>()

    /** The seed catalogue (products, templates, recipes, advertisement, app version); see seed.json. */
    val seed: JsonObject = loadSeed()

    private val catalogue: Catalogue

    init {
        accountRoutes()
        catalogue = Catalogue(this)
        catalogue.routes(::pub, ::auth)
    }

    // ---------------------------------------------------------------- lifecycle

    /** Binds 127.0.0.1:[port] (0 = any free port) and returns the bound port. */
    fun start(port: Int = 0): Int {
        // Only the loopback address is bound, so the server answers only on this machine.
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        s.createContext("/") { ex -> serve(ex) }
        s.executor = Executors.newFixedThreadPool(4)
        s.start()
        server = s
        this.port = s.address.port
        System.out.println("[backend] stand-in listening on " + baseUrl())
        return this.port
    }

    fun stop() {
        server?.let { s ->
            s.stop(0)
            (s.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        }
        server = null
    }

    fun baseUrl(): String = "http://127.0.0.1:$port/"

    // ---------------------------------------------------------------- test access

    /** The last SMS code sent to [phone] (also printed on System.out), or null. */
    fun lastSmsCode(phone: String): String? = synchronized(lock) { smsCodes[phone]?.first }

    /** The secret x offset of the slider captcha issued with [token] (image pixels of a 310 px wide image). */
    fun captchaOffset(token: String): Double? = synchronized(lock) { captchas[token]?.offset }

    /** The secret key of the captcha issued with [token]. */
    fun captchaKey(token: String): String? = synchronized(lock) { captchas[token]?.key }

    /** The token of the last session opened for [phone], or null. */
    fun tokenOf(phone: String): String? = synchronized(lock) { tokens.entries.lastOrNull { it.value.phone == phone }?.key }

    fun user(phone: String): User? = synchronized(lock) { users.firstOrNull { it.phone == phone } }

    fun isTokenValid(token: String): Boolean = synchronized(lock) { tokens.containsKey(token) }

    /** An account for [phone] whose password is [password] as the app sends it (its MD5 hex). */
    fun addUser(phone: String, password: String): User = synchronized(lock) { newUser(phone, password.lowercase(), null) }

    /** Drops every session, so the next call with an old token answers code 102. */
    fun expireTokens() = synchronized(lock) { tokens.clear() }

    fun fileBytes(fileName: String): ByteArray? = synchronized(lock) { files[fileName] }

    /** Records a finished cook of [menuId] on the user's device [deviceId] (the cloud learns this from the device). */
    fun addCookingRecord(phone: String, deviceId: String, menuId: String): String =
        synchronized(lock) { catalogue.addRecord(user(phone) ?: throw Fail(101), deviceId, menuId) }

    /** The keys of the favourites kept (`userId|kind|device|menuId`). */
    fun favourites(): Set<String> = synchronized(lock) { catalogue.favouriteKeys() }

    /** The machine [mac] reports that it has cooked the recipe [menuId] to its end: its owners' histories record it. */
    fun machineCooked(mac: String, menuId: String) = synchronized(lock) { catalogue.addRecords(mac, menuId) }

    internal fun userById(id: Int): User? = users.firstOrNull { it.id == id }
    internal fun putFile(name: String, bytes: ByteArray) { files[name] = bytes }
    internal fun deleteFile(name: String) { files.remove(name) }

    // ---------------------------------------------------------------- HTTP

    private fun serve(ex: HttpExchange) {
        try {
            val rawPath = ex.requestURI.rawPath ?: "/"
            val query = HashMap<String, String>()
            ex.requestURI.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                val i = it.indexOf('=')
                val k = dec(if (i < 0) it else it.substring(0, i))
                query[k] = if (i < 0) "" else dec(it.substring(i + 1))
            }
            val body = ex.requestBody.readBytes()
            val ctype = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val parts = if (ctype.startsWith("multipart/")) multipart(ctype, body) else emptyList()
            // url-encoded forms count as query parameters
            if (ctype.startsWith("application/x-www-form-urlencoded")) String(body, Charsets.UTF_8).split('&')
                .filter { it.contains('=') }.forEach { query[dec(it.substringBefore('='))] = dec(it.substringAfter('=')) }
            val path = normalize(dec(rawPath))
            val req = Req(ex.requestMethod.uppercase(), path, query, ex.requestHeaders.getFirst("token"), body, parts)
            // images and files: DeviceHelper asks for them under the file host without "lexy/"
            if (req.method == "GET" && (path.startsWith("files/") || path.removePrefix("lexy/") in listOf("api2/common/file", "api/common/getMenuImage", "api2/common/image"))) {
                return servePage(ex, req)
            }
            // the file host (AppSettings.fileHost, this server's root) serves pictures such as the splash ad
            if (req.method == "GET" && path == "api2/common/image") return servePage(ex, req)
            // Every JSON route runs under the one lock, so the four pool threads handle these
            // requests one at a time; only the page and file branch above answers outside it.
            val out = synchronized(lock) { dispatch(req) }
            send(ex, 200, "application/json;charset=UTF-8", gson.toJson(out).toByteArray(Charsets.UTF_8))
        } catch (t: Throwable) {
            t.printStackTrace()
            send(ex, 500, "text/plain", (t.toString()).toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    /**
     * Each '+' is escaped to %2B before decoding, so "a+b" stays "a+b" instead of becoming "a b"
     * as URLDecoder alone would make it.
     */
    private fun dec(s: String) = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

    /** Paths are matched from "lexy/" on, so a base URL with or without a leading folder both work. */
    private fun normalize(p: String): String {
        val i = p.indexOf("lexy/")
        val s = (if (i >= 0) p.substring(i) else p.trimStart('/')).trimEnd('/')
        return s
    }

    private fun dispatch(req: Req): JsonElement {
        val key = req.method + " " + req.path
        val parent = req.method + " " + req.path.substringBeforeLast('/') + "/*"
        val pathId = req.path.substringAfterLast('/')
        return try {
            routes[key]?.let { return it(req) }
            val ur = userRoutes[key] ?: userRoutes[parent]
            if (ur != null) {
                val user = req.token?.let { tokens[it] } ?: throw Fail(102)
                val r = if (userRoutes[key] != null) req else Req(req.method, req.path, req.query + ("id" to pathId), req.token, req.body, req.parts)
                return ur(r, user)
            }
            routes[parent]?.let { return it(Req(req.method, req.path, req.query + ("id" to pathId), req.token, req.body, req.parts)) }
            System.out.println("[backend] no route for $key")
            // An unknown route still answers HTTP 200, with the fail envelope carrying code 404
            // rather than an HTTP 404 status.
            fail(404)
        } catch (f: Fail) {
            fail(f.code)
        }
    }

    private fun pub(method: String, path: String, h: (Req) -> JsonElement) { routes["$method $path"] = h }
    private fun auth(method: String, path: String, h: (Req, User) -> JsonElement) { userRoutes["$method $path"] = h }

    // ---------------------------------------------------------------- envelope

    private fun tree(v: Any?): JsonElement = if (v is JsonElement) v else if (v == null) JsonNull.INSTANCE else gson.toJsonTree(v)

    /** {"success":true,"code":0, fields...}; a "data" field is mirrored as "datas". */
    fun ok(vararg fields: Pair<String, Any?>): JsonObject {
        val o = JsonObject()
        o.addProperty("success", true)
        o.addProperty("code", 0)
        o.addProperty("msg", "ok")
        for ((k, v) in fields) o.add(k, tree(v))
        if (o.has("data") && !o.has("datas")) o.add("datas", o.get("data"))
        return o
    }

    fun fail(code: Int): JsonObject {
        val o = JsonObject()
        o.addProperty("success", false)
        o.addProperty("code", code)
        o.addProperty("msg", "error $code")
        o.add("data", JsonNull.INSTANCE)
        return o
    }

    private fun obj(vararg fields: Pair<String, Any?>): JsonObject {
        val o = JsonObject()
        for ((k, v) in fields) o.add(k, tree(v))
        return o
    }

    // ---------------------------------------------------------------- accounts

    private fun newToken(u: User): String {
        val t = UUID.randomUUID().toString().replace("-", "")
        // Sessions have no time limit: a token lasts until expireTokens, dropTokens (password
        // reset, account merge, cancellation) or a restart, because tokens are held only in this
        // in-memory map.
        tokens[t] = u
        return t
    }

    private fun dropTokens(u: User) { tokens.values.removeAll { it === u } }

    private fun loginReply(u: User): JsonObject = ok(
        "token" to newToken(u), "imageName" to u.imageName, "nickName" to u.nickName, "alias" to u.alias,
        "userName" to u.phone, "password" to u.password)

    private fun byPhone(phone: String?) = users.firstOrNull { phone != null && it.phone == phone }

    private fun byThird(type: Int, account: String) = users.firstOrNull { it.third[type] == account }

    private fun newUser(phone: String?, password: String?, nickName: String?): User {
        val id = nextUserId++
        val u = User(id, phone, password, nickName, null, "alias_" + id + "_" + Integer.toHexString(random.nextInt()))
        users.add(u)
        return u
    }

    private fun sendSms(phone: String) {
        // The code is only stored and printed on System.out, and no message leaves this process,
        // so tests read it back with lastSmsCode; a new code replaces the old one and clears any
        // earlier checkCode pass for that phone.
        val code = String.format("%06d", random.nextInt(1000000))
        smsCodes[phone] = code to System.currentTimeMillis()
        verifiedPhones.remove(phone)
        System.out.println("[backend] SMS code for $phone: $code")
    }

    /** 116 = code timed out (or none sent), 117 = wrong code. */
    private fun checkSms(phone: String, code: String) {
        val sent = smsCodes[phone] ?: throw Fail(116)
        if (System.currentTimeMillis() - sent.second > SMS_TTL) throw Fail(116)
        if (sent.first != code.trim()) throw Fail(117)
    }

    /** The final step of a code flow: the code passed now, or a phone verified by checkCode a moment ago. */
    private fun consumeSms(phone: String, code: String?) {
        if (code.isNullOrEmpty()) {
            val at = verifiedPhones[phone] ?: throw Fail(117)
            if (System.currentTimeMillis() - at > SMS_TTL) throw Fail(116)
        } else checkSms(phone, code)
        smsCodes.remove(phone)
        verifiedPhones.remove(phone)
    }

    /** The captchaVerification string the slider dialog hands on: usable once. */
    private fun passCaptcha(verification: String?) {
        // Spaces become '+' again, since the Base64 verification string can hold '+'; each string
        // is removed from captchaPasses on use, so a second call with it fails with
        // CAPTCHA_FAILED.
        val v = (verification ?: "").replace(' ', '+')
        if (!captchaPasses.remove(v)) throw Fail(CAPTCHA_FAILED)
    }

    private fun accountRoutes() {
        pub("POST", "lexy/api/app/user/login") { r ->
            val u = byPhone(r["userName"]) ?: throw Fail(101)
            if (u.password == null || !u.password.equals(r["password"], ignoreCase = true)) throw Fail(101)
            loginReply(u)
        }
        pub("POST", "lexy/api/app/user/thirdPartLogin") { r ->
            val type = r.need("type").toInt()
            val account = r.need("account")
            val u = byThird(type, account) ?: newUser(null, null, r["nickName"]).also { it.third[type] = account }
            if (u.nickName.isNullOrEmpty()) u.nickName = r["nickName"]
            loginReply(u)
        }
        // register / bind / new phone: the phone must be free; sends the SMS
        pub("GET", "lexy/api2/app/user/checkUserName") { r ->
            val phone = r.need("userName")
            passCaptcha(r["captchaVerification"])
            if (byPhone(phone) != null && !bindingThird(r)) throw Fail(100)
            sendSms(phone)
            ok()
        }
        // forgotten password / old phone / cancel account: the phone must be registered; sends the SMS
        pub("GET", "lexy/api2/app/user/checkForget") { r ->
            val phone = r.need("userName")
            passCaptcha(r["captchaVerification"])
            byPhone(phone) ?: throw Fail(101)
            sendSms(phone)
            ok()
        }
        pub("POST", "lexy/api/app/user/checkCode") { r ->
            val phone = r.need("userName")
            checkSms(phone, r.need("code"))
            verifiedPhones[phone] = System.currentTimeMillis()
            ok()
        }
        // register: answers a session (PasswordBean / LoginBean fields)
        pub("POST", "lexy/api/app/user/user") { r ->
            val phone = r.need("userName")
            if (byPhone(phone) != null) throw Fail(100)
            consumeSms(phone, r["code"])
            loginReply(newUser(phone, r.need("password").lowercase(), null))
        }
        pub("POST", "lexy/api/app/user/forgetPassword") { r ->
            val phone = r.need("userName")
            val u = byPhone(phone) ?: throw Fail(101)
            consumeSms(phone, r["code"])
            u.password = r.need("password").lowercase()
            dropTokens(u)
            ok()
        }
        // bind a phone (and set its password) to a third-party account; answers LoginBean
        pub("POST", "lexy/api/app/user/thirdPartBind") { r ->
            val phone = r.need("userName")
            val type = r.need("type").toInt()
            val account = r.need("account")
            consumeSms(phone, r["code"])
            val thirdUser = byThird(type, account)
            var u = byPhone(phone)
            if (u != null) {
                val other = u.third[type]
                if (other != null && other != account) throw Fail(105)
                if (thirdUser != null && thirdUser !== u) {
                    if (thirdUser.phone != null) throw Fail(106)
                    // the phone-less account made by the third-party login joins the phone's account
                    thirdUser.third.forEach { (t, a) -> if (!u!!.third.containsKey(t)) u!!.third[t] = a }
                    if (u.nickName.isNullOrEmpty()) u.nickName = thirdUser.nickName
                    users.remove(thirdUser)
                    dropTokens(thirdUser)
                }
            } else {
                u = thirdUser ?: newUser(null, null, null)
                if (u.phone != null) throw Fail(106)
                u.phone = phone
            }
            u.third[type] = account
            u.password = r.need("password").lowercase()
            loginReply(u)
        }
        auth("GET", "lexy/api/app/user/thirdPartId") { _, u ->
            ok("weChatId" to u.third[1], "qqId" to u.third[2], "blogId" to u.third[3], "userName" to u.phone)
        }
        auth("POST", "lexy/api/app/user/accountBind") { r, u ->
            val type = r.need("type").toInt()
            val account = r.need("account")
            val holder = byThird(type, account)
            if (holder != null && holder !== u) throw Fail(106)
            u.third[type] = account
            ok()
        }
        auth("POST", "lexy/api/app/user/accountForceBind") { r, u ->
            val type = r.need("type").toInt()
            val account = r.need("account")
            val holder = byThird(type, account)
            if (holder != null && holder !== u) {
                holder.third.remove(type)
                if (holder.phone == null && holder.third.isEmpty()) { users.remove(holder); dropTokens(holder) }
            }
            u.third[type] = account
            ok()
        }
        auth("POST", "lexy/api/app/user/thirdPartUnbind") { r, u ->
            u.third.remove(r.need("type").toInt())
            ok()
        }
        auth("POST", "lexy/api/app/user/changeUserName") { r, u ->
            val phone = r.need("newUserName")
            if (byPhone(phone) != null) throw Fail(100)
            consumeSms(phone, r["code"])
            u.phone = phone
            ok()
        }
        auth("POST", "lexy/api/app/user/modifyPassword") { r, u ->
            if (u.password == null || !u.password.equals(r["password"], ignoreCase = true)) throw Fail(103)
            u.password = r.need("newPassword").lowercase()
            ok()
        }
        // cancel the account with the SMS code sent by checkForget
        auth("GET", "lexy/api2/app/user/logout") { r, u ->
            val phone = u.phone ?: throw Fail(117)
            consumeSms(phone, r.need("code"))
            users.remove(u)
            dropTokens(u)
            catalogue.removeUser(u)
            ok()
        }
        // GET / : the user's profile (searchMenu shares the path and is told apart by menu_name)
        routes["GET "] = { r: Req ->
            val u = r.token?.let { tokens[it] } ?: throw Fail(102)
            if (r["menu_name"] != null) catalogue.search(r["menu_name"]!!) else {
                ok("data" to obj("imageName" to u.imageName, "nickName" to u.nickName, "userName" to u.phone))
            }
        }
        // PUT also registers: the app's SetPasswordModel.setPassword sends userName/password/code; a registration
        // stays one whatever token comes with it
        routes["PUT lexy/api/app/user/user"] = { r: Req ->
            val u = r.token?.let { tokens[it] }
            if (r["userName"] != null && r["password"] != null) {
                val phone = r.need("userName")
                if (byPhone(phone) != null) throw Fail(100)
                consumeSms(phone, r["code"])
                loginReply(newUser(phone, r.need("password").lowercase(), null))
            } else {
                u ?: throw Fail(102)
                r["nickName"]?.let { u.nickName = it }
                r["imageName"]?.let { u.imageName = it }
                ok("token" to r.token, "imageName" to u.imageName, "nickName" to u.nickName, "alias" to u.alias)
            }
        }
        pub("GET", "lexy/api/app/system/systemLink") { _ ->
            val b = baseUrl()
            ok("data" to obj("privacyPolicy" to b + "files/privacy.html", "userAgreement" to b + "files/agreement.html",
                "officialLink" to b + "files/official.html",
                "appProblems" to listOf(mapOf("title" to "Help", "content" to b + "files/help.html", "isURL" to true)),
                "appUses" to listOf(mapOf("title" to "Guide", "content" to b + "files/guide.html", "isURL" to true))))
        }
        pub("GET", "lexy/api2/app/ota/appVersion") { _ ->
            val v = seed.getAsJsonObject("appVersion")
            ok("data" to obj("version" to v.get("version").asString, "url" to baseUrl() + "files/app.apk",
                "note" to v.get("note")?.asString, "force" to (v.get("force")?.asBoolean ?: false)))
        }
        pub("POST", "lexy/api2/captcha/get") { _ ->
            val key = randomKey()
            val token = UUID.randomUUID().toString().replace("-", "")
            // The hole's left edge falls between x 60 and 60 + (310 - 47 - 70) - 1 = 252, and a
            // slide passes when its x is within CAPTCHA_SLACK (5 px) of it; both images are
            // generated here as a gradient with a darkened square and a plain block, not pictures.
            val offset = (60 + random.nextInt(IMG_W - PIECE - 70)).toDouble()
            val y = 20 + random.nextInt(IMG_H - PIECE - 40)
            captchas[token] = Captcha(key, offset, System.currentTimeMillis())
            val enc = Base64.getEncoder()
            ok("data" to obj("repCode" to "0000", "success" to true, "error" to false, "repData" to obj(
                "originalImageBase64" to enc.encodeToString(backgroundPng(offset.toInt(), y)),
                "jigsawImageBase64" to enc.encodeToString(piecePng(y)),
                "token" to token, "secretKey" to key, "result" to false, "opAdmin" to false, "point" to null)))
        }
        pub("POST", "lexy/api2/captcha/check") { r ->
            val b = r.json()
            val token = b.get("token")?.asString ?: ""
            val c = captchas.remove(token)
            var plain: String? = null
            var passed = false
            if (c != null && System.currentTimeMillis() - c.issued <= CAPTCHA_TTL) {
                plain = runCatching { aes(Cipher.DECRYPT_MODE, c.key, Base64.getMimeDecoder().decode(b.get("pointJson").asString)) }
                    .getOrNull()?.toString(Charsets.UTF_8)
                val x = plain?.let { runCatching { JsonParser().parse(it).asJsonObject.get("x").asDouble }.getOrNull() }
                passed = x != null && Math.abs(x - c.offset) <= CAPTCHA_SLACK
            }
            if (passed) {
                val verification = Base64.getEncoder().encodeToString(
                    aes(Cipher.ENCRYPT_MODE, c!!.key, (token + "---" + plain).toByteArray(Charsets.UTF_8)))
                captchaPasses.add(verification)
                ok("data" to obj("repCode" to "0000", "success" to true, "error" to false, "repData" to obj(
                    "captchaType" to (b.get("captchaType")?.asString ?: "blockPuzzle"), "token" to token,
                    "captchaVerification" to verification, "clientUid" to "", "result" to true, "opAdmin" to false)))
            } else {
                ok("data" to obj("repCode" to (if (c == null) "6110" else "6111"), "success" to false, "error" to true, "repData" to null))
            }
        }
    }

    /** checkUserName during a third-party bind may name a phone that already has an account. */
    private fun bindingThird(r: Req): Boolean {
        val u = r.token?.let { tokens[it] } ?: return false
        return u.phone == null && u.third.isNotEmpty()
    }

    private fun randomKey(): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        return (1..16).map { chars[random.nextInt(chars.length)] }.joinToString("")
    }

    private fun aes(mode: Int, key: String, data: ByteArray): ByteArray {
        val c = Cipher.getInstance("AES/ECB/PKCS5Padding") // same bytes as the app's PKCS7Padding for AES
        c.init(mode, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return c.doFinal(data)
    }

    /** Encrypts [plain] the way the app's AesEncryptor does, for tests that answer the captcha. */
    fun encryptForCaptcha(plain: String, key: String): String =
        Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, plain.toByteArray(Charsets.UTF_8)))

    // ---------------------------------------------------------------- captcha images (PNG)

    private fun backgroundPng(holeX: Int, holeY: Int): ByteArray {
        val px = IntArray(IMG_W * IMG_H)
        for (y in 0 until IMG_H) for (x in 0 until IMG_W) {
            var r = 90 + x * 120 / IMG_W; var g = 140 + y * 80 / IMG_H; var b = 200 - x * 60 / IMG_W
            if (x in holeX until holeX + PIECE && y in holeY until holeY + PIECE) { r /= 3; g /= 3; b /= 3 }
            px[y * IMG_W + x] = (255 shl 24) or (r shl 16) or (g shl 8) or b
        }
        return png(IMG_W, IMG_H, px)
    }

    private fun piecePng(holeY: Int): ByteArray {
        val px = IntArray(PIECE * IMG_H)
        for (y in holeY until holeY + PIECE) for (x in 0 until PIECE) {
            val edge = x == 0 || y == holeY || x == PIECE - 1 || y == holeY + PIECE - 1
            px[y * PIECE + x] = if (edge) -1 else (255 shl 24) or (230 shl 16) or (200 shl 8) or 80
        }
        return png(PIECE, IMG_H, px)
    }

    private fun png(w: Int, h: Int, argb: IntArray): ByteArray {
        val raw = java.io.ByteArrayOutputStream()
        for (y in 0 until h) {
            raw.write(0)
            for (x in 0 until w) {
                val p = argb[y * w + x]
                raw.write(p shr 16 and 255); raw.write(p shr 8 and 255); raw.write(p and 255); raw.write(p ushr 24)
            }
        }
        val out = java.io.ByteArrayOutputStream()
        out.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val d = java.io.DataOutputStream(out)
            d.writeInt(data.size)
            val crc = java.util.zip.CRC32()
            val t = type.toByteArray(Charsets.US_ASCII)
            d.write(t); d.write(data)
            crc.update(t); crc.update(data)
            d.writeInt(crc.value.toInt())
        }
        val ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(6).put(0).put(0).put(0).array()
        chunk("IHDR", ihdr)
        val z = java.io.ByteArrayOutputStream()
        java.util.zip.DeflaterOutputStream(z).use { it.write(raw.toByteArray()) }
        chunk("IDAT", z.toByteArray())
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    // ---------------------------------------------------------------- pages and files

    private fun servePage(ex: HttpExchange, req: Req) {
        val p = req.path
        if (p.startsWith("files/") && p.endsWith(".html")) {
            val title = p.removePrefix("files/").removeSuffix(".html")
            val html = "<html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h1>$title</h1>" +
                    "<p>This page is served by the backend stand-in.</p></body></html>"
            return send(ex, 200, "text/html;charset=UTF-8", html.toByteArray(Charsets.UTF_8))
        }
        if (p == "files/app.apk") return send(ex, 200, "application/vnd.android.package-archive",
            ("stand-in package " + seed.getAsJsonObject("appVersion").get("version").asString).toByteArray())
        val name = req["fileName"] ?: p.removePrefix("files/")
        val bytes = synchronized(lock) { files[name] }
        if (bytes != null) return send(ex, 200, "application/octet-stream", bytes)
        // catalogue images: a small generated picture per name
        send(ex, 200, "image/png", png(8, 8, IntArray(64) { (255 shl 24) or (name.hashCode() and 0xffffff) }))
    }

    private fun multipart(ctype: String, body: ByteArray): List<Part> {
        val boundary = ctype.substringAfter("boundary=", "").trim('"', ' ')
        if (boundary.isEmpty()) return emptyList()
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { seg ->
            val headEnd = seg.indexOf("\r\n\r\n")
            if (headEnd < 0) return@mapNotNull null
            val head = seg.substring(0, headEnd)
            var data = seg.substring(headEnd + 4)
            if (data.endsWith("\r\n")) data = data.substring(0, data.length - 2)
            val disp = head.lines().firstOrNull { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
            val name = Regex("name=\"([^\"]*)\"").find(disp)?.groupValues?.get(1) ?: ""
            val fileName = Regex("filename=\"([^\"]*)\"").find(disp)?.groupValues?.get(1)
            val type = head.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
            Part(name, fileName, type, data.toByteArray(Charsets.ISO_8859_1))
        }
    }

    // ---------------------------------------------------------------- seed

    private fun loadSeed(): JsonObject {
        val text = System.getProperty("backend.seed")?.let { File(it).readText() }
            ?: javaClass.getResourceAsStream("/stubs/backend/seed.json")?.use { it.readBytes().toString(Charsets.UTF_8) }
            ?: seedFile()?.readText()
            ?: throw IllegalStateException("seed.json not found: set -Dbackend.seed=<path> or run from the project root")
        return JsonParser().parse(text).asJsonObject
    }

    private fun seedFile(): File? {
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null) {
            val f = File(dir, "stubs/stubs/backend/seed.json")
            if (f.isFile) return f
            dir = dir.parentFile
        }
        return null
    }

    companion object {
        const val SMS_TTL = 5 * 60 * 1000L
        const val CAPTCHA_TTL = 2 * 60 * 1000L
        const val CAPTCHA_SLACK = 5.0
        const val CAPTCHA_FAILED = 117
        const val IMG_W = 310
        const val IMG_H = 155
        const val PIECE = 47

        /** Runs the stand-in alone: java -cp ... stubs.backend.BackendStandIn [port] */
        @JvmStatic
        fun main(args: Array<String>) {
            val b = BackendStandIn()
            // With no argument the server listens on 18080, and a non-numeric argument stops
            // start-up with a NumberFormatException.
            b.start(args.firstOrNull()?.toInt() ?: 18080)
            Runtime.getRuntime().addShutdownHook(Thread { b.stop() })
            Thread.currentThread().join()
        }
    }
}
