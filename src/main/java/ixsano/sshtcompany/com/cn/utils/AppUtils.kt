/*
 * Holds process-wide state in one object. init() must run first, since context is lateinit and
 * DatabaseUtils and ChatUtils read it. It also measures the system bars, loads Config and copies
 * the city from LocationUtils. setMine copies the user's VIP and coin state into Config. The rest
 * are stateless helpers for age, star sign, bit masks and relative time.
 */
package ixsano.sshtcompany.com.cn.utils

import android.content.Context
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.bean.User
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * App-wide state: the app context, the signed-in user and token, system bar heights and the
 * viewer's city, plus small date and mask helpers. Both the property and the getter forms are
 * served.
 */
object AppUtils {
    /** Non-VIP users may greet everyone on the list this many times a day. */
    private const val HI_ALL_PER_DAY = 3

    lateinit var context: Context

    @JvmField
    var mine: User? = null

    fun getMine(): User? = mine

    /** Every sign-in sets the user here: Config's VIP and V币 state become the user's (an ended VIP has no VIP_TIME). */
    fun setMine(user: User?) {
        // Set even when null, but Config then keeps its previous VIP and coin values.
        mine = user
        if (user == null) return
        Config.VIP_STATE = user.vipState
        Config.COINS = user.coins
        // An expiry in the past, or none, stores 0.
        Config.VIP_TIME = user.vipExpiresAt?.time?.takeIf { it > System.currentTimeMillis() } ?: 0L
    }

    /** The whole Authorization header value, "Bearer <token>". */
    @JvmField
    var token: String? = null

    fun getToken(): String? = token

    fun setToken(value: String?) {
        token = value
    }

    /** In pixels. */
    @JvmField
    var statusBarHeight: Int = 0

    fun getStatusBarHeight(): Int = statusBarHeight

    /** In pixels; 0 when the device shows no navigation bar. */
    @JvmField
    var bottomBarHeight: Int = 0

    fun getBottomBarHeight(): Int = bottomBarHeight

    /** The viewer's city, set by LocationUtils once found; null until then. */
    @JvmField
    var location: String? = null

    fun getLocation(): String? = location

    /** Whether today's 一键打招呼 count is still below HI_ALL_PER_DAY (callers let VIP users pass). */
    val hiAllEnabled: Boolean
        get() = PreferenceUtils.hiAllTimes < HI_ALL_PER_DAY

    fun init(app: Context) {
        // The application context outlives any activity passed in.
        context = app.applicationContext ?: app
        val res = context.resources
        // getIdentifier returns 0 when the platform has no such resource, giving a height of 0.
        statusBarHeight = res.getIdentifier("status_bar_height", "dimen", "android").let {
            if (it > 0) res.getDimensionPixelSize(it) else 0
        }
        val showNav = res.getIdentifier("config_showNavigationBar", "bool", "android").let {
            // With no such flag the navigation bar is assumed shown.
            it == 0 || res.getBoolean(it)
        }
        bottomBarHeight = if (!showNav) 0 else res.getIdentifier("navigation_bar_height", "dimen", "android").let {
            if (it > 0) res.getDimensionPixelSize(it) else 0
        }
        // Config.load needs context, set just above.
        Config.load(context)
        location = LocationUtils.city
    }

    /** Full years from birthday to today; null without a birthday. */
    fun getAge(birthday: Date?): Int? {
        if (birthday == null) return null
        val now = Calendar.getInstance(Locale.CHINA)
        val birth = Calendar.getInstance(Locale.CHINA).apply { time = birthday }
        // The year difference drops by one while this year's birthday is still ahead: born on day
        // 15 of a month, on day 14 of that month the age is one less than the year difference.
        var age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR)
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) ||
                (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) &&
                        now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age -= 1
        }
        // A birthday in the future gives 0, not a negative age.
        return Math.max(age, 0)
    }

    /**
     * 摩羯 appears at both ends so that index m + 1 works for December.
     */
    private val ZODIAC_NAMES = arrayOf("摩羯", "水瓶", "双鱼", "白羊", "金牛", "双子",
            "巨蟹", "狮子", "处女", "天秤", "天蝎", "射手", "摩羯")
    // First day of the second sign in each month (January to December)
    private val ZODIAC_START_DAYS = intArrayOf(20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22)

    /** Star sign of a day; month is zero-based as in Calendar.MONTH. */
    fun getZodiac(month: Int, day: Int): String {
        // Folds any month into 0 to 11, so -1 becomes 11.
        val m = ((month % 12) + 12) % 12
        // Month 0, day 19 is before 20 and gives ZODIAC_NAMES[0]; month 0, day 20 gives
        // ZODIAC_NAMES[1].
        return if (day < ZODIAC_START_DAYS[m]) ZODIAC_NAMES[m] else ZODIAC_NAMES[m + 1]
    }

    /** Indexes of the set bits of mask, lowest first; none for null. */
    fun parseMask(mask: Int?): List<Int> {
        if (mask == null) return emptyList()
        // Mask 5 gives [0, 2]; ushr shifts in zeros, so a negative mask includes index 31.
        return (0 until 32).filter { (mask ushr it) and 1 == 1 }
    }

    /** How long ago date was, e.g. "刚刚", "6分钟前", "3小时前", "2天前". */
    fun dateToText(date: Date): String {
        // Dates in the future count as now.
        val diff = Math.max(System.currentTimeMillis() - date.time, 0L)
        val minutes = diff / 60000L
        return when {
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            // Whole units round down: 90 minutes gives 1小时前, 1500 minutes gives 1天前.
            minutes < 60 * 24 -> "${minutes / 60}小时前"
            else -> "${minutes / (60 * 24)}天前"
        }
    }
}
