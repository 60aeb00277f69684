package com.rensatro.tklive.activity

import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.tclibrary.xlib.config.ActivityConfig
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle
import com.trello.rxlifecycle3.LifecycleProvider

/**
 * Each hook of the second set of names (configure, initBinding, createContentView) hands on to
 * its twin of the first.
 */
abstract class BaseActivity : FragmentActivity() {

    val lifecycleProvider: LifecycleProvider<Lifecycle.Event> = AndroidLifecycle.createLifecycleProvider(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = ActivityConfig()
        configure(config)
        initBinding()
        setContentView(createContentView())
        val bar = actionBar
        if (!shouldShowTitleBar()) {
            bar?.hide()
        } else if (bar != null) {
            bar.title = config.mTitle
            if (config.mBackResId != 0) {
                bar.setDisplayHomeAsUpEnabled(true)
                bar.setHomeAsUpIndicator(config.mBackResId)
            }
        }
        if (config.enabled) {
            if (config.mImmersiveBar) window.statusBarColor = Color.TRANSPARENT
            if (config.mLightStatusBar) window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != android.R.id.home) return super.onOptionsItemSelected(item)
        onBackPressed()
        return true
    }

    open fun configure(config: ActivityConfig) = applyConfig(config)

    open fun applyConfig(config: ActivityConfig) {}

    open fun initBinding() = inflateBinding()

    open fun inflateBinding() {}

    open fun createContentView(): View = getContentRoot()

    open fun getContentRoot() = View(this)

    open fun shouldShowTitleBar() = true
}
