// Stand-in for xlib's ActivityConfig: what a screen asks of its window; BaseActivity applies it.
package com.tclibrary.xlib.config

class ActivityConfig {
    var mTitle: CharSequence? = null
    var mBackResId = android.R.drawable.ic_media_previous // 0: no back control
    var mImmersiveBar = false
    var mLightStatusBar = false
    var enabled = true
}
