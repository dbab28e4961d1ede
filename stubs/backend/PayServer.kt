// Stands in for the app's pay server (keys, orders, payment notices), which can't be had here.
package backend

import com.google.gson.JsonObject
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.PublicKey
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Collections
import java.util.Date

internal object PayServer {
    val orders = LinkedHashMap<String, PayOrder>()
    val notices: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())
    var alipayAppId = ""
    var wechatAppId = ""
    var wechatPartnerId = ""
    private var wechatApiKey = ""
    var rsaPrivateKey = ""
    var rsaPublicKey: PublicKey? = null
    private var serial = 0
    /** Orders already granted: "union"/"wechat" + order id, "alipay" + trade number. */
    private val counted = HashSet<String>()

    fun seed() {
        orders.clear(); notices.clear(); counted.clear(); serial = 0
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        rsaPrivateKey = Base64.getEncoder().encodeToString(pair.private.encoded)
        rsaPublicKey = pair.public
        alipayAppId = "2021000" + (100000000 + StandInData.random.nextInt(900000000))
        wechatAppId = "wx" + StandInData.newSecret(8)
        wechatPartnerId = (1000000000 + StandInData.random.nextInt(900000000)).toString()
        wechatApiKey = StandInData.newSecret(16)
    }

    fun privilege(): JsonObject = JsonObject().apply {
        val vip = StandInData.buyers.filter { it.vip }.map { it.name }
        val coins = StandInData.buyers.filter { !it.vip }.map { it.name }
        addProperty("vipCount", vip.size)
        add("vipNames", BackendStandIn.gson.toJsonTree(vip))
        addProperty("coinCount", coins.size)
        add("coinNames", BackendStandIn.gson.toJsonTree(coins))
    }

    private fun newOrderId(): String {
        serial++
        return SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + "%06d".format(serial)
    }

    /** Answers the pay server's calls; false when the path is not one of them. */
    fun route(c: BackendStandIn.Call): Boolean {
        val ex = c.ex
        when (c.path) {
            "unionPay/GetAplipay" -> BackendStandIn.json(ex, 200, JsonObject().apply {
                addProperty("APPID", alipayAppId)
                addProperty("RSA_PRIVATE_KEY", rsaPrivateKey)
                addProperty("WECHATAPPID", wechatAppId)
            })
            // UnionPay: a new transaction number, or an empty answer when the order can't be made.
            "ACPSample_AppServer/form05_6_2_AppConsume" -> {
                val order = newOrder("union", c.int("userid"), c.int("subject")?.minus(1))
                BackendStandIn.text(ex, 200, order?.id ?: "")
            }
            "WechatPay/GetOrder" -> {
                val order = newOrder("wechat", c.int("userid"), c.int("type"))
                        ?: return true.also { BackendStandIn.error(ex, 400, "bad userid or type") }
                val fields = sortedMapOf(
                        "appid" to wechatAppId, "partnerid" to wechatPartnerId,
                        "prepayid" to "wx" + StandInData.newSecret(14), "package" to "Sign=WXPay",
                        "noncestr" to StandInData.newSecret(16), "timestamp" to (System.currentTimeMillis() / 1000).toString())
                val signText = fields.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=$wechatApiKey"
                val sign = MessageDigest.getInstance("MD5").digest(signText.toByteArray())
                        .joinToString("") { "%02X".format(it) }
                BackendStandIn.json(ex, 200, JsonObject().apply {
                    addProperty("orderid", order.id)
                    fields.forEach { (k, v) -> addProperty(k, v) }
                    addProperty("sign", sign)
                })
            }
            // Payment notices: recorded; a notice of an order this server issued (Alipay: of a new trade number) grants its plan once.
            "WechatPay/NotifySDK" -> notice(c, "wechat", "orderid", "fee", "user_id", "type", "channelid")
            "unionPay/GetSync" -> notice(c, "union", "user_id", "fee", "category", "orderid", "channelid")
            "unionPay/GetSyncInfo" -> notice(c, null, "user_id", "fee", "category", "orderid", "trade_no", "channelid")
            else -> return false
        }
        return true
    }

    private fun newOrder(kind: String, userId: Int?, type: Int?): PayOrder? {
        if (userId == null || !StandInData.users.containsKey(userId) || type == null || type !in 0..3) return null
        val order = PayOrder(newOrderId(), kind, userId)
        orders[order.id] = order
        return order
    }

    /** kind null: the order id comes from the app (Alipay's out_trade_no), so the trade number counts it. */
    private fun notice(c: BackendStandIn.Call, kind: String?, vararg required: String) {
        notices += LinkedHashMap(c.params).apply { put("path", c.path) }
        val missing = required.filter { c.params[it].isNullOrEmpty() }
        val order = c.params["orderid"]?.let { orders[it] }
        val user = c.int("user_id")?.let { StandInData.users[it] }
        // 1 VIP 30 days, 2 VIP 90 days, 3 5000 V币, 4 11000 V币: WeChat sends it as type, the others as category (0 VIP, 1 V币) and fee
        val plan = c.int("type") ?: c.int("category")?.let { cat -> mapOf("50" to 1, "100" to 2)[c.params["fee"]]?.plus(cat * 2) }
        val answer = when {
            missing.isNotEmpty() -> "missing " + missing.joinToString(",")
            kind != null && (order == null || order.kind != kind) -> "unknown order"
            order != null && order.userId.toString() != c.params["user_id"] -> "user mismatch"
            user == null || plan == null || plan !in 1..4 -> "bad user_id or plan"
            !counted.add((kind ?: "alipay") + " " + (order?.id ?: c.params["trade_no"])) -> "already counted"
            else -> "ok".also { grant(user, plan) }
        }
        BackendStandIn.text(c.ex, 200, answer)
    }

    /** VIP from the later of now and the current end, or V币 added. */
    private fun grant(u: StandInUser, plan: Int) {
        if (plan > 2) u.coins += if (plan == 3) 5000 else 11000
        else {
            u.vipState = 1
            u.vipExpiresAt = Date(maxOf(System.currentTimeMillis(), u.vipExpiresAt?.time ?: 0L) + (if (plan == 1) 30 else 90) * 86_400_000L)
        }
    }
}
