/*
 * Copies the encoded bytes behind a Glide GifDrawable into a new .gif file in the app cache
 * directory and returns that file.
 */
package com.fenriro.sdk.veui.ext

import android.content.Context
import com.bumptech.glide.load.resource.gif.GifDrawable
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer

fun GifDrawable.getFile(context: Context): File {
    val path = "${System.currentTimeMillis()}.gif"
    val file = File(context.cacheDir, path)
    val data = ByteArray(buffer.capacity())
    ((buffer as Buffer).clear() as ByteBuffer).get(data)
    file.writeBytes(data)
    return file
}
