@file:JvmName("ExportManagerKt")

package com.fenriro.sdk.export.internal

/**
 * Experimental params, which can be provided in export extra bundle
 */
const val EXTRA_EXPERIMENTAL_KEEP_FILE_ROTATION = "EXTRA_KEEP_FILE_ROTATION"
