// Stand-in for xlib's ApiClients: Retrofit (Gson, RxJava 2 calls as e.a.i_2) on the URL given at start.
package com.tclibrary.xlib.net

import com.google.gson.reflect.TypeToken
import com.rensatro.tklive.model.BaseResult
import e.a.i_2
import io.reactivex.*
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.*
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ApiClients private constructor(private val retrofit: Retrofit) {

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    companion object : CallAdapter.Factory() {
        private lateinit var instance: ApiClients

        fun init(baseUrl: String) {
            instance = ApiClients(Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(this).build())
        }

        fun getInstance() = instance

        fun <T : Any> applySchedulers() =
            ObservableTransformer<T, T> { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

        fun <T : BaseResult> handleResult() =
            ObservableTransformer<T, T> { results -> results.map { if (it.ok) it else throw Exception(it.error) } }

        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            if (getRawType(returnType) != i_2::class.java) return null
            val observable = TypeToken.getParameterized(Observable::class.java, getParameterUpperBound(0, returnType as ParameterizedType))
            val rx = RxJava2CallAdapterFactory.create().get(observable.type, annotations, retrofit) as CallAdapter<Any, Observable<Any>>
            return object : CallAdapter<Any, i_2<Any>> {
                override fun responseType() = rx.responseType()
                override fun adapt(call: Call<Any>) = i_2(rx.adapt(call))
            }
        }
    }
}
