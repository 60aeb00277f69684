/*
 * Configures the shared API client with the server URL resource when the process starts, before
 * any screen can make a request.
 */
package com.rensatro.tklive

import android.app.Application
import com.glwfyx.live.R
import com.tclibrary.xlib.net.ApiClients

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        ApiClients.init(getString(R.string.server_url))
    }
}
