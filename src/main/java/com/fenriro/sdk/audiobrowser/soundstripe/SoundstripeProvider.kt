/*
 * Lets a host fragment open the audio browser bottom sheet so a track can be picked.
 * requestContent stores the cutting flag and start position from its extras and asks the host to
 * show UI through an intent carrying those same extras. handleResult later reads track parameters
 * from the returned intent and, if the fragment still exists, shows the sheet built from those
 * parameters plus the values stored earlier. The two calls share that state, so requestContent
 * must run first, or the defaults of cutting on and position zero are used.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2Args
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2BottomSheet
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.ui.ActiveAudioTrackObserver
import com.fenriro.sdk.core.ui.ContentFeatureProvider

import java.lang.ref.WeakReference

class SoundstripeProvider : ContentFeatureProvider<TrackData, Fragment> {
    private var requireCutting = true
    private var fromPositionMs = 0L

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<TrackData> {
        // Missing keys fall back to cutting required and a start position of 0 ms.
        requireCutting = extras.getBoolean("EXTRA_REQUIRE_CUTTING", true)
        fromPositionMs = extras.getLong("EXTRA_FROM_POSITION", 0L)
        val extrasIntent = Intent().apply { putExtras(extras) }
        return ContentFeatureProvider.Result.RequestUi(extrasIntent)
    }

    override fun handleResult(hostComponent: WeakReference<Fragment>, intent: Intent, block: (TrackData) -> Unit) {
        // Returns without showing anything when the intent has no extras; a null result from
        // obtainParams or a collected fragment is skipped the same way below.
        val provideTrackExtras = intent.extras ?: return
        val requestingParams = ProvideTrackContract.obtainParams(provideTrackExtras)

        requestingParams?.let { params ->
            hostComponent.get()?.let { fragment ->
                val hostComponentAsObserver = fragment is ActiveAudioTrackObserver

                val contractParams = AudioBrowserV2Args(
                    observeActiveAudioTrack = hostComponentAsObserver,
                    lastTrack = params.lastProvidedTrackData,
                    trackType = params.type,
                    minTrackDurationMs = params.minDuration,
                    videoDurationMs = params.videoDuration,
                    requireCutting = requireCutting,
                    fromPositionMs = fromPositionMs,
                )

                // Shown through the fragment's child fragment manager under the tag "ABV2", so the
                // sheet is attached to the host fragment rather than to its activity.
                AudioBrowserV2BottomSheet.newInstance(contractParams)
                    .show(fragment.childFragmentManager, "ABV2")
            }
        }
    }
}
