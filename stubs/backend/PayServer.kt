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

    fun seed() {
        orders.clear(); notices.clear(); serial = 0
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
            // Payment notices: recorded; the answer says whether the order is one this server issued.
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

    /** kind null: the order id comes from the app (Alipay's out_trade_no), so only its fields are checked. */
    private fun notice(c: BackendStandIn.Call, kind: String?, vararg required: String) {
        notices += LinkedHashMap(c.params).apply { put("path", c.path) }
        val missing = required.filter { c.params[it].isNullOrEmpty() }
        val order = c.params["orderid"]?.let { orders[it] }
        val answer = when {
            missing.isNotEmpty() -> "missing " + missing.joinToString(",")
            kind != null && (order == null || order.kind != kind) -> "unknown order"
            order != null && order.userId.toString() != c.params["user_id"] -> "user mismatch"
            else -> "ok"
        }
        BackendStandIn.text(c.ex, 200, answer)
    }
}
