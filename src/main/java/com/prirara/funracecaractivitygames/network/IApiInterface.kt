/*
 * Declares the app's Retrofit requests, each returning a raw ResponseBody call that CallApi runs
 * and hands to listeners as text. Login and registration are form-encoded POSTs that send the
 * password as a form field and every other value in the query string. The ad-frequency and
 * module-version calls take their URL at call time through @Url.
 */
package com.prirara.funracecaractivitygames.network

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface IApiInterface {
    @FormUrlEncoded
    @POST(ApiConstants.LOGIN)
    fun loginUser(
        @Query("Email")
        email: String,
        @Field("Password")
        password: String,
        @Query("Platform")
        platform: String,
        @Query("BundleIdentifier")
        bundleIdentifier: String
    ): Call<ResponseBody>

    @FormUrlEncoded
    @POST(ApiConstants.REGISTER)
    fun registerUser(
        @Query("FirstName")
        firstName: String,
        @Query("LastName")
        lastName: String,
        @Query("Gender")
        gender: String,
        @Query("Email")
        email: String,
        @Field("Password")
        password: String,
        @Query("Platform")
        platform: String,
        @Query("BundleIdentifier")
        bundleIdentifier: String
    ): Call<ResponseBody>

    @GET(ApiConstants.APP_ADS)
    fun getAppAds(): Call<ResponseBody>

    @GET
    fun getAdsFrequency(@Url url: String?): Call<ResponseBody>

    @GET
    fun getModuleVersions(@Url url: String?): Call<ResponseBody>
}
