// Stand-in for xlib's Downloader, DownloadListener and DownloadResult: streams a URL with OkHttp into a file in a
// folder, named from the URL, telling the listener of progress, success and failure.
package com.tclibrary.xlib.net.download

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

class DownloadResult(val filePath: String)

abstract class DownloadListener<T> {

    abstract fun onSuccess(call: Call, response: Response, result: T)

    open fun onProgress(progress: Long, total: Long, done: Boolean) {}

    open fun onFailure(call: Call, e: IOException) {}
}

object Downloader {

    private val client = OkHttpClient()

    fun download(url: String, dir: String, listener: DownloadListener<DownloadResult>): Call =
        client.newCall(Request.Builder().url(url).build()).apply { enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = listener.onFailure(call, e)

            override fun onResponse(call: Call, response: Response) = response.use {
                try {
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    val body = response.body!!
                    val file = File(dir, response.request.url.pathSegments.last())
                    var read = 0L
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var n = 0
                        while (body.byteStream().read(buffer).also { n = it } >= 0) {
                            output.write(buffer, 0, n)
                            read += n
                            listener.onProgress(read, body.contentLength(), false)
                        }
                    }
                    listener.onProgress(read, body.contentLength(), true)
                    listener.onSuccess(call, response, DownloadResult(file.path))
                } catch (e: IOException) {
                    listener.onFailure(call, e)
                }
            }
        }) }
}
