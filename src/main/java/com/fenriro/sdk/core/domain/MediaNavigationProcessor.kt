package com.fenriro.sdk.core.domain

import android.app.Activity
import android.net.Uri

/**
 * Processes selected media.
 */
interface MediaNavigationProcessor {

    /**
     * Returns true if media was accepted and processed, false otherwise.
     */
    fun process(activity: Activity, mediaList: List<Uri>): Boolean
}
