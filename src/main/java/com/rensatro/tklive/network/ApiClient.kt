/*
 * Creates a fresh Api proxy on each call; App.onCreate must have run init first.
 */
package com.rensatro.tklive.network

import com.rensatro.tklive.http.Api
import com.tclibrary.xlib.net.ApiClients

object ApiClient {

    fun service(): Api = ApiClients.getInstance().create(Api::class.java)
}
