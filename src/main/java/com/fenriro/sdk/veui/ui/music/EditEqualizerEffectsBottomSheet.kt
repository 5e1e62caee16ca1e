/*
 * Shows a bottom sheet that lists equalizer presets for the selected music effect and plays that
 * effect through the view model's shared editMusicPlayer while the sheet is open. Tapping a preset
 * only forwards its effect to the view model. The list is redrawn from equalizerEffectData and
 * scrolled to the checked or loading item. Playback runs between onStart and onStop, and on
 * dismiss the player is released and any pending equalizer application is cancelled.
 */
package com.fenriro.sdk.veui.ui.music

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.DialogEditEqualizerEffectsBinding
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.getPositionRange
import com.fenriro.sdk.veui.domain.music.EqualizerEffectData
import com.fenriro.sdk.veui.domain.music.EqualizerEffectStatus
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import kotlin.LazyThreadSafetyMode

internal class EditEqualizerEffectsBottomSheet : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "EditEqualizerEffectsBottomSheet"

        fun newInstance() = EditEqualizerEffectsBottomSheet()
    }

    private val viewModel: MusicEditorViewModel by activityViewModel()

    /**
     * The loader is built with this fragment as its parameter, so each sheet instance gets its own
     * loader.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this@EditEqualizerEffectsBottomSheet) }

    /**
     * Created without synchronization on first access from initEqualizerRecyclerView on the main
     * thread. The callback does not change the checked state itself; the updated list arrives back
     * through equalizerEffectData.
     */
    private val equalizerEffectsAdapter: EqualizerEffectsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EqualizerEffectsAdapter(
            imageLoader = imageLoader,
            onCheckedEffectCallback = {
                viewModel.handleCheckedEqualizerEffect(it.effect)
            },
        )
    }

    private val binding by viewBinding(DialogEditEqualizerEffectsBinding::bind)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflating through a context themed with the style that this attribute resolves to lets
        // the layout take its styling from the host theme.
        val styleId = requireContext().getResIdFromAttr(R.attr.musicEditorTrimViewStyle)
        return inflater.cloneInContext(ContextThemeWrapper(activity, styleId)).inflate(
            R.layout.dialog_edit_equalizer_effects,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.editTrackDoneBtn.setOneFirePerIntervalClickListener {
            dismiss()
        }

        binding.editTrackCloseBtn.setOneFirePerIntervalClickListener {
            dismiss()
        }

        initEqualizerRecyclerView()
        observeData()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // deny to cancel by touching outside
            setCanceledOnTouchOutside(false)

            // The sheet view is looked up only once the dialog is shown, and it may be absent,
            // hence the null-safe let.
            setOnShowListener { _ ->
                val bottomSheet = this.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.let {
                    // we need to call damn this, otherwise the view is thrown in wrong position
                    it.requestLayout()

                    val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(it)
                    // Deny to manually hide the BottomSheet
                    behavior.isHideable = false
                }
            }
        }
    }

    /**
     * Position updates use the defaults: a frequency of 1 and a tick that does nothing.
     */
    override fun onStart() {
        super.onStart()
        viewModel.editMusicPlayer.start()
        viewModel.editMusicPlayer.requestCurrentPositionUpdates()
    }

    /**
     * The player is paused but not released here, so a later onStart can resume the same source.
     */
    override fun onStop() {
        super.onStop()
        viewModel.editMusicPlayer.pause()
        viewModel.editMusicPlayer.removeCurrentPositionUpdates()
    }

    /**
     * Runs for both the done and close buttons, since each one calls dismiss.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        viewModel.editMusicPlayer.release()
        viewModel.cancelApplyingEqualizerEffect()
    }

    private fun initEqualizerRecyclerView() {
        binding.editTrackEqualizerRecyclerView.apply {
            layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = equalizerEffectsAdapter
            // Removing the animator avoids change animations each time submitList redraws rows
            // whose status changed.
            itemAnimator = null
        }
    }

    private fun observeData() {
        viewModel.selectedEffect.observe(viewLifecycleOwner) {
            // A null selection is ignored, so the previous title and playback stay as they are.
            if (it != null) {
                binding.editTrackName.text = it.sourceTitle
                playEffect(it)
            }
        }

        (viewModel.equalizerEffectData.nonNull()).observe(viewLifecycleOwner) { newEffects ->
            setEqualizerEffects(newEffects)
        }
    }

    private fun playEffect(musicEffect: EditorMusicEffect) {
        viewModel.editMusicPlayer.apply {
            // A source that is still playing is paused and released before the new one is set, so
            // two sources never overlap.
            if (isPlaying()) {
                pause()
                release()
            }
            // The order matters: the source must exist before the range and fade are applied, and
            // start comes last.
            setSource(requireContext().applicationContext, musicEffect)
            setRange(musicEffect.getPositionRange())
            applyFade(musicEffect.fadeEffect)
            start()
        }
    }

    private fun setEqualizerEffects(effects: List<EqualizerEffectData>) {
        binding.editTrackEqualizerRecyclerView.isVisible = effects.isNotEmpty()
        equalizerEffectsAdapter.submitList(effects)
        // The first item that is either checked or loading wins. For [A, B loading, C checked] the
        // index is 1. If nothing matches, or the list is empty, the index falls back to 0.
        val effectIndex =
            if (effects.isNotEmpty()) {
                val effect =
                    effects.firstOrNull { it.effect.checked || it.status == EqualizerEffectStatus.Loading }
                if (effect != null) effects.indexOf(effect) else 0
            } else 0
        binding.editTrackEqualizerRecyclerView.scrollToPosition(effectIndex)
    }
}
