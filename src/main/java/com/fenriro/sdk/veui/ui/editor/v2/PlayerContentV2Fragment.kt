package com.fenriro.sdk.veui.ui.editor.v2

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.veui.databinding.ViewPlayerContentV2Binding
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Base of the v2 editor's full-screen player screens (adjust audio, crop): the player surface,
 * the effects board, the play button and the position of view_player_content_v2, which the
 * subclass's layout merges into the view that [provideBindingRoot] returns.
 */
internal abstract class PlayerContentV2Fragment(@LayoutRes layoutId: Int) : SdkBaseFragment(layoutId) {

    protected val viewModel: VideoPreviewV2ViewModel by viewModel()

    protected val mergeBinding: ViewPlayerContentV2Binding
        get() = ViewPlayerContentV2Binding.bind(requireNotNull(provideBindingRoot()))

    abstract fun provideBindingRoot(): View?

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mergeBinding.playButton.setOnClickListener { viewModel.togglePlay() }
        mergeBinding.surfaceView.setOnClickListener { viewModel.togglePlay() }
        viewModel.playingData.observe(viewLifecycleOwner) { isPlaying ->
            mergeBinding.playButton.isVisible = isPlaying != true
        }
        viewModel.playerPositionData.observe(viewLifecycleOwner) { positionMs ->
            mergeBinding.playingPositionView.text = viewModel.formatDuration(positionMs ?: 0L)
        }
        viewModel.durationData.observe(viewLifecycleOwner) { durationMs ->
            mergeBinding.totalDurationView.text = viewModel.formatDuration((durationMs ?: 0).toLong())
        }
    }

    /** Leaves the screen for the editor below it. */
    protected fun close() {
        parentFragmentManager.popBackStack()
    }
}
