// Stand-in for RxJava 2's Schedulers under its obfuscated name: a() is computation().
package e.a.y

import io.reactivex.schedulers.Schedulers

object a {
    fun a() = Schedulers.computation()
}
