// Stands in for the app's backend and pay server, which can't be had here: an HTTP server on 127.0.0.1.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object BackendStandIn {
    /** Every request received, as "METHOD path?query". */
    @JvmField val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    /** Suggestions received (android/Suggestion), as (user id, text). */
    @JvmField val suggestions: MutableList<Pair<Int, String>> = Collections.synchronizedList(ArrayList())

    const val PAGE_SIZE = 4

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val tokens = HashMap<String, Int>()
    internal val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").disableHtmlEscaping().create()
    internal var port = 0
    internal val lock = Any()

    @Synchronized
    fun start(port: Int = 0): Int {
        server?.let { return it.address.port }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val ex = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        s.executor = ex
        s.createContext("/") { handle(it) }
        this.port = s.address.port
        synchronized(lock) {
            tokens.clear()
            StandInData.seed(this.port)
            PayServer.seed()
        }
        s.start()
        server = s
        executor = ex
        return this.port
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    /** Test hook: a user as the server holds it. */
    fun userById(id: Int): StandInUser? = synchronized(lock) { StandInData.users[id] }

    /** Test hooks for the pay server: notices received (each with its "path"), orders issued, the Alipay key's public half. */
    val payNotices: List<Map<String, String>> get() = synchronized(lock) { ArrayList(PayServer.notices) }

    fun payOrder(id: String): PayOrder? = synchronized(lock) { PayServer.orders[id] }

    val alipayPublicKey: java.security.PublicKey? get() = PayServer.rsaPublicKey

    /** A fresh token for a user, as oauth/token would give it: "Bearer ...". */
    fun tokenFor(id: Int): String? = synchronized(lock) {
        if (StandInData.users.containsKey(id)) issueToken(id) else null
    }

    private fun issueToken(id: Int): String {
        val t = StandInData.newSecret(16)
        tokens[t] = id
        return "Bearer $t"
    }

    class Call(val ex: HttpExchange, val path: String, val params: Map<String, String>) {
        fun int(name: String): Int? = params[name]?.trim()?.toIntOrNull()
    }

    private fun handle(ex: HttpExchange) {
        try {
            val uri = ex.requestURI
            requests += ex.requestMethod + " " + uri.path + (uri.rawQuery?.let { "?$it" } ?: "")
            val params = LinkedHashMap<String, String>()
            parseForm(uri.rawQuery, params)
            if (ex.requestMethod == "POST") parseForm(ex.requestBody.readBytes().toString(Charsets.UTF_8), params)
            val call = Call(ex, uri.path.trimStart('/'), params)
            synchronized(lock) { route(call) }
        } catch (e: Exception) {
            runCatching { error(ex, 500, e.toString()) }
        } finally {
            ex.close()
        }
    }

    private fun parseForm(s: String?, into: MutableMap<String, String>) {
        s?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val k = if (i < 0) it else it.substring(0, i)
            val v = if (i < 0) "" else it.substring(i + 1)
            into[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
    }

    private fun route(c: Call) {
        val p = c.path
        when {
            p.startsWith("photos/") -> photo(c)
            p.startsWith("voices/") -> voice(c)
            p == "oauth/token" -> token(c)
            p == "android/OtherLogin" -> otherLogin(c)
            p == "android/Register" -> register(c)
            p.startsWith("android/") || p.startsWith("api/") -> {
                val me = caller(c) ?: return error(c.ex, 401, "unauthorized")
                when (p) {
                    "android/Users" -> {
                        val id = c.int("id") ?: return error(c.ex, 400, "id required")
                        val u = StandInData.users[id] ?: return error(c.ex, 404, "no user $id")
                        json(c.ex, 200, u)
                    }
                    "android/Me" -> json(c.ex, 200, me)
                    "android/Recommend" -> json(c.ex, 200, page(c, others(me, c.params["gender"])
                            .sortedWith(compareByDescending<StandInUser> { it.vipState }.thenBy { it.id })))
                    "android/Nearby" -> json(c.ex, 200, page(c, others(me, c.params["gender"])
                            .sortedWith(compareBy<StandInUser> { it.residence != me.residence }.thenBy { it.id })))
                    "api/moments" -> moments(c)
                    "android/Privilege" -> json(c.ex, 200, PayServer.privilege())
                    "android/Update" -> {
                        val coins = c.int("coins")
                        if (coins == null || coins < 0) return text(c.ex, 400, "bad coins")
                        me.coins = coins
                        text(c.ex, 200, "ok")
                    }
                    "android/Password" -> {
                        val new = c.params["password"]?.takeIf { it.isNotEmpty() } ?: return error(c.ex, 400, "password required")
                        if (c.params["old_password"] != me.password) return error(c.ex, 403, "wrong password")
                        me.password = new
                        text(c.ex, 200, "ok")
                    }
                    "android/Suggestion" -> {
                        val content = c.params["content"]?.takeIf { it.isNotBlank() } ?: return error(c.ex, 400, "content required")
                        suggestions += me.id to content
                        text(c.ex, 200, "ok")
                    }
                    else -> error(c.ex, 404, "no such call: $p")
                }
            }
            else -> if (!PayServer.route(c)) error(c.ex, 404, "no such call: $p")
        }
    }

    private fun caller(c: Call): StandInUser? {
        val auth = c.ex.requestHeaders.getFirst("Authorization") ?: return null
        if (!auth.startsWith("Bearer ")) return null
        return tokens[auth.removePrefix("Bearer ")]?.let { StandInData.users[it] }
    }

    /** Users of the other gender than the one sent (everyone when none is sent), never the caller. */
    private fun others(me: StandInUser, gender: String?): List<StandInUser> {
        val g = gender?.firstOrNull()
        return StandInData.users.values.filter { it.id != me.id && (g == null || (it.gender != null && it.gender != g)) }
    }

    /** Page "page" (0 is the first) of PAGE_SIZE users; the whole list when no page is sent. */
    private fun page(c: Call, list: List<StandInUser>): List<StandInUser> {
        val page = c.int("page") ?: return list
        return list.drop(Math.max(page, 0) * PAGE_SIZE).take(PAGE_SIZE)
    }

    private fun moments(c: Call) {
        val start = c.int("start") ?: if (c.params["start"] == null) 0 else -1
        val count = c.int("count") ?: 10
        if (start < 0 || count < 0) return error(c.ex, 400, "bad start/count")
        val g = c.params["gender"]?.firstOrNull()
        val list = StandInData.moments.filter { g == null || (it.user.gender != null && it.user.gender != g) }
        json(c.ex, 200, list.drop(start).take(count))
    }

    private fun token(c: Call) {
        if (c.params["grant_type"] != "password") return error(c.ex, 400, "unsupported_grant_type")
        if (c.params["client_id"].isNullOrEmpty() || c.params["client_secret"].isNullOrEmpty())
            return error(c.ex, 401, "invalid_client")
        val u = c.int("username")?.let { StandInData.users[it] }
        if (u == null || u.password != c.params["password"]) return error(c.ex, 401, "invalid_grant")
        tokenAnswer(c, u)
    }

    private fun tokenAnswer(c: Call, u: StandInUser) =
            json(c.ex, 200, JsonObject().apply { addProperty("authorization", issueToken(u.id)) })

    /** WeChat sign-in: the user bound to the WeChat auth code, created on first sight. */
    private fun otherLogin(c: Call) {
        val code = c.params["code"]?.takeIf { it.isNotBlank() } ?: return error(c.ex, 400, "code required")
        val u = StandInData.users.values.firstOrNull { it.wechatCode == code }
                ?: newUser(null, null, null).also { it.wechatCode = code }
        tokenAnswer(c, u)
    }

    private fun register(c: Call) {
        val name = c.params["name"]?.trim()
        if (name.isNullOrEmpty()) return error(c.ex, 400, "name required")
        val gender = genderOf(c.params["gender"]) ?: return error(c.ex, 400, "gender must be M or F")
        val birthday = c.params["birthday"]?.let { StandInData.parseDay(it) ?: return error(c.ex, 400, "bad birthday") }
        tokenAnswer(c, newUser(name, gender, birthday))
    }

    private fun genderOf(s: String?): Char? = s?.takeIf { it == "M" || it == "F" }?.get(0)

    private fun newUser(name: String?, gender: Char?, birthday: java.util.Date?): StandInUser {
        val id = StandInData.newId()
        val u = StandInUser(id, name ?: "用户$id", gender, birthday, StandInData.photoUrl(port, id),
                (100000 + StandInData.random.nextInt(900000)).toString())
        StandInData.users[id] = u
        return u
    }

    private fun photo(c: Call) {
        val n = c.path.removePrefix("photos/").removeSuffix(".png").toIntOrNull()
        if (n == null || n < 0 || !c.path.endsWith(".png")) return error(c.ex, 404, "no such photo")
        send(c.ex, 200, "image/png", StandInData.png(n))
    }

    private fun voice(c: Call) {
        val n = c.path.removePrefix("voices/").removeSuffix(".wav").toIntOrNull()
        if (n == null || n < 0 || !c.path.endsWith(".wav")) return error(c.ex, 404, "no such voice")
        send(c.ex, 200, "audio/wav", StandInData.wav(n))
    }

    internal fun json(ex: HttpExchange, status: Int, body: Any) =
            send(ex, status, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    internal fun text(ex: HttpExchange, status: Int, body: String) =
            send(ex, status, "text/plain; charset=utf-8", body.toByteArray())

    internal fun error(ex: HttpExchange, status: Int, message: String) =
            json(ex, status, JsonObject().apply { addProperty("error", message) })

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }
}

fun main(args: Array<String>) {
    val port = BackendStandIn.start(args.getOrNull(0)?.toInt() ?: 8002)
    println(port)
}
