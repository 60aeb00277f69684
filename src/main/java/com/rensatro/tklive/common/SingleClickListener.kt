/*
 * Subclasses put their handling in onViewClick. Each listener instance keeps its own timer, so
 * separate views don't block each other.
 */
package com.rensatro.tklive.common

import android.os.SystemClock
import android.view.View

/**
 * Drops a click within 500 ms of the last one passed on; the first always passes.
 */
abstract class SingleClickListener : View.OnClickListener {

    private var lastClick = 0L

    abstract fun onViewClick(v: View)

    override fun onClick(v: View) {
        // elapsedRealtime is monotonic, so a change to the wall clock can't shorten or stretch the
        // window.
        val now = SystemClock.elapsedRealtime()
        if (lastClick != 0L && now - lastClick < 500L) return
        lastClick = now
        onViewClick(v)
    }
}
