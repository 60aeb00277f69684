/*
 * Base for the app's screens. onCreate runs the subclass hooks in a fixed order: applyConfig fills
 * a fresh ActivityConfig, inflateBinding builds the views, and getContentRoot hands back the root
 * for setContentView. It then applies that config's title, back indicator and status-bar settings,
 * and asks shouldShowTitleBar whether to hide the action bar. The up control is routed to the same
 * path as the back key.
 */
package com.rensatro.tklive.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.tclibrary.xlib.config.ActivityConfig
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle3.LifecycleProvider

abstract class BaseActivity : FragmentActivity() {

    /**
     * Built once per instance as a field, so Rx streams can be bound to this activity's lifecycle
     * events.
     */
    val lifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = ActivityConfig()
        applyConfig(config)
        // inflateBinding must run before getContentRoot so the root it returns already exists; the
        // default root is an empty View.
        inflateBinding()
        setContentView(getContentRoot())
        // actionBar is null under themes that have none, and then every title setting below is
        // skipped.
        actionBar?.run {
            if (!shouldShowTitleBar()) hide()
            title = config.mTitle
            // mBackResId 0 means no up arrow; otherwise a tap on the arrow reaches onNavigateUp,
            // which acts as back.
            setDisplayHomeAsUpEnabled(config.mBackResId != 0)
            if (config.mBackResId != 0) setHomeAsUpIndicator(config.mBackResId)
        }
        if (config.enabled && config.mImmersiveBar) window.statusBarColor = Color.TRANSPARENT
        // The assignment replaces any other system UI flags already set on the decor view.
        if (config.enabled && config.mLightStatusBar) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    open fun applyConfig(config: ActivityConfig) {}

    open fun inflateBinding() {}

    open fun getContentRoot() = View(this)

    open fun shouldShowTitleBar() = true
}
