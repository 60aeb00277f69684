// Stand-in for utilcode's ToastUtils under the names the screens call: t a short Toast, r a long one.
package com.blankj.utilcode.util

import android.app.ActivityThread
import android.widget.Toast

object ToastUtils {

    fun t(text: CharSequence?) = Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show()

    fun r(text: CharSequence?) = Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_LONG).show()
}
