package com.zendedex.spotlight.utils.extensions.file

import android.net.Uri
import java.io.File

/** Copies this file over [destination]. */
fun File.copy(destination: File): File = copyTo(destination, overwrite = true)

/** The part of the name after the last dot, e.g. "mp4" for "a.mp4"; empty when there is none. */
fun File.extractExtension(): String = extension

fun File.toUri(): Uri = Uri.fromFile(this)
