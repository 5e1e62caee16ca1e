/*
 * Media navigation check that returns true for any activity and any media list, even an empty one.
 */
package com.fenriro.sdk.ve.flow.di

import android.app.Activity
import android.net.Uri
import com.fenriro.sdk.core.domain.MediaNavigationProcessor

internal class AlwaysAllowMediaNavigationProcessor : MediaNavigationProcessor {
    override fun process(activity: Activity, mediaList: List<Uri>) = true
}
