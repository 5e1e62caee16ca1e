/*
 * Opens the V2 audio browser bottom sheet for the recommended sound of AI clipping. requestContent
 * copies the caller's extras into an Intent and asks for UI. handleResult later reads that
 * intent's extras back and shows the sheet on the host fragment's child fragment manager.
 */
package com.fenriro.sdk.audiobrowser.domain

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

class AiClippingRecommendedSoundProvider : ContentFeatureProvider<TrackData, Fragment> {

    /**
     * Always true, so the sheet is opened with requireCutting false.
     */
    val fromRecommendedSound: Boolean = true

    override fun requestContent(context: Context, extras: Bundle): ContentFeatureProvider.Result<TrackData> {
        val intent = Intent()
        intent.putExtras(extras)
        return ContentFeatureProvider.Result.RequestUi(intent)
    }

    override fun handleResult(
        hostComponent: WeakReference<Fragment>,
        intent: Intent, block: (TrackData) -> Unit
    ) {
        // Each step stops silently on null: missing extras, params ProvideTrackContract cannot
        // obtain, or a host fragment already collected. The block is never invoked here, and the
        // start position defaults to 0 when the extra is absent.
        intent.extras?.let { extras ->
            ProvideTrackContract.obtainParams(extras)?.let { args ->
                (hostComponent.get())?.let { fragment ->
                    AudioBrowserV2BottomSheet.newInstance(
                        AudioBrowserV2Args(
                            (fragment is ActiveAudioTrackObserver),
                            args.lastProvidedTrackData,
                            args.type,
                            args.minDuration,
                            args.videoDuration,
                            fromPositionMs = extras.getLong(ProvideTrackContract.EXTRA_FROM_POSITION, 0L),
                            requireCutting = !fromRecommendedSound
                        )
                    ).show(fragment.childFragmentManager, "ABV2")
                }
            }
        }
    }
}

const val LOG_TAG_AI_CLIPPING = "AiClipping"
