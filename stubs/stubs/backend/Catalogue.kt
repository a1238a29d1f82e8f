/*
 * Part of the backend stand-in (see BackendStandIn): devices, products, templates, recipes, favourites,
 * cooking records, shares, advertisement, feedback and file upload, kept in memory over the seed catalogue
 * (seed.json). It commands no machines; a binding here is only the backend's record of who owns which device.
 */
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.UUID

internal class Catalogue(private val b: BackendStandIn) {

    class Binding(val id: String, val sn: String, val ownerId: Int, var name: String)
    class Share(val id: String, val bindingId: String, val fromId: Int, val toId: Int, val timestamp: Long)
    class Record(val id: String, val userId: Int, val deviceId: String, val mac: String, val menuId: String, val timestamp: Long)

    private val bindings = ArrayList<Binding>()
    private val shares = ArrayList<Share>()
    private val sharingCodes = HashMap<String, Pair<List<String>, Long>>()
    // userId|kind|deviceId|menuId -> time; kind: classic, one, other, cloud
    private val favourites = LinkedHashMap<String, Long>()
    private val records = ArrayList<Record>()

    private val seed = b.seed
    private val products: List<JsonObject> get() = seed.getAsJsonArray("products").map { it.asJsonObject }
    private val machines: List<JsonObject> get() = seed.getAsJsonArray("devices").map { it.asJsonObject }
    private val menus: List<JsonObject> get() = seed.getAsJsonArray("menus").map { it.asJsonObject }
    private val categories: List<JsonObject> get() = seed.getAsJsonArray("categories").map { it.asJsonObject }

    private fun JsonObject.copy(): JsonObject = com.google.gson.JsonParser().parse(toString()).asJsonObject
    private fun JsonObject.s(k: String): String = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun JsonObject.i(k: String): Int = get(k)?.takeIf { !it.isJsonNull }?.asInt ?: 0
    /** A seed food's amount as a person reads it: the number (`amount`) and its `unit`, e.g. "500 ml". */
    private fun JsonObject.amountText() = listOf(s("amount"), s("unit")).filter { it.isNotEmpty() }.joinToString(" ")

    private fun product(id: String?) = products.firstOrNull { it.s("id") == id }
    private fun machine(snOrMac: String?) = machines.firstOrNull { snOrMac != null && (it.s("sn") == snOrMac || it.s("mac").equals(snOrMac, true)) }
    private fun menu(id: String?) = menus.firstOrNull { id != null && (it.s("id") == id || it.s("menuId") == id || it.s("key") == id) }

    private fun ok(vararg f: Pair<String, Any?>) = b.ok(*f)
    private fun fail(code: Int): Nothing = throw BackendStandIn.Fail(code)

    fun removeUser(u: BackendStandIn.User) {
        val mine = bindings.filter { it.ownerId == u.id }.map { it.id }.toSet()
        bindings.removeAll { it.ownerId == u.id }
        shares.removeAll { it.fromId == u.id || it.toId == u.id || it.bindingId in mine }
        favourites.keys.removeAll { it.startsWith("${u.id}|") }
        records.removeAll { it.userId == u.id }
    }

    fun favouriteKeys(): Set<String> = favourites.keys.toSet()

    /** Adds a cooking record, as the cloud does when a device reports a finished recipe. */
    fun addRecord(u: BackendStandIn.User, deviceId: String, menuId: String): String {
        val bnd = visible(u).firstOrNull { it.id == deviceId || it.sn == deviceId } ?: fail(107)
        val r = Record(UUID.randomUUID().toString(), u.id, bnd.id, machine(bnd.sn)?.s("mac") ?: "", menuId, System.currentTimeMillis())
        records.add(r)
        return r.id
    }

    /** Adds a cooking record for the owner of each binding of machine [mac], as the cloud does when the machine reports a finished recipe. */
    fun addRecords(mac: String, menuId: String) = bindings.filter { machine(it.sn)?.s("mac").equals(mac, true) }.forEach {
        records.add(Record(UUID.randomUUID().toString(), it.ownerId, it.id, mac, menuId, System.currentTimeMillis()))
    }

    private fun visible(u: BackendStandIn.User): List<Binding> =
        bindings.filter { it.ownerId == u.id } + shares.filter { it.toId == u.id }.mapNotNull { s -> bindings.firstOrNull { it.id == s.bindingId } }

    // ---------------------------------------------------------------- views

    private fun deviceView(bnd: Binding): JsonObject {
        val m = machine(bnd.sn)!!
        val p = product(m.s("productId"))!!
        return obj("id" to m.s("sn"), "deviceSN" to m.s("sn"), "sn" to m.s("sn"), "mac" to m.s("mac"),
            "deviceModel" to p.s("model"), "deviceType" to p.s("type"), "imageName" to p.s("image"),
            "mcuVersion" to m.s("mcuVersion"), "dtuVersion" to m.s("dtuVersion"), "key" to p.s("key"),
            // A classic cooker (menuTagId 0) has no product id: the app keys it by its type (the `types` key).
            "productId" to (if (p.i("menuTagId") == 0) 0 else p.i("id")), "menuTagId" to p.i("menuTagId"))
    }

