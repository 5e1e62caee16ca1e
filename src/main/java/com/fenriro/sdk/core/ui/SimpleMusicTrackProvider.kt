package com.fenriro.sdk.core.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fenriro.sdk.core.data.TrackData
import java.lang.ref.WeakReference

/**
 * No-op provider: it never returns content and ignores every result.
 */
class SimpleMusicTrackProvider : ContentFeatureProvider<TrackData, Fragment> {
    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<TrackData> {
        // No content flow is offered: the screens hide their music entry for this provider.
        throw UnsupportedOperationException("No music track provider is set")
    }

    override fun handleResult(
        hostComponent: WeakReference<Fragment>,
        intent: Intent,
        block: (TrackData) -> Unit
    ) {
    }
}
