/*
 * Stores the non-VIP send day, the daily count of 一键打招呼 uses and three reminder switches in the
 * private "settings" preferences file. Every property reads through prefs on each access. Every
 * write uses apply(), which saves asynchronously. The daily count resets itself by comparing a
 * stored day string with today's string, so nothing has to clear it.
 */
package ixsano.sshtcompany.com.cn.utils

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Small settings kept in SharedPreferences. */
object PreferenceUtils {
    private const val NAME = "settings"
    private const val KEY_SEND_DAY = "send_day"
    private const val KEY_HI_ALL_DAY = "hi_all_day"
    private const val KEY_HI_ALL_TIMES = "hi_all_times"
    private const val KEY_REMIND_NEW_MESSAGE = "remind_new_message"
    private const val KEY_REMIND_SHAKE = "remind_shake"
    private const val KEY_REMIND_SOUND = "remind_sound"

    /**
     * A getter, so AppUtils.context is needed only on use; each access asks the context for the
     * file again.
     */
    private val prefs: SharedPreferences
        get() = AppUtils.context.getSharedPreferences(NAME, Context.MODE_PRIVATE)

    /**
     * The fixed locale keeps the digits of the day string the same whatever the device language,
     * so stored and current days compare reliably.
     */
    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    /** The day ("yyyy-MM-dd") a non-VIP user last sent a message. */
    var sendDay: String?
        get() = prefs.getString(KEY_SEND_DAY, null)
        set(value) {
            prefs.edit().putString(KEY_SEND_DAY, value).apply()
        }

    /** How often 一键打招呼 was used today; counts from 0 again each day. */
    var hiAllTimes: Int
        get() = if (prefs.getString(KEY_HI_ALL_DAY, null) == today()) prefs.getInt(KEY_HI_ALL_TIMES, 0) else 0
        set(value) {
            // Every write stamps today next to the count, so assigning the read value plus one
            // starts a new day at 1.
            prefs.edit().putString(KEY_HI_ALL_DAY, today()).putInt(KEY_HI_ALL_TIMES, value).apply()
        }

    /**
     * All three reminder switches default to on when they have never been set.
     */
    var remindNewMessage: Boolean
        get() = prefs.getBoolean(KEY_REMIND_NEW_MESSAGE, true)
        set(value) {
            prefs.edit().putBoolean(KEY_REMIND_NEW_MESSAGE, value).apply()
        }

    var remindShake: Boolean
        get() = prefs.getBoolean(KEY_REMIND_SHAKE, true)
        set(value) {
            prefs.edit().putBoolean(KEY_REMIND_SHAKE, value).apply()
        }

    var remindSound: Boolean
        get() = prefs.getBoolean(KEY_REMIND_SOUND, true)
        set(value) {
            prefs.edit().putBoolean(KEY_REMIND_SOUND, value).apply()
        }

    /**
     * Each put function is the same as assigning the matching property.
     */
    fun putRemindNewMessage(value: Boolean) {
        remindNewMessage = value
    }

    fun putRemindShake(value: Boolean) {
        remindShake = value
    }

    fun putRemindSound(value: Boolean) {
        remindSound = value
    }
}