    private fun listItem(bnd: Binding, u: BackendStandIn.User): JsonObject {
        val d = deviceView(bnd)
        val p = product(machine(bnd.sn)!!.s("productId"))!!
        val std = p.get("standard")?.asBoolean ?: false
        return obj("id" to bnd.id, "deviceName" to bnd.name, "share" to (bnd.ownerId != u.id),
            "device" to (if (std) null else d), "tslDevice" to (if (std) d else null), "realDevice" to d,
            "brand" to p.i("brand"), "menuTagId" to p.i("menuTagId"), "isOnline" to false, "state" to 0)
    }

    private fun productView(p: JsonObject): JsonObject = p.copy().also {
        it.addProperty("productModel", p.s("model")); it.addProperty("productTypeId", p.s("productTypeName"))
        it.addProperty("imageName", p.s("image"))
    }

    private fun menuView(m: JsonObject): JsonObject {
        val v = m.copy()
        val id = m.s("id")
        v.addProperty("appImageName", m.s("imageName"))
        v.addProperty("menuTemplateId", m.getAsJsonArray("category")?.firstOrNull()?.asInt ?: 0)
        for (k in listOf("inner", "status")) if (!v.has(k)) v.addProperty(k, true)
        for (k in listOf("recommend", "order", "timeSet", "keepWarm", "chef")) if (!v.has(k)) v.addProperty(k, false)
        if (!v.has("eatingQuality")) v.addProperty("eatingQuality", "")
        v.addProperty("menuType", 0)
        v.addProperty("collectTimes", favourites.keys.count { it.endsWith("|$id") })
        v.addProperty("cookTimes", records.count { it.menuId == id })
        v.addProperty("timestamp", SEED_TIME); v.addProperty("updateTimestamp", SEED_TIME)
        v.addProperty("createTime", "2024-01-01 00:00:00"); v.addProperty("updateTime", "2024-01-01 00:00:00")
        v.add("parentMenu", obj("id" to id, "menuId" to m.s("menuId"), "name" to m.s("name"),
            "appImageName" to m.s("imageName"), "fastFood" to (m.get("fastFood")?.asBoolean ?: false), "status" to true))
        if (!v.has("flavorV2")) v.add("flavorV2", categories.firstOrNull { it.i("id") == v.i("menuTemplateId") }?.let { obj("name" to it.s("name"), "color" to it.i("id")) })
        // TestBean: the ingredients as seasonings, the steps with their describe and machine settings
        v.add("seasonings", arr((m.getAsJsonArray("foods") ?: JsonArray()).map { f ->
            obj("name" to f.asJsonObject.s("name"), "value" to f.asJsonObject.amountText(), "note" to "", "meterage" to f.asJsonObject.s("amount"), "unit" to f.asJsonObject.s("unit")) }))
        v.addProperty("stepDescribe", (m.getAsJsonArray("steps") ?: JsonArray()).joinToString(" ") { it.asJsonObject.s("content") })
        v.add("steps", arr((m.getAsJsonArray("steps") ?: JsonArray()).map { st -> st.asJsonObject.copy().also { c ->
            if (!c.has("describe")) c.addProperty("describe", c.s("content"))
            for (k in listOf("clickType", "temp", "motorStatus", "rotation", "cookingMinute", "cookingSecond", "operation")) if (!c.has(k)) c.addProperty(k, 0)
            if (!c.has("weight")) c.addProperty("weight", false)
        } }))
        v.addProperty("stepsLong", v.getAsJsonArray("steps").size())
        return v
    }

    /** A menu as the pressure cooker's detail reads it: foods and steps under their own names, and the
     * name and time of one taste ([flavor]) of the menu. */
    private fun pressureMenuView(m: JsonObject, flavor: JsonObject?): JsonObject = menuView(m).also { v ->
        v.addProperty("productId", m.getAsJsonArray("productIds").first().asInt)
        v.addProperty("detailImageName", m.s("imageName"))
        v.addProperty("summary", m.s("keyWord"))
        v.add("foods", arr(m.getAsJsonArray("foods").map { it.asJsonObject }.map {
            obj("foodsName" to it.s("name"), "meterage" to it.s("amount"), "foodsUnit" to it.s("unit"), "usage" to "", "usageMethod" to "")
        }))
        v.add("steps", arr(m.getAsJsonArray("steps").map { it.asJsonObject }.map {
            obj("stepsStep" to it.i("step"), "stepDescribe" to it.s("content"), "stepImage" to "")
        }))
        v.addProperty("flavorMenu", flavor != null)
        v.addProperty("flavor", flavor?.s("flavor") ?: "")
        if (flavor != null) {
            v.addProperty("hour", flavor.i("hour"))
            v.addProperty("minute", flavor.i("minute"))
        }
    }

