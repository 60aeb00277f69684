/*
 * Converts dp to whole pixels with the system density, rounding to nearest: 10 dp at density 2.75
 * gives 27.5 + 0.5, so 28.
 */
package com.rensatro.tklive

import android.content.res.Resources

object DimensUtils {

    fun dp(dp: Int) = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
