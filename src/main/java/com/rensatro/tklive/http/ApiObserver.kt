/*
 * Narrows RxJava's observer to a success/failure pair: each onNext becomes onSuccess, and any
 * Throwable reaches onError(Exception), which by default toasts its message.
 */
package com.rensatro.tklive.http

import com.blankj.utilcode.util.ToastUtils
import io.reactivex.observers.DisposableObserver

abstract class ApiObserver<T : Any> : DisposableObserver<T>() {

    abstract fun onSuccess(t: T)

    open fun onError(e: Exception) {
        ToastUtils.showShort(e.message)
    }

    override fun onNext(t: T) = onSuccess(t)

    /**
     * A Throwable that is not an Exception is wrapped, so one overridable handler sees every
     * failure.
     */
    override fun onError(e: Throwable) = onError(e as? Exception ?: Exception(e))

    override fun onComplete() {}
}
