// Stand-in for xlib's Downloader, DownloadListener and DownloadResult: a URL into a file in a folder, on OkHttp.
package com.tclibrary.xlib.net.download

import okhttp3.*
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

    fun download(url: String, dir: String, listener: DownloadListener<DownloadResult>): Call {
        val call = client.newCall(Request.Builder().url(url).build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = listener.onFailure(call, e)

            override fun onResponse(call: Call, response: Response) = try {
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val file = File(dir, response.request.url.pathSegments.last())
                val input = response.body!!.byteStream()
                val total = response.body!!.contentLength()
                val buffer = ByteArray(8192)
                var read = 0L
                file.outputStream().use {
                    var n = input.read(buffer)
                    while (n >= 0) {
                        it.write(buffer, 0, n)
                        read += n
                        listener.onProgress(read, total, false)
                        n = input.read(buffer)
                    }
                }
                listener.onProgress(read, total, true)
                listener.onSuccess(call, response, DownloadResult(file.path))
            } catch (e: IOException) {
                listener.onFailure(call, e)
            } finally {
                response.close()
            }
        })
        return call
    }
}
