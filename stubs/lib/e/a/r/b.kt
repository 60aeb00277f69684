// Stand-in for RxJava 2's Disposable under its obfuscated name (e.a.r.b).
package e.a.r

typealias b = io.reactivex.disposables.Disposable
