/*
 * Wraps plain GETs over HttpURLConnection that never throw to the caller. A bad URL, timeout,
 * non-200 status or read error is printed and returned as "", so callers test the body, as
 * ThirdPartyLoginActivity does with its length check. The companion holds the plan tables, indexed
 * by plan number, and the WeChat app id shared between screens. A single lazily created instance
 * serves every caller.
 */
package ixsano.sshtcompany.com.cn.alipay

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL

/**
 * Plain GET calls to the pay server and the app backend, and the order texts of the four plans
 * (0 VIP30天, 1 VIP90天, 2 5000V币, 3 11000V币).
 */
class PayTools private constructor() {

    /** GET url with params as its query; the body, or "" on any failure. Call off the main thread. */
    fun sendMessageToServerByGet(url: String, params: String): String =
            get(url, params, null)

    /** As sendMessageToServerByGet, sending token as the Authorization header. */
    fun sendMessageHeaderToServerByGet(url: String, params: String, token: String?): String =
            get(url, params, token)

    /**
     * connection is declared outside the try so that finally can disconnect it even when the
     * status check or the read throws; it stays null when building the URL fails.
     */
    private fun get(url: String, params: String, token: String?): String {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(withQuery(url, params)).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            connection.useCaches = false
            if (token != null) connection.setRequestProperty("Authorization", token)
            // Reading responseCode performs the request; only 200 counts, so other 2xx codes such
            // as 204 also return "".
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                // The body is read as UTF-8 whatever charset the server declares, and trim drops
                // surrounding whitespace and newlines.
                connection.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }.trim()
            } else {
                println("PayTools: ${connection.responseCode} from $url")
                ""
            }
        } catch (e: Exception) {
            println("PayTools: $url failed: $e")
            ""
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Examples: ("a", "") gives "a", ("a?", "x=1") gives "a?x=1", ("a?k=v", "x=1") gives
     * "a?k=v&x=1" and ("a", "x=1") gives "a?x=1"; params are appended as given, without encoding.
     */
    private fun withQuery(url: String, params: String): String = when {
        params.isEmpty() -> url
        url.endsWith("?") || url.endsWith("&") -> url + params
        url.contains("?") -> "$url&$params"
        else -> "$url?$params"
    }

    companion object {
        /**
         * Milliseconds, applied separately to connecting and to waiting for data.
         */
        private const val TIMEOUT = 10000

        /** Order subjects of the four plans, as PayActivity shows them. */
        internal val ALI_SUBJECTS = arrayOf("VIP30天", "VIP90天", "5000V币", "11000V币")
        /**
         * Indexed by the same plan number as ALI_SUBJECTS, so both arrays must keep the same
         * length and order.
         */
        private val ALI_PRICES = arrayOf("50.00", "98.00", "50.00", "98.00")

        /** WeChat app id, from the pay server (unionPay/GetAplipay). */
        @JvmField
        var WXPAY_APP_ID: String = ""

        /**
         * Double-checked locking: Volatile lets a thread outside the lock see a fully built
         * instance, and the second null check inside the lock stops two racing threads from each
         * creating one.
         */
        @Volatile
        private var instance: PayTools? = null

        /** One instance for the app; it keeps no context. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(ctx: Context): PayTools =
                instance ?: synchronized(this) {
                    instance ?: PayTools().also { instance = it }
                }

        /** The plan's price in yuan, as Alipay's total_amount. */
        @JvmStatic
        fun getAliPrice(type: Int): String = ALI_PRICES[type]
    }
}
