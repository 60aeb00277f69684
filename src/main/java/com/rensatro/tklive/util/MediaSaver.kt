/*
 * Copies a downloaded video into the public Movies folder under its own file name, overwriting any
 * file already there. It then asks the media scanner to index the copy so that gallery apps list
 * it.
 */
package com.rensatro.tklive.util

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File

object MediaSaver {

    fun saveVideoToAlbum(context: Context, file: File, url: String) {
        val album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        album.mkdirs()
        val copy = file.copyTo(File(album, file.name), true)
        MediaScannerConnection.scanFile(context, arrayOf(copy.path), null, null)
    }
}