    private fun categoryView(c: JsonObject) = c.copy().also {
        it.addProperty("menuTemplateId", c.i("id")); it.addProperty("activeIconFilename", c.s("icon"))
        it.addProperty("unactiveIconFilename", c.s("icon")); it.addProperty("imageName", c.s("icon"))
        for (k in listOf("colorConfig", "iconConfig", "buildIn", "innerType")) it.addProperty(k, 0)
        it.addProperty("createTime", "2024-01-01 00:00:00"); it.addProperty("updateTime", "2024-01-01 00:00:00")
        if (!it.has("iconColor")) it.addProperty("iconColor", "#FF8800")
    }

    private fun menusFor(productId: String?, category: String?, word: String?): List<JsonObject> = menus.filter { m ->
        (productId.isNullOrEmpty() || m.getAsJsonArray("productIds").any { it.asString == productId }) &&
            (category.isNullOrEmpty() || category == "0" || m.getAsJsonArray("category").any { it.asString == category }) &&
            (word.isNullOrEmpty() || m.s("name").contains(word, true) || m.s("keyWord").contains(word, true))
    }

    private fun productOfDevice(deviceModel: String?) = products.firstOrNull { it.s("model") == deviceModel }?.s("id")

    private fun obj(vararg f: Pair<String, Any?>): JsonObject {
        val o = JsonObject()
        val g = com.google.gson.GsonBuilder().serializeNulls().create()
        for ((k, v) in f) o.add(k, if (v is JsonElement) v else g.toJsonTree(v))
        return o
    }

    private fun arr(items: List<JsonElement>) = JsonArray().also { a -> items.forEach { a.add(it) } }

    // ---------------------------------------------------------------- routes

