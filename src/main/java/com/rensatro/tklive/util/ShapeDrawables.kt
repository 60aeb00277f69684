/*
 * Makes a solid rounded rectangle; radius is in pixels, so convert dp values with DimensUtils.dp
 * first.
 */
package com.rensatro.tklive.util

import android.graphics.drawable.GradientDrawable

object ShapeDrawables {

    fun solid(color: Int, radius: Int) = GradientDrawable().apply {
        setColor(color)
        cornerRadius = radius.toFloat()
    }
}
