/*
 * Assembles Alipay app-pay request parameters and their RSA signature. The caller sets aliPayId
 * and calls buildOrderParamMap, then calls buildOrderParam and getSign on the same map, so the map
 * must not change between those calls. buildOrderParamMap also records a new out_trade_no, which
 * getOutTradeNo later returns. Each build therefore replaces the order that a later success is
 * matched to, and this state is shared across the process through the object.
 */
package ixsano.sshtcompany.com.cn.alipay

import android.util.Base64
import ixsano.sshtcompany.com.cn.utils.AppUtils
import org.json.JSONObject
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Builds and signs Alipay app-pay orders (alipay.trade.app.pay).
 */
object OrderInfoUtil2_0 {

    /** The plan being paid (Config.payType). */
    @JvmField
    var aliPayId = 0

    // out_trade_no of the last order built: the one a success belongs to
    @Volatile
    private var outTradeNo = ""

    /** The order of plan aliPayId for the signed-in user (body: user id + plan). */
    @JvmStatic
    fun buildOrderParamMap(appId: String, rsa2: Boolean): Map<String, String> {
        // Volatile makes the new number visible to getOutTradeNo on other threads. aliPayId
        // indexes the prices and ALI_SUBJECTS, so it must be 0 to 3 or the build throws.
        outTradeNo = newOutTradeNo()
        val bizContent = JSONObject().apply {
            put("timeout_express", "30m")
            put("product_code", "QUICK_MSECURITY_PAY")
            put("total_amount", PayTools.getAliPrice(aliPayId))
            put("subject", PayTools.ALI_SUBJECTS[aliPayId])
            // User id and plan are joined with no separator, so id 1234 with plan 2 gives "12342".
            put("body", "${AppUtils.mine?.id}$aliPayId")
            put("out_trade_no", outTradeNo)
        }
        // linkedMapOf keeps insertion order, but buildOrderParam and getSign both sort the keys
        // themselves, so this order does not reach their output.
        return linkedMapOf(
                "app_id" to appId,
                "biz_content" to bizContent.toString(),
                "charset" to "utf-8",
                "method" to "alipay.trade.app.pay",
                "sign_type" to if (rsa2) "RSA2" else "RSA",
                "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date()),
                "version" to "1.0")
    }

    /** key=value pairs, values URL-encoded, joined by '&'. */
    @JvmStatic
    fun buildOrderParam(map: Map<String, String>): String =
            map.keys.sorted().joinToString("&") { "$it=${URLEncoder.encode(map[it], "UTF-8")}" }

    /**
     * "sign=<signature>": the sorted, unencoded pairs signed with the PKCS8 private key (base64),
     * SHA256withRSA when rsa2 else SHA1withRSA. A key that can't sign gives an empty signature,
     * which Alipay refuses.
     */
    @JvmStatic
    fun getSign(map: Map<String, String>, key: String, rsa2: Boolean): String {
        // Keys are sorted and values left unencoded, so {"b": "x y", "a": "1"} signs "a=1&b=x y";
        // buildOrderParam encodes the same pairs as "a=1&b=x+y".
        val content = map.keys.sorted().joinToString("&") { "$it=${map[it]}" }
        val sign = try {
            // The key is base64 of a PKCS8 DER private key; decoding and key errors fall to the
            // catch below.
            val privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)))
            val signature = Signature.getInstance(if (rsa2) "SHA256withRSA" else "SHA1withRSA")
            signature.initSign(privateKey)
            signature.update(content.toByteArray(Charsets.UTF_8))
            // NO_WRAP keeps the base64 on one line, so no newline is URL-encoded into the
            // parameter.
            Base64.encodeToString(signature.sign(), Base64.NO_WRAP)
        } catch (e: Exception) {
            println("OrderInfoUtil2_0: signing failed: $e")
            ""
        }
        // URL-encoding turns the base64 characters '+', '/' and '=' into %2B, %2F and %3D so they
        // survive in the parameter string.
        return "sign=" + URLEncoder.encode(sign, "UTF-8")
    }

    /** The out_trade_no of the order last built, i.e. the one just paid. */
    @JvmStatic
    fun getOutTradeNo(): String = outTradeNo

    /**
     * A 14-digit second-level timestamp plus four zero-padded random digits, so random 42 gives
     * "0042" and 18 characters in all; two builds in the same second collide with chance 1 in
     * 10000.
     */
    private fun newOutTradeNo(): String =
            SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(Date()) +
                    String.format(Locale.US, "%04d", Random().nextInt(10000))
}