    fun routes(pub: (String, String, (BackendStandIn.Req) -> JsonElement) -> Unit,
               auth: (String, String, (BackendStandIn.Req, BackendStandIn.User) -> JsonElement) -> Unit) {
        // catalogue reads need a session too (code 102 without one)
        fun tok(method: String, path: String, h: (BackendStandIn.Req) -> JsonElement) = auth(method, path) { r, _ -> h(r) }
        // devices
        for (path in listOf("lexy/api/app/device/devices", "lexy/api2/app/device/list")) auth("GET", path) { _, u ->
            val types = products.map { obj("key" to it.s("key"), "model" to it.s("model"), "type" to it.s("type")) }
            ok("data" to obj("types" to types, "list" to arr(visible(u).map { listItem(it, u) })))
        }
        for (path in listOf("lexy/api/app/device/deviceSnCheck", "lexy/api/app/device/deviceMacCheck")) auth("GET", path) { r, u ->
            val m = machine(r["deviceSN"] ?: r["sn"] ?: r["mac"]) ?: fail(107)
            val p = product(m.s("productId"))!!
            if (r["deviceModel"].let { !it.isNullOrEmpty() && it != p.s("model") }) fail(107)
            bindings.firstOrNull { it.sn == m.s("sn") }?.let { if (it.ownerId == u.id) fail(112) else fail(108) }
            ok("mac" to m.s("mac"), "sn" to m.s("sn"), "productId" to p.i("id"), "standard" to (p.get("standard")?.asBoolean ?: false),
                "deviceModel" to p.s("model"), "deviceType" to p.s("type"), "key" to p.s("key"), "networkWay" to p.i("networkWay"))
        }
        for (path in listOf("lexy/api/app/device/device", "lexy/api2/app/device")) {
            auth("POST", path) add@{ r, u ->
                // DeviceNameModel renames through this POST: the binding's id and its new deviceName, no SN
                bindings.firstOrNull { r["deviceSN"] == null && it.id == r["id"] && it.ownerId == u.id }?.let { it.name = r.need("deviceName"); return@add ok() }
                val m = machine(r["deviceSN"] ?: r["sn"] ?: r["mac"] ?: r["id"]) ?: fail(107)
                bindings.firstOrNull { it.sn == m.s("sn") }?.let { if (it.ownerId == u.id) fail(112) else fail(108) }
                val bnd = Binding(UUID.randomUUID().toString().replace("-", "").substring(0, 12), m.s("sn"), u.id,
                    r["deviceName"]?.takeIf { it.isNotEmpty() } ?: product(m.s("productId"))!!.s("productAlias"))
                bindings.add(bnd)
                ok("data" to bnd.id)
            }
            auth("PUT", path) { r, u ->
                val bnd = bindings.firstOrNull { it.id == r["id"] && it.ownerId == u.id } ?: fail(107)
                bnd.name = r["deviceName"] ?: r["name"] ?: fail(1)
                ok()
            }
        }
        for (path in listOf("lexy/api/app/device/device/*", "lexy/api2/app/device/*")) auth("DELETE", path) { r, u ->
            val bnd = bindings.firstOrNull { it.id == r["id"] && it.ownerId == u.id } ?: fail(107)
            bindings.remove(bnd)
            shares.removeAll { it.bindingId == bnd.id }
            ok()
        }
        auth("GET", "lexy/api2/app/device") { r, u ->
            val bnd = visible(u).firstOrNull { it.id == r["id"] } ?: fail(107)
            val p = product(machine(bnd.sn)!!.s("productId"))!!
            ok("data" to deviceView(bnd).also { it.addProperty("deviceName", bnd.name); it.addProperty("version", p.i("version")) }
                .also { it.addProperty("model", p.s("model")); it.addProperty("type", p.s("type")) })
        }
        // shares
        auth("GET", "lexy/api2/app/share/selectShareDevice") { _, u ->
            ok("data" to arr(bindings.filter { it.ownerId == u.id }.map { bnd ->
                val d = deviceView(bnd)
                val img = obj("id" to bnd.id, "imageName" to d.get("imageName"), "menuTagId" to d.get("menuTagId"))
                obj("isCheck" to false, "deviceName" to bnd.name, "device" to img, "tslDevice" to img, "realDevice" to img, "menuTagId" to d.get("menuTagId"))
            }))
        }
        auth("POST", "lexy/api2/app/share/getSharingCode") { r, u ->
            val ids = listOfNotNull(r["deviceIds"], r["tslDeviceIds"]).flatMap { it.split(',', '#') }.filter { it.isNotEmpty() }.distinct()
            if (ids.isEmpty() || ids.any { id -> bindings.none { it.id == id && it.ownerId == u.id } }) fail(107)
            val code = UUID.randomUUID().toString().replace("-", "").substring(0, 16)
            sharingCodes[code] = ids to System.currentTimeMillis()
            ok("data" to code)
        }
        auth("PUT", "lexy/api2/app/share/encryptShareDevice") { r, u ->
            val (ids, at) = sharingCodes[r.need("sharingCode")] ?: fail(107)
            if (System.currentTimeMillis() - at > 5 * 60 * 1000L) fail(116)
            val added = ids.filter { id ->
                val bnd = bindings.firstOrNull { it.id == id } ?: return@filter false
                bnd.ownerId != u.id && shares.none { it.bindingId == id && it.toId == u.id }
            }
            added.forEach { id -> shares.add(Share(UUID.randomUUID().toString(), id, bindings.first { it.id == id }.ownerId, u.id, System.currentTimeMillis())) }
            ok("data" to added)
        }
        for ((path, mine) in listOf("lexy/api2/app/share/shareDevices" to true, "lexy/api2/app/share/receiveDevices" to false)) auth("GET", path) { _, u ->
            ok("data" to arr(shares.filter { if (mine) it.fromId == u.id else it.toId == u.id }.mapNotNull { s ->
                val bnd = bindings.firstOrNull { it.id == s.bindingId } ?: return@mapNotNull null
                val from = b.userById(s.fromId); val to = b.userById(s.toId)
                val img = obj("imageName" to deviceView(bnd).get("imageName"))
                obj("id" to s.id, "deviceName" to bnd.name, "device" to img, "tslDevice" to img, "realDevice" to img,
                    "menuTagId" to deviceView(bnd).get("menuTagId"), "timestamp" to s.timestamp,
                    // an account with only a third-party sign-in has no phone: its userName is empty, never null
                    "user" to obj("userName" to (to?.phone ?: ""), "nickName" to to?.nickName),
                    "shareUser" to obj("userName" to (from?.phone ?: ""), "nickName" to from?.nickName))
            }))
        }
        for (path in listOf("lexy/api/app/share/shareDevice/*", "lexy/api2/app/share/shareDevice/*")) auth("DELETE", path) { r, u ->
            // the sharer removes a share, or the receiver drops it (by share id or by the device id)
            val s = shares.firstOrNull { (it.id == r["id"] || it.bindingId == r["id"]) && (it.fromId == u.id || it.toId == u.id) } ?: fail(107)
            shares.remove(s)
            ok()
        }
        // products and templates
        tok("GET", "lexy/api2/app/product/v2/list") { _ ->
            ok("data" to arr(products.groupBy { it.i("tagId") }.map { (tag, ps) ->
                obj("check" to false, "tagId" to tag, "tagName" to ps.first().s("tagName"),
                    "types" to arr(ps.groupBy { it.s("productTypeName") }.map { (t, l) -> obj("productTypeName" to t, "products" to arr(l.map { productView(it) })) }),
                    "productList" to arr(ps.map { productView(it) }))
            }))
        }
        tok("GET", "lexy/api2/app/product") { r -> ok("data" to productView(product(r["id"]) ?: fail(107))) }
        for ((path, part) in listOf("lexy/api2/app/template/more/detail" to "more", "lexy/api2/app/template/detail/detail" to "detail",
                "lexy/api2/app/template/detail/pot/property" to "pot",
                "lexy/api2/app/networkCourse/detail" to "networkCourse")) tok("GET", path) { r ->
            val t = seed.getAsJsonObject("templates").getAsJsonObject(r.need("productId"))?.get(part) ?: fail(301)
            ok("data" to t)
        }
        // the product's second pages of the asked page types (pageTypes, comma separated; all when absent)
        tok("GET", "lexy/api2/app/template/second/page/list") { r ->
            val t = seed.getAsJsonObject("templates").getAsJsonObject(r.need("productId"))?.getAsJsonObject("secondPages")?.copy() ?: fail(301)
            val types = r["pageTypes"]?.split(',')?.filter { it.isNotEmpty() }
            val pages = t.getAsJsonArray("pages")?.filter { types.isNullOrEmpty() || it.asJsonObject.s("pageType") in types } ?: emptyList()
            t.add("pages", arr(pages))
            ok("data" to t)
        }
        for (path in listOf("lexy/api2/app/template/second/detail", "lexy/api2/app/template/second/detail/cookMode")) tok("GET", path) { r ->
            val all = seed.getAsJsonObject("templates").entrySet().flatMap { e -> e.value.asJsonObject.getAsJsonArray("second")?.map { it.asJsonObject } ?: emptyList() }
            val t = all.firstOrNull { (r["id"] != null && it.s("id") == r["id"]) || (r["cookMode"] != null && it.s("cookMode") == r["cookMode"]) } ?: fail(301)
            ok("data" to t)
        }
        val props = { seed.getAsJsonArray("properties").map { it.asJsonObject } }
        tok("GET", "lexy/api2/app/productProperty") { r -> ok("data" to (props().firstOrNull { it.s("id") == r["propertyId"] } ?: fail(301))) }
        tok("GET", "lexy/api2/app/productProperty/list") { r ->
            val ids = r.need("propertyIds").split(',')
            ok("data" to arr(props().filter { it.s("id") in ids }))
        }
        tok("GET", "lexy/api2/app/productProperty/identify") { r ->
            ok("data" to (props().firstOrNull { it.s("identify") == r["identify"] && it.s("productId") == r["productId"] } ?: fail(301)))
        }
        tok("GET", "lexy/api2/app/productPropertyRelationship") { r ->
            val ids = props().filter { it.s("productId") == r["productId"] }.map { it.i("id") }
            ok("data" to arr(seed.getAsJsonArray("relationships").map { it.asJsonObject }.filter { it.i("radmArgId") in ids }))
        }
        pub("GET", "lexy/api2/app/course/list") { r ->
            ok("data" to arr(seed.getAsJsonArray("courses").map { it.asJsonObject }.filter {
                (r["productId"].isNullOrEmpty() || it.s("productId") == r["productId"]) && (r["type"].isNullOrEmpty() || it.s("type") == r["type"])
            }.map { c -> c.copy().also { it.addProperty("url", b.baseUrl() + "files/course_" + c.s("id") + ".html") } }))
        }
        pub("GET", "lexy/api/app/system/deviceUseLink") { _ ->
            ok("data" to obj("url" to b.baseUrl() + "files/device_use.html", "linkUrl" to b.baseUrl() + "files/device_use.html"))
        }
        pub("GET", "lexy/api/app/advertisement/advertisement") { r ->
            val ad = seed.getAsJsonObject("advertisement").copy()
            if (ad.s("brand") != (r["brand"] ?: ad.s("brand"))) ad.addProperty("status", false)
            if (!ad.s("url").startsWith("http")) ad.addProperty("url", b.baseUrl() + ad.s("url"))
            ok("data" to ad)
        }
        tok("GET", "lexy/api/app/version/binVersion") { r ->
            val v = seed.getAsJsonObject("binVersions")
            val type = when (val t = (r["type"] ?: r["binType"] ?: "MCU").uppercase()) { "1" -> "DTU"; "2" -> "MCU"; else -> t }
            val model = r["deviceModel"] ?: r["model"]
            val byModel = model?.let { v.getAsJsonObject(it) } ?: v.entrySet().firstOrNull()?.value?.asJsonObject
            ok("version" to byModel?.get(type)?.asString, "data" to obj("version" to byModel?.get(type)?.asString))
        }
        // recipes
        tok("GET", "lexy/api/app/menu/menus") { r ->
            val list = menusFor(r["productId"] ?: productOfDevice(r["deviceModel"]), r["categoryId"] ?: r["classify"], r["keyWord"] ?: r["name"])
            ok("categoryIds" to list.flatMap { m -> m.getAsJsonArray("category").map { it.asString } }.distinct(), "menus" to arr(list.map { menuView(it).also { v -> v.getAsJsonObject("parentMenu").addProperty("status", 1) } }))
        }
        for (path in listOf("lexy/api/app/menu/menuNames", "lexy/api2/app/otherMenu/menuNames", "lexy/api2/app/oneMenu/menuNames")) tok("GET", path) { r ->
            val list = menusFor(r["productId"] ?: productOfDevice(r["deviceModel"]), null, r["keyWord"] ?: r["name"] ?: r["menuName"])
            ok("data" to arr(list.map { obj("id" to it.s("id"), "menuId" to it.s("menuId"), "name" to it.s("name"), "parentId" to it.s("id")) }))
        }
        tok("GET", "lexy/api/app/menu/menuCategorys") { r ->
            val pid = productOfDevice(r["deviceModel"])
            ok("data" to arr(categories.filter { c -> pid == null || c.getAsJsonArray("productIds").any { it.asString == pid } }
                .filter { r["classify"].isNullOrEmpty() || it.s("classify") == r["classify"] }.map { categoryView(it) }))
        }
        tok("GET", "lexy/api/app/menu/selectMenuModel") { _ ->
            // MenuInfoBean: the categories by their type (1 cuisine, 2 category, 3 style, 4 flavor)
            val byType = { t: Int -> arr(categories.filter { it.i("type") == t }.map { categoryView(it) }) }
            ok("cuisine" to byType(1), "category" to byType(2), "style" to byType(3), "flavor" to byType(4))
        }
        tok("GET", "lexy/api/app/menu/quickMenus") { r ->
            ok("data" to arr(menusFor(r["productId"] ?: productOfDevice(r["deviceModel"]), null, null).filter { it.get("fastFood")?.asBoolean ?: false }.map { menuView(it) }))
        }
        for (path in listOf("lexy/api/app/menu/menu", "lexy/api/app/menu/byKey", "lexy/api2/app/otherMenu", "lexy/api2/app/oneMenu/detail"))
            tok("GET", path) { r -> ok("data" to menuView(menu(r["id"] ?: r["menuId"] ?: r["key"]) ?: fail(114))) }
        // the pressure cooker's recipe detail: one entry per taste of the menu (one when it has none)
        tok("GET", "lexy/api2/app/otherMenu/hc901/detail") { r ->
            val m = menu(r.need("menuId"))?.takeIf { m -> r["productId"].isNullOrEmpty() || m.getAsJsonArray("productIds").any { it.asString == r["productId"] } } ?: fail(114)
            val flavors = m.getAsJsonArray("flavors")?.map { it.asJsonObject } ?: listOf(null)
            ok("data" to arr(flavors.map { pressureMenuView(m, it) }))
        }
        for (path in listOf("lexy/api2/app/otherMenu/categoryList", "lexy/api2/app/oneMenu/categoryList")) tok("GET", path) { r ->
            ok("data" to arr(categories.filter { c -> r["productId"].isNullOrEmpty() || c.getAsJsonArray("productIds").any { it.asString == r["productId"] } }.map { categoryView(it) }))
        }
        for (path in listOf("lexy/api2/app/otherMenu/list", "lexy/api2/app/oneMenu/parentMenuList")) tok("GET", path) { r ->
            ok("data" to arr(menusFor(r["productId"], r["categoryId"], r["keyWord"]).map { menuView(it) }))
        }
        tok("GET", "lexy/api2/app/oneMenu/childMenuList") { r ->
            val m = menu(r.need("parentMenuId")) ?: fail(114)
            ok("data" to arr((m.getAsJsonArray("children") ?: JsonArray()).mapNotNull { menu(it.asString)?.let { c -> menuView(c) } }))
        }
        // favourites: classic (collect/menuDevice), one / other / cloud (api2)
        fun favKey(u: BackendStandIn.User, kind: String, r: BackendStandIn.Req): String {
            val dev = r.need("deviceId")
            if (visible(u).none { it.id == dev || it.sn == dev }) fail(107)
            val m = menu(r.need("menuId")) ?: fail(114)
            return "${u.id}|$kind|$dev|${m.s("id")}"
        }
        fun favList(u: BackendStandIn.User, kind: String, dev: String) =
            favourites.entries.filter { it.key.startsWith("${u.id}|$kind|$dev|") }.mapNotNull { e -> menu(e.key.substringAfterLast('|'))?.let { it to e.value } }
        auth("GET", "lexy/api/app/collect/menuDevices") { r, u ->
            ok("data" to arr(favList(u, "classic", r.need("deviceId")).map { (m, _) -> obj("menu" to menuView(m), "isOpen" to false) }))
        }
        auth("GET", "lexy/api/app/collect/menuDevice") { r, u -> ok("collected" to favourites.containsKey(favKey(u, "classic", r)), "data" to favourites.containsKey(favKey(u, "classic", r))) }
        auth("PUT", "lexy/api/app/collect/menuDevice") { r, u -> val k = favKey(u, "classic", r); if (favourites.containsKey(k)) fail(6013); favourites[k] = System.currentTimeMillis(); ok() }
        auth("DELETE", "lexy/api/app/collect/menuDevice") { r, u -> if (favourites.remove(favKey(u, "classic", r)) == null) fail(6014); ok() }
        for ((seg, kind) in listOf("oneCollect" to "one", "otherCollect" to "other", "oneCloud" to "cloud")) {
            val (exists, missing) = if (kind == "cloud") 6007 to 6008 else 6013 to 6014
            auth("GET", "lexy/api2/app/$seg/status") { r, u -> ok("data" to favourites.containsKey(favKey(u, kind, r))) }
            auth("POST", "lexy/api2/app/$seg") { r, u ->
                val k = favKey(u, kind, r)
                if (r["status"]?.toBoolean() != false) {
                    if (favourites.containsKey(k)) fail(exists)
                    favourites[k] = System.currentTimeMillis()
                } else if (favourites.remove(k) == null) fail(missing)
                ok()
            }
            auth("GET", "lexy/api2/app/$seg/list") { r, u ->
                ok("data" to arr(favList(u, kind, r.need("deviceId")).map { (m, t) -> obj("id" to m.s("id"), "menu" to menuView(m), "isOpen" to false, "timestamp" to t) }))
            }
        }
        // cooking records
        auth("GET", "lexy/api/app/cooking/cookingRecords") { r, u ->
            val bnd = visible(u).firstOrNull { it.id == r["deviceId"] || it.sn == r["deviceId"] }
            ok("data" to arr(records.filter { it.userId == u.id && it.deviceId == bnd?.id }.mapNotNull { rec ->
                menu(rec.menuId)?.let { obj("id" to rec.id, "menu" to menuView(it), "timestamp" to rec.timestamp, "createTimestamp" to rec.timestamp, "isOpen" to false) }
            }))
        }
        auth("GET", "lexy/api2/app/oneCooking/list") { r, u ->
            ok("data" to arr(records.filter { it.userId == u.id && it.mac.equals(r["mac"], true) }.mapNotNull { rec ->
                menu(rec.menuId)?.let { obj("id" to rec.id, "menu" to menuView(it), "timestamp" to rec.timestamp, "isOpen" to false) }
            }))
        }
        for (path in listOf("lexy/api/app/cooking/cookingRecord/*", "lexy/api2/app/oneCooking/*")) auth("DELETE", path) { r, u ->
            if (!records.removeIf { it.id == r["id"] && it.userId == u.id }) fail(107)
            ok()
        }
        // the machine fetches a recipe it is told to cook (DeviceHelper.buildMenuDownloadUrl, plus its mac):
        // the menu's steps, and with cooking=1 a cooking record for the owner of each binding of that machine
        pub("GET", "api/device/menu/down") { r ->
            val m = menu(r.need("id")) ?: fail(114)
            if (r["cooking"] == "1") bindings.filter { machine(it.sn)?.s("mac").equals(r["mac"], true) }
                .forEach { bnd -> records.add(Record(UUID.randomUUID().toString(), bnd.ownerId, bnd.id, r.need("mac"), m.s("id"), System.currentTimeMillis())) }
            ok("data" to menuView(m))
        }
        // feedback and upload
        auth("POST", "lexy/api/common/file") { r, _ ->
            val part = r.parts.firstOrNull { it.fileName != null } ?: r.parts.firstOrNull() ?: fail(1)
            if (part.data.isEmpty()) fail(1) // an empty file is refused
            r["oldFileName"]?.let { b.deleteFile(it) }
            val ext = part.fileName?.substringAfterLast('.', "")?.takeIf { it.isNotEmpty() && it.length <= 5 }?.let { ".$it" } ?: ""
            val name = UUID.randomUUID().toString().replace("-", "") + ext
            b.putFile(name, part.data)
            ok("fileName" to name, "data" to name)
        }
        auth("PUT", "lexy/api/app/message/feedback") { r, u ->
            if (r["content"].isNullOrBlank()) fail(1)
            b.feedbacks.add(r.query + ("user" to (u.phone ?: u.alias)))
            ok()
        }
        singleFamilyRoutes(::tok)
    }

