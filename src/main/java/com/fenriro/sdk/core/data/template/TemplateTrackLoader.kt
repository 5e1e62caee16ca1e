/*
 * Contract for suspending track loading from a Uri, gated by availability.
 */
package com.fenriro.sdk.core.data.template

import android.net.Uri
import com.fenriro.sdk.core.data.TrackData

internal interface TemplateTrackLoader {
    fun isAvailable(): Boolean
    suspend fun load(uri: Uri): TrackData?
}
