package com.fenriro.sdk.veui.ui.aiclipping

import android.view.View
import com.fenriro.sdk.veui.databinding.ViewAiClippingRecommendedSoundAdjustTrackBinding

/**
 * One-shot listener: on the first layout change of its view, it scrolls the cut view to the
 * track's start position.
 */
internal class AdjustTrackLayoutChangeListener(
    private val binding: ViewAiClippingRecommendedSoundAdjustTrackBinding,
    private val state: AiClippingViewModel.AdjustTrackState,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering here keeps later layout passes from scrolling the cut view back to the
        // start again.
        view.removeOnLayoutChangeListener(this)
        binding.recommendedSoundAdjustTrackCutView.scrollToPosition(state.track.startPosition)
    }

}