    // ---------------------------------------------------------------- the 'single' family (menuTagId 2)

    /** A recipe's category in the single family's beans (SingleMenuBean.CategoryBean). */
    private fun singleCategory(c: JsonObject) = obj("id" to c.s("id"), "categoryId" to c.s("id"), "name" to c.s("name"),
        "activeIcon" to c.s("icon"), "unactiveIcon" to c.s("icon"), "inner" to 1, "show" to 1)

    private fun categoriesOf(m: JsonObject) = m.getAsJsonArray("category").mapNotNull { id -> categories.firstOrNull { it.s("id") == id.asString } }

    /** A recipe with the steps its machine runs (SingleMenuDetailBean.DataBean): each control step
     * carries the values of the product's properties it sets. */
    private fun singleDetail(m: JsonObject): JsonObject {
        val productId = m.getAsJsonArray("productIds").first().asString
        val props = seed.getAsJsonArray("properties").map { it.asJsonObject }.filter { it.s("productId") == productId }
        val texts = m.getAsJsonArray("steps").map { it.asJsonObject.s("content") }
        val steps = (m.getAsJsonArray("singleSteps") ?: JsonArray()).mapIndexed { i, e ->
            val step = e.asJsonObject
            val values = step.getAsJsonObject("propertys") ?: JsonObject()
            obj("stepsStep" to i + 1, "stepsType" to step.i("stepsType"), "beforeDescribe" to "", "stepsDescribe" to texts.getOrElse(i) { "" },
                "runningDescribe" to "", "stopDescribe" to "", "stepImage" to "", "menuModelId" to m.s("id"),
                "propertyList" to arr(values.entrySet().mapNotNull { (identify, v) ->
                    props.firstOrNull { it.s("identify") == identify }?.let { p ->
                        obj("cmdId" to p.i("cmdId"), "propertyName" to p.s("propertyName"), "identify" to identify, "propertyType" to p.i("propertyType"),
                            "bounds" to p.s("bounds"), "propertyUnit" to p.s("unit"), "propertyStep" to p.s("step"), "value" to v.asInt, "propertyId" to p.s("id"))
                    }
                }))
        }
        val foods = m.getAsJsonArray("foods").map { it.asJsonObject }.map {
            obj("foodsName" to it.s("name"), "usage" to it.amountText(), "meterage" to it.s("amount"), "foodsUnit" to it.s("unit"), "usageMethod" to "")
        }
        val measure = obj("people" to m.s("people"), "hour" to m.i("hour"), "minute" to m.i("minute"), "stepDesc" to "", "foods" to arr(foods),
            "steps" to arr(steps), "measuresDescribe" to m.s("keyWord"), "parts" to JsonArray())
        return obj("parentMenu" to menuView(m).also { it.addProperty("point", ""); it.addProperty("detailImageName", m.s("imageName")) },
            "id" to m.s("id"), "key" to m.s("key"), "first" to true, "childStatus" to true, "measures" to arr(listOf(measure)),
            "childUpdateTimestamp" to SEED_TIME, "flavor" to obj("name" to "", "color" to 0, "display" to 0))
    }

