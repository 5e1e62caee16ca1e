@file:JvmName("VideoDetailsKt")

package com.fenriro.sdk.core.media

import android.content.Context
import com.fenriro.sdk.core.ext.SdkLogger

fun VideoDetails.isAvailable(context: Context): Boolean {
    return try {
        // The stream is opened and closed only to prove the uri resolves. A null stream still
        // counts as available.
        context.contentResolver.openInputStream(sourceUri)?.use { _ ->
            // just test for file is available
        }
        
        return true
    } catch (exc: Exception) {
        SdkLogger.warning(tag = "VideoDetails", message = "Uri is not available: $sourceUri", throwable = exc)
        return false
    }
}

const val DEFAULT_VIDEO_CONTAINS_AUDIO = true
