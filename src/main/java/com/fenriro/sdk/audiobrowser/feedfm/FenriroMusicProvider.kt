/*
 * Opens the audio browser bottom sheet in two steps. requestContent stores the cutting flag and
 * start position from the extras and returns a RequestUi intent that carries all of those extras.
 * handleResult later reads the track contract parameters from the result intent and shows the
 * sheet on the host fragment. The two fields are shared state, so handleResult uses the values set
 * by the most recent requestContent call, or the defaults if none has run.
 */
package com.fenriro.sdk.audiobrowser.feedfm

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

class FenriroMusicProvider : ContentFeatureProvider<TrackData, Fragment> {

    private var fromPositionMs: Long = 0L
    private var requireCutting = true

    override fun requestContent(
        context: Context,
        extras: Bundle,
    ): ContentFeatureProvider.Result<TrackData> {
        // If a key is missing, the defaults apply: cutting is required and the start position is 0
        // ms.
        requireCutting = extras.getBoolean("EXTRA_REQUIRE_CUTTING", true)
        fromPositionMs = extras.getLong("EXTRA_FROM_POSITION", 0L)

        val intent = Intent().apply {
            putExtras(extras)
        }
        return ContentFeatureProvider.Result.RequestUi(intent)
    }

    override fun handleResult(
        hostComponent: WeakReference<Fragment>,
        intent: Intent,
        block: (TrackData) -> Unit
    ) {
        // Returns without showing anything when the intent has no extras or the parameters come
        // back null.
        val args = intent.extras?.let { ProvideTrackContract.obtainParams(it) } ?: return
        // If the host fragment has been collected, nothing is shown; active-track observing is
        // enabled only when the fragment implements ActiveAudioTrackObserver.
        hostComponent.get()?.let { fragment ->
            AudioBrowserV2BottomSheet.newInstance(
                AudioBrowserV2Args(
                    observeActiveAudioTrack = fragment is ActiveAudioTrackObserver,
                    lastTrack = args.lastProvidedTrackData,
                    trackType = args.type,
                    minTrackDurationMs = args.minDuration,
                    videoDurationMs = args.videoDuration,
                    fromPositionMs = fromPositionMs,
                    requireCutting = requireCutting
                )
            ).show(fragment.childFragmentManager, "ABV2")
        }
    }
}