    /** oneMenu (the single family's recipes) in the shapes of SingleMenuTypeBean, SingleMenuBean and
     * SingleMenuDetailBean, and the second page of a work mode with its properties; these replace
     * the routes above of the same path. */
    private fun singleFamilyRoutes(tok: (String, String, (BackendStandIn.Req) -> JsonElement) -> Unit) {
        tok("GET", "lexy/api2/app/oneMenu/categoryList") { r ->
            ok("data" to arr(categories.filter { c -> c.getAsJsonArray("productIds").any { it.asString == r["productId"] } }.map { c ->
                obj("id" to c.s("id"), "name" to c.s("name"), "imageFilename" to c.s("icon"), "orderNumber" to c.i("id"),
                    "category" to obj("id" to c.s("id"), "name" to c.s("name"), "activeIconFilename" to c.s("icon"),
                        "unactiveIconFilename" to c.s("icon"), "innerType" to c.i("type"), "inner" to 1))
            }))
        }
        tok("GET", "lexy/api2/app/oneMenu/parentMenuList") { r ->
            val list = menusFor(r["productId"], r["categoryId"], r["keyWord"])
            ok("data" to obj("list" to arr(list.map { m -> menuView(m).also { it.add("category", arr(categoriesOf(m).map { c -> singleCategory(c) })) } }),
                "categoryList" to arr(list.flatMap { categoriesOf(it) }.distinctBy { it.s("id") }.map { singleCategory(it) })))
        }
        tok("GET", "lexy/api2/app/oneMenu/childMenuList") { r -> ok("data" to arr(listOf(singleDetail(menu(r.need("parentMenuId")) ?: fail(114))))) }
        tok("GET", "lexy/api2/app/oneMenu/detail") { r -> ok("data" to arr(listOf(singleDetail(menu(r.need("menuId")) ?: fail(114))))) }
        tok("GET", "lexy/api2/app/template/second/detail/cookMode") { r ->
            val page = seed.getAsJsonObject("templates").getAsJsonObject(r.need("productId"))?.getAsJsonArray("second")
                ?.map { it.asJsonObject }?.firstOrNull { it.s("cookMode") == r["cookMode"] } ?: fail(301)
            val ids = page.getAsJsonArray("customerConfig").map { it.asJsonObject.s("propertyId") } + page.getAsJsonObject("timeConfig").s("propertyId")
            ok("data" to obj("secondPage" to page, "propertys" to arr(seed.getAsJsonArray("properties").map { it.asJsonObject }.filter { it.s("id") in ids })))
        }
    }

    /** GET /?menu_name= */
    fun search(word: String): JsonObject = ok("data" to arr(menusFor(null, null, word).map { menuView(it) }))

    companion object {
        const val SEED_TIME = 1704067200000L
    }
}
