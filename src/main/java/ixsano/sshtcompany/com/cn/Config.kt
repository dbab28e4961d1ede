package ixsano.sshtcompany.com.cn

import android.content.Context

/**
 * App-wide settings: channel ids, the chosen plan, the pay keys from the pay server, the VIP and
 * V币 state kept in the "zamy" preferences, and the server addresses.
 */
object Config {
    const val CHANNEL = "lovemiyue"
    const val UMENG_CHANNEL_ID = CHANNEL

    /** Preferences file PayActivity and ChatActivity save VIP_STATE, VIP_TIME and COINS to. */
    private const val PREFERENCES_NAME = "zamy"

    /** Plan being paid for: 0 VIP 30 days, 1 VIP 90 days, 2 5000 V币, 3 11000 V币. */
    @JvmField
    var payType: Int = 0

    fun setPayType(n: Int) {
        payType = n
    }

    /** Alipay app id and signing key, filled from the pay server's answer (PayActivity). */
    @JvmField
    var ALIAPPID: String = ""
    @JvmField
    var RSA2_PRIVATE: String = ""

    @JvmField
    var VIP_STATE: Int = 0
    /** VIP end, in milliseconds since the epoch; 0 when never bought. */
    @JvmField
    var VIP_TIME: Long = 0L
    @JvmField
    var COINS: Int = 0

    /** The app backend; Retrofit base URL, ends with '/'. */
    @JvmField
    var SERVER_URL: String = System.getProperty("lovemiyue.server", "http://server.example:8002/")
    /** The pay server. */
    @JvmField
    var PAY_SERVER_URL: String = System.getProperty("lovemiyue.payserver", "http://pay-server.example:8001/")

    /** Reads the saved VIP and V币 state; an expired VIP is dropped. */
    fun load(context: Context) {
        val sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        VIP_STATE = sp.getInt("VIP_STATE", 0)
        VIP_TIME = sp.getLong("VIP_TIME", 0L)
        COINS = sp.getInt("COINS", 0)
        if (VIP_STATE > 0 && VIP_TIME > 0L && VIP_TIME < System.currentTimeMillis()) {
            VIP_STATE = 0
            sp.edit().putInt("VIP_STATE", 0).apply()
        }
    }
}
