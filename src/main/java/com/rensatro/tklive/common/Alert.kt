/*
 * Shows a dark, full-width text banner over the activity's decor view at the given gravity, then
 * removes it after millis milliseconds. Nothing needs to be called to clear it afterwards.
 */
package com.rensatro.tklive.common

import android.app.Activity
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class Alert {

    fun show(activity: Activity, gravity: Int, text: String, millis: Long) {
        val root = activity.window.decorView as ViewGroup
        val view = TextView(activity)
        view.text = text
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(Color.DKGRAY)
        view.setPadding(0, 48, 0, 48)
        root.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
        // The removal is posted to the banner's own handler, so it runs on the main thread once
        // the delay has passed.
        view.postDelayed({ root.removeView(view) }, millis)
    }
}
