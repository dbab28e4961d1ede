/*
 * Holds one Retrofit DateService, built lazily against Config.SERVER_URL. Gson reads and writes
 * dates in one fixed format, and callbacks are posted to the main looper. Each read of dateService
 * compares the current URL with the one the cached service was built for and rebuilds on change.
 * getToken goes through it to request an OAuth password-grant token.
 */
package ixsano.sshtcompany.com.cn.http

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.bean.Token
import ixsano.sshtcompany.com.cn.http.service.DateService
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.Executor

/** The backend client, built on first use for Config.SERVER_URL (and again if that changes). */
object Http {
    /** OAuth client of the app (password grant). */
    private const val CLIENT_ID = 2
    private const val CLIENT_SECRET = "lovemiyue-android"
    private const val SCOPE = "*"

    private val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

    private var _service: DateService? = null
    private var _baseUrl: String? = null

    val dateService: DateService
        /**
         * Synchronized so two threads can't build and store services at once.
         */
        @Synchronized get() {
            val baseUrl = Config.SERVER_URL
            var service = _service
            if (service == null || baseUrl != _baseUrl) {
                service = Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        // Callbacks on the main thread, whatever platform Retrofit detects.
                        .callbackExecutor(Executor { Handler(Looper.getMainLooper()).post(it) })
                        .build()
                        .create(DateService::class.java)
                _service = service
                _baseUrl = baseUrl
            }
            return service!!
        }

    /**
     * The user id travels as the username string of the password grant.
     */
    fun getToken(id: Int, password: String): Call<Token> =
            dateService.getToken(CLIENT_ID, CLIENT_SECRET, "password", id.toString(), password, SCOPE)
}
