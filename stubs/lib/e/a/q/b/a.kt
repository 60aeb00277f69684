// Stand-in for RxAndroid's AndroidSchedulers under its obfuscated name: a() is mainThread().
package e.a.q.b

import io.reactivex.android.schedulers.AndroidSchedulers

object a {
    fun a() = AndroidSchedulers.mainThread()
}
