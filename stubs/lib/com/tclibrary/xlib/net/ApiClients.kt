// Stand-in for xlib's ApiClients: Retrofit (Gson, RxJava 2 calls) on the URL given at start.
package com.tclibrary.xlib.net

import com.rensatro.tklive.model.BaseResult
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClients private constructor(private val retrofit: Retrofit) {

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object {
        private lateinit var instance: ApiClients

        fun init(baseUrl: String) {
            instance = ApiClients(Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build())
        }

        fun getInstance() = instance

        fun <T : Any> applySchedulers() =
            ObservableTransformer<T, T> { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

        fun <T : BaseResult> handleResult() =
            ObservableTransformer<T, T> { results -> results.map { if (it.ok) it else throw Exception(it.error) } }
    }
}
