// Stand-in for RxJava 2's Observable under its obfuscated name; each member hands on to RxJava's.
package e.a

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

class i_2<T : Any>(val observable: Observable<T>) {

    companion object {
        fun <T : Any> F(item: T) = i_2(Observable.just(item))

        fun E(start: Long, count: Long, delay: Long, period: Long, unit: TimeUnit, scheduler: Scheduler) =
            i_2(Observable.intervalRange(start, count, delay, period, unit, scheduler))
    }

    fun Y(time: Long, unit: TimeUnit) = i_2(observable.throttleFirst(time, unit))

    fun I(scheduler: Scheduler) = i_2(observable.observeOn(scheduler))

    fun <R : Any> k(transformer: ObservableTransformer<in T, out R>) = i_2<R>(observable.compose(transformer))

    fun <R : Any> w(mapper: (T) -> i_2<R>) = i_2(observable.flatMap { mapper(it).observable })

    fun <R : Any> G(mapper: (T) -> R) = i_2(observable.map { mapper(it) })

    fun s(action: (T) -> Unit) = i_2(observable.doOnNext { action(it) })

    fun p(action: () -> Unit) = i_2(observable.doOnComplete { action() })

    fun c(observer: Observer<in T>) = observable.subscribe(observer)

    fun Q() = observable.subscribe()
}
