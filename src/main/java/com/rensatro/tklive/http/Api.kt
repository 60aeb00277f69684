/*
 * Retrofit endpoints, all form-encoded POSTs resolved against the base URL set at startup. The
 * first three return RxJava Observables, which send nothing until they are subscribed to; sendCode
 * and register are suspend functions for coroutines. sendSmsCode and sendCode post to the same
 * path. Every reply is parsed into BaseResult or DataResult, whose ok flag marks a refusal that
 * still came back as a successful HTTP response.
 */
package com.rensatro.tklive.http

import com.rensatro.tklive.model.BaseResult
import com.rensatro.tklive.model.DataResult
import com.rensatro.tklive.model.VideoMaterial
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface Api {

    @FormUrlEncoded @POST("material")
    fun captureVideoMaterial(@Field("text") text: String): Observable<DataResult<VideoMaterial>>

    @FormUrlEncoded @POST("code")
    fun sendSmsCode(@Field("phone") phone: String): Observable<BaseResult>

    @FormUrlEncoded @POST("password")
    fun changePassword(@Field("password") password: String, @Field("code") code: String): Observable<BaseResult>

    @FormUrlEncoded @POST("code")
    suspend fun sendCode(@Field("phone") phone: String): BaseResult

    @FormUrlEncoded @POST("register")
    suspend fun register(@Field("nick") nick: String, @Field("phone") phone: String, @Field("code") code: String,
                         @Field("uid") uid: String, @Field("password") password: String): BaseResult
}
