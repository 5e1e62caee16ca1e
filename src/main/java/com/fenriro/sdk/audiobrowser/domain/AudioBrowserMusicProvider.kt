/*
 * Chooses between two audio browser bottom sheets for a host fragment. requestContent must run
 * before handleResult. It stores the cutting flag, the start position and the local flag from the
 * extras in mutable fields, and handleResult reads those fields, not the result intent. When local
 * is enabled, the V2 sheet receives all of them. Otherwise, the older sheet gets only the observer
 * flag and the track parameters.
 */
package com.fenriro.sdk.audiobrowser.domain

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserArgs
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserBottomSheet
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2Args
import com.fenriro.sdk.audiobrowser.ui.AudioBrowserV2BottomSheet
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.ProvideTrackContract
import com.fenriro.sdk.core.ui.ActiveAudioTrackObserver
import com.fenriro.sdk.core.ui.ContentFeatureProvider
import java.lang.ref.WeakReference

class AudioBrowserMusicProvider : ContentFeatureProvider<TrackData, Fragment> {

    companion object {
        const val EXTRA_ENABLE_LOCAL = "EXTRA_ENABLE_LOCAL"
    }

    /**
     * These defaults hold until requestContent runs; each later call overwrites the previous
     * values.
     */
    private var requireCutting: Boolean = true
    private var fromPositionMs: Long = 0L
    private var useLocal: Boolean = true

    val isLocal: Boolean
        get() = useLocal

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<TrackData> {
        requireCutting = extras.getBoolean("EXTRA_REQUIRE_CUTTING", true)
        fromPositionMs = extras.getLong("EXTRA_FROM_POSITION", 0L)
        // Local stays enabled unless the nested track bundle exists and sets EXTRA_ENABLE_LOCAL to
        // false; a missing bundle or key gives true.
        useLocal = extras.getBundle("EXTRA_TRACK_BUNDLE")?.getBoolean(EXTRA_ENABLE_LOCAL, true) ?: true

        val intent = Intent()
        intent.putExtras(extras)
        return ContentFeatureProvider.Result.RequestUi(intent)
    }

    override fun handleResult(
        hostComponent: WeakReference<Fragment>,
        intent: Intent,
        block: (TrackData) -> Unit
    ) {
        // Nothing is shown when extras are absent, params cannot be obtained or the fragment
        // reference has been cleared.
        intent.extras?.let { extras ->
            ProvideTrackContract.obtainParams(extras)?.let { args ->
                (hostComponent.get())?.let { fragment ->
                    if (useLocal) {
                        // Local Audio Browser
                        AudioBrowserV2BottomSheet.newInstance(
                            AudioBrowserV2Args(
                                (fragment is ActiveAudioTrackObserver),
                                args.lastProvidedTrackData,
                                args.type,
                                args.minDuration,
                                args.videoDuration,
                                fromPositionMs,
                                requireCutting,
                            )
                        ).show(fragment.childFragmentManager, "ABV2")
                    } else {
                        // This sheet receives no start position or cutting flag, so those stored
                        // values are ignored on this path.
                        AudioBrowserBottomSheet.newInstance(
                            AudioBrowserArgs(
                                (fragment is ActiveAudioTrackObserver),
                                args.lastProvidedTrackData,
                                args.type,
                                args.minDuration,
                            )
                        ).show(fragment.childFragmentManager, "AudioBrowserBottomSheet")
                    }
                }
            }
        }
    }
}
