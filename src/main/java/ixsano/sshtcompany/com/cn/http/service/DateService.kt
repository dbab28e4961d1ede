/*
 * Retrofit service that declares the app's backend HTTP calls. Three calls return a Token: the
 * OAuth form login, and login and registration that post whatever field map the caller builds. The
 * other calls pass a caller-supplied string as the Authorization header as is, so any scheme
 * prefix must already be in it. Every method returns an unexecuted Call, and the caller chooses
 * whether to execute or enqueue it.
 */
package ixsano.sshtcompany.com.cn.http.service

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import ixsano.sshtcompany.com.cn.Config
import ixsano.sshtcompany.com.cn.bean.Moment
import ixsano.sshtcompany.com.cn.bean.Privilege
import ixsano.sshtcompany.com.cn.bean.Token
import ixsano.sshtcompany.com.cn.bean.User

interface DateService {
    /**
     * The form fields follow the OAuth password grant, and the id argument is sent as the username
     * field.
     */
    @POST("oauth/token")
    @FormUrlEncoded
    fun getToken(@Field("client_id") clientId: Int,
                 @Field("client_secret") clientSecret: String,
                 @Field("grant_type") grantType: String,
                 @Field("username") id: String,
                 @Field("password") password: String,
                 @Field("scope") scope: String): Call<Token>

    @POST("android/OtherLogin")
    @FormUrlEncoded
    fun otherLogin(@FieldMap fields: Map<String, String>): Call<Token>

    @POST("android/Register")
    @FormUrlEncoded
    fun register(@FieldMap fields: Map<String, String>): Call<Token>

    /**
     * Retrofit leaves out a null query value, so a null id sends no id parameter.
     */
    @GET("android/Users")
    fun getUser(@Header("Authorization") token: String, @Query("id") id: Int?): Call<User>

    @GET("android/Me")
    fun getMine(@Header("Authorization") token: String): Call<User>

    /**
     * A null gender omits that parameter, and so does a null page (0 is the first). Channel
     * defaults to Config.CHANNEL.
     */
    @GET("android/Nearby")
    fun nearby(@Header("Authorization") token: String,
               @Query("gender") gender: Char?,
               @Query("page") page: Int? = null,
               @Query("channel") channel: String = Config.CHANNEL): Call<List<User>>

    /**
     * Takes the same parameters as nearby, with the same null and default handling.
     */
    @GET("android/Recommend")
    fun recommend(@Header("Authorization") token: String,
                  @Query("gender") gender: Char?,
                  @Query("page") page: Int? = null,
                  @Query("channel") channel: String = Config.CHANNEL): Call<List<User>>

    /**
     * Unlike most of these paths, this one sits under api rather than android. A null start is
     * left out, but count is always sent.
     */
    @GET("api/moments")
    fun moments(@Header("Authorization") token: String,
                @Query("gender") gender: Char?,
                @Query("start") start: Int?,
                @Query("count") count: Int): Call<List<Moment>>

    @GET("android/Privilege")
    fun privilege(@Header("Authorization") token: String): Call<Privilege>

    /** The backend answers 403 when the current password is wrong. */
    @POST("android/Password")
    @FormUrlEncoded
    fun password(@Header("Authorization") token: String,
                 @Field("old_password") oldPassword: String,
                 @Field("password") password: String): Call<Void>

    /**
     * Declared as Call<Void>, so nothing is read from the body and only the response status tells
     * success from failure.
     */
    @POST("android/Suggestion")
    @FormUrlEncoded
    fun suggestion(@Header("Authorization") token: String, @Field("content") content: String): Call<Void>
}
