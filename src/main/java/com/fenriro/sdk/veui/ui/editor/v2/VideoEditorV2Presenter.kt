/*
 * Turns editor events into changes on the views of one fragment binding: which lists, buttons and
 * overlays are visible or enabled, how the text field is styled and filled, and whether the video
 * surface is zoomed. handleViewState is the central entry point, and it reuses smaller helpers
 * such as hideActionsLists, showDimmedArea, showUndoRedo and clearFocusFromEditText. The helpers
 * also serve bottom sheets, voice recording and export progress. The only shared state is the
 * views themselves, and many branches change only some of them, so what appears on screen depends
 * on the order in which states and helpers were applied.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.core.ext.forceOpenKeyboardWithDelay
import com.fenriro.sdk.core.ext.getInputMethodManager
import com.fenriro.sdk.core.ext.setTextBackgroundColor
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.databinding.FragmentEditorV2Binding
import com.fenriro.sdk.veui.domain.TextEffectRepository
import com.fenriro.sdk.veui.ext.scaleAnimator

import kotlin.LazyThreadSafetyMode

/**
 * UI helper to work with [FragmentEditorV2Binding] elements.
 * Must not contain any business logic, only UI API to make it usable on the client side.
 */
internal class VideoEditorV2Presenter(val binding: FragmentEditorV2Binding) {

    /**
     * Read from the binding's root view on each access, so it is the context of whichever view
     * hierarchy the binding holds.
     */
    private val context: Context
        get() = binding.root.context

    /**
     * The dimension is resolved on first use, in onEditTextStyleChanged. Mode NONE adds no
     * locking, so it must only be touched from one thread.
     */
    private val textBackgroundPadding: Float by lazy(LazyThreadSafetyMode.NONE) {
        context.resources.getDimension(R.dimen.editor_text_background_padding)
    }

    /**
     * The surface is zoomed to 105% when upscale is true and back to 100% otherwise; the animator
     * is started at once. EditVolume is the only branch here that zooms in.
     */
    fun animateSurface(upscale: Boolean) {
        val zoomScale = if (upscale) {
            1.05f
        } else {
            1.0f
        }
        binding.videoSurfaceView.scaleAnimator(zoomScale).start()
    }

    /**
     * isInvisible sets INVISIBLE rather than GONE, so hidden undo and redo buttons keep their
     * layout space and nearby views do not shift.
     */
    fun showUndoRedo(show: Boolean) {
        binding.apply {
            undoViewContainer.isInvisible = !show
            redoViewContainer.isInvisible = !show
        }
    }

    /**
     * This pairs with handlePostBottomSheetState. Only these two methods toggle gestures on the
     * effects board, so skipping the post call leaves the board unable to take gestures.
     */
    fun handlePreBottomSheetState() {
        invalidateViewsInReplaceEffectState(true)
        showDimmedArea(true)
        binding.timelineEffectsBoardView.isGesturesEnabled = false
    }

    fun handlePostBottomSheetState() {
        invalidateViewsInReplaceEffectState(false)
        showDimmedArea(false)
        binding.timelineEffectsBoardView.isGesturesEnabled = true
    }

    /**
     * A true flag hides undo/redo, preview, next and back, and blocks gallery sources on the
     * timeline. False restores all of them, so EditColor with replace = false ends with that
     * chrome visible.
     */
    fun invalidateViewsInReplaceEffectState(flag: Boolean) {
        showUndoRedo(!flag)
        binding.apply {
            previewButton.isInvisible = flag
            topContainer.nextButton.isInvisible = flag
            topContainer.backButton.isInvisible = flag
            editorTimelineView.allowGallerySources(!flag)
        }
    }

    /**
     * While the dimmed overlay shows, timeline touches are turned off, and turning it off
     * re-enables them.
     */
    fun showDimmedArea(show: Boolean) {
        SdkLogger.debugInternal(TAG, "showDimmedArea = $show")
        binding.apply {
            timelineDimmedArea.isVisible = show
            editorTimelineView.showDimmedArea(show)
            editorTimelineView.enableTouches(!show)
        }
    }

    /**
     * A true value hides next and back. Only these two buttons change; preview and undo/redo are
     * left as they are.
     */
    fun invalidateStateOnCaptionsPreviewVisible(visible: Boolean) {
        SdkLogger.debugInternal(TAG, "invalidateStateOnCaptionsPreviewVisible = $visible")
        binding.apply {
            topContainer.nextButton.isInvisible = visible
            topContainer.backButton.isInvisible = visible
        }
    }

    fun enableTransition(data: TransitionData, enabled: Boolean) {
        binding.editorTimelineView.enableTransition(data, enabled)
    }

    fun focusOnEditText() {
        binding.editTextView.forceOpenKeyboardWithDelay(context.getInputMethodManager())
    }

    /**
     * Focus moves to the surface view before the keyboard is hidden. The field is then cleared,
     * which matters because the EditText branch only loads existing text into an empty field.
     */
    fun clearFocusFromEditText() {
        binding.apply {
            videoSurfaceView.requestFocus()
            context.getInputMethodManager()
                ?.hideSoftInputFromWindow(editTextView.windowToken, 0)
            editTextView.setText("")
        }
    }

    /**
     * Hides all nine action panels, including the voice record button. Most view-state branches
     * call this first and then reveal only their own panel.
     */
    fun hideActionsLists() {
        binding.apply {
            pixelationRecyclerView.isInvisible = true
            voiceRecordButton.isInvisible = true
            captionsRecyclerView.isInvisible = true
            textEffectsRecyclerView.isInvisible = true
            stickersRecyclerView.isInvisible = true
            trimmerActionsRecyclerView.isInvisible = true
            voiceActionsRecyclerView.isInvisible = true
            audioActionsRecyclerView.isInvisible = true
            effectTypesRecyclerView.isInvisible = true
        }
    }

    /**
     * The color and typeface lists are scrolled so their selected indices come into view; the
     * indices are used as adapter positions.
     */
    fun setTextActionsViewState(textActionsViewState: TextEffectRepository.ActionsState) {
        binding.apply {
            editorTextActionsView.setCurrentTextAlignment(textActionsViewState.alignment)
            editorTextActionsView.setTextFillBackground(textActionsViewState.fillBackground)
            textColorsRecyclerView.scrollToPosition(textActionsViewState.selectedColorIndex)
            textTypefacesRecyclerView.scrollToPosition(textActionsViewState.selectedTypefaceIndex)
        }
    }

    /**
     * getHitRect gives the view's bounds in its parent's coordinates, so the event must be in that
     * parent's coordinates. Example: bounds (10,20)-(110,70) with a touch at (50.7, 30.2) truncate
     * to (50,30), which is inside; x = 110 is outside because right and bottom are exclusive.
     */
    fun checkTouchOnView(event: MotionEvent, view: View): Boolean {
        val outRect = Rect()
        view.getHitRect(outRect)
        val x = event.x.toInt()
        val y = event.y.toInt()
        return outRect.contains(x, y)
    }

    /**
     * Recording dims the timeline, which also disables its touches, and swaps the record icon.
     * Passing false undoes both.
     */
    fun handleRecordingState(recording: Boolean) {
        showDimmedArea(recording)
        val imageRes = if (recording) {
            R.drawable.ic_voice_record_recording
        } else {
            R.drawable.ic_voice_record_button
        }
        binding.voiceRecordButton.setImageResource(imageRes)
    }

    /**
     * Applies a view state. Not every branch resets every view: EditVolume, RecordVoice and
     * AddCaptions change only a few, so the prior state shows through.
     */
    fun handleViewState(state: VideoEditorV2ViewModel.ViewState) {
        when (state) {
            VideoEditorV2ViewModel.ViewState.Default -> {
                // Default is the full reset: overlay off, panels hidden, all main chrome visible,
                // and the text field cleared and unfocused.
                showDimmedArea(false)
                hideActionsLists()
                binding.apply {
                    effectsBack.isInvisible = true
                    editTextGroup.isInvisible = true
                    timelineEffectsBoardView.isVisible = true
                    effectsRecyclerView.isVisible = true
                    playButton.isVisible = true
                    topContainer.backButton.isVisible = true
                }
                showUndoRedo(true)
                binding.apply {
                    previewButton.isVisible = true
                    editorTimelineView.isVisible = true
                    topContainer.nextButton.isVisible = true
                }
                binding.editorTimelineView.allowGallerySources(true)
                clearFocusFromEditText()
            }
            VideoEditorV2ViewModel.ViewState.AddSticker -> {
                hideActionsLists()
                binding.apply {
                    effectsBack.isVisible = true
                    stickersRecyclerView.isVisible = true
                    effectsRecyclerView.isInvisible = true
                }
            }
            VideoEditorV2ViewModel.ViewState.EditVideoRanges -> {
                hideActionsLists()
                binding.apply {
                    editorTimelineView.allowGallerySources(true)
                    topContainer.nextButton.isVisible = true
                    topContainer.backButton.isVisible = true
                    previewButton.isVisible = true
                    effectsBack.isVisible = true
                    trimmerActionsRecyclerView.isVisible = true
                    effectsRecyclerView.isInvisible = true
                }
            }
            // Hides only the navigation buttons, blocks gallery sources and zooms the surface;
            // action panels are not hidden here.
            VideoEditorV2ViewModel.ViewState.EditVolume -> {
                binding.apply {
                    topContainer.backButton.isInvisible = true
                    previewButton.isInvisible = true
                    topContainer.nextButton.isInvisible = true
                }
                binding.editorTimelineView.allowGallerySources(false)
                animateSurface(true)
            }
            VideoEditorV2ViewModel.ViewState.AddText -> {
                // Unlike Default, the text effects panel and the effects back button are shown
                // here, while the edit-text group stays hidden.
                hideActionsLists()
                binding.apply {
                    editTextGroup.isInvisible = true
                    effectsRecyclerView.isInvisible = true
                    timelineEffectsBoardView.isVisible = true
                    effectsBack.isVisible = true
                    textEffectsRecyclerView.isVisible = true
                    topContainer.nextButton.isVisible = true
                    topContainer.backButton.isVisible = true
                    editorTimelineView.isVisible = true
                    playButton.isVisible = true
                    previewButton.isVisible = true
                }
                clearFocusFromEditText()
            }
            is VideoEditorV2ViewModel.ViewState.EditText -> {
                // Text editing takes over the screen: the timeline, effects board, play, preview
                // and navigation are hidden and the base edit-text group is shown.
                binding.apply {
                    effectsRecyclerView.isInvisible = true
                    timelineEffectsBoardView.isInvisible = true
                    topContainer.nextButton.isInvisible = true
                    playButton.isInvisible = true
                    topContainer.backButton.isInvisible = true
                }
                showUndoRedo(false)
                binding.apply {
                    previewButton.isInvisible = true
                    editorTimelineView.isInvisible = true
                    baseEditTextGroup.isVisible = true
                }
                // The existing text is loaded only when the field is empty, so a repeated EditText
                // state leaves typed text alone. The cursor goes to the end: for "Hello" the
                // selection is 5.
                state.textToEdit?.let {
                    if (binding.editTextView.text.toString().isEmpty()) {
                        binding.editTextView.setText(it.text)
                        binding.editTextView.setSelection(binding.editTextView.length())
                        setTextActionsViewState(it.actionsState)
                    }
                }
                // Runs after the text is filled, so the keyboard opens on the final content.
                focusOnEditText()
            }
            VideoEditorV2ViewModel.ViewState.AddCaptions -> {
                // Only the effects list and navigation are hidden; other panels keep their prior
                // state.
                binding.effectsRecyclerView.isInvisible = true
                invalidateStateOnCaptionsPreviewVisible(true)
            }
            VideoEditorV2ViewModel.ViewState.EditCaptions -> {
                hideActionsLists()
                binding.effectsRecyclerView.isInvisible = true
                binding.effectsBack.isVisible = true
                // This passes false, so the next and back buttons that AddCaptions hid become
                // visible again.
                invalidateStateOnCaptionsPreviewVisible(false)
                binding.captionsRecyclerView.isVisible = true
            }
            is VideoEditorV2ViewModel.ViewState.EditAudio -> {
                hideActionsLists()
                binding.apply {
                    topContainer.backButton.isVisible = true
                    previewButton.isVisible = true
                    effectsBack.isVisible = true
                    topContainer.nextButton.isVisible = true
                    audioActionsRecyclerView.isVisible = true
                    effectsRecyclerView.isInvisible = true
                }
                binding.editorTimelineView.allowGallerySources(true)
            }
            is VideoEditorV2ViewModel.ViewState.EditVoice -> {
                hideActionsLists()
                binding.apply {
                    topContainer.backButton.isVisible = true
                    previewButton.isVisible = true
                    effectsBack.isVisible = true
                    topContainer.nextButton.isVisible = true
                    voiceActionsRecyclerView.isVisible = true
                    effectsRecyclerView.isInvisible = true
                }
                binding.editorTimelineView.allowGallerySources(true)
            }
            VideoEditorV2ViewModel.ViewState.RecordVoice -> {
                // Hides the audio and voice panels directly rather than through hideActionsLists,
                // because that helper would also hide the record button shown below.
                binding.apply {
                    effectsBack.isVisible = true
                    effectsRecyclerView.isInvisible = true
                    audioActionsRecyclerView.isInvisible = true
                    voiceActionsRecyclerView.isInvisible = true
                    topContainer.backButton.isInvisible = true
                    topContainer.nextButton.isInvisible = true
                    voiceRecordButton.isVisible = true
                }
                binding.editorTimelineView.allowGallerySources(false)
            }
            // only the action lists are hidden for these view states
            is VideoEditorV2ViewModel.ViewState.AddColor,
            is VideoEditorV2ViewModel.ViewState.AddVisual,
            is VideoEditorV2ViewModel.ViewState.AddMask,
            is VideoEditorV2ViewModel.ViewState.AddTransition -> hideActionsLists()

            is VideoEditorV2ViewModel.ViewState.EditColor -> {
                hideActionsLists()
                binding.apply {
                    effectsRecyclerView.isInvisible = true
                    effectsBack.isVisible = true
                    effectTypesRecyclerView.isVisible = true
                }
                // The replace flag decides whether undo/redo, navigation and gallery sources are
                // hidden; the same step follows in EditVisual and EditMask.
                invalidateViewsInReplaceEffectState(state.replace)
            }
            is VideoEditorV2ViewModel.ViewState.EditVisual -> {
                hideActionsLists()
                binding.apply {
                    effectsRecyclerView.isInvisible = true
                    effectsBack.isVisible = true
                    effectTypesRecyclerView.isVisible = true
                }
                invalidateViewsInReplaceEffectState(state.replace)
            }
            is VideoEditorV2ViewModel.ViewState.EditMask -> {
                hideActionsLists()
                binding.apply {
                    effectsRecyclerView.isInvisible = true
                    effectsBack.isVisible = true
                    effectTypesRecyclerView.isVisible = true
                }
                invalidateViewsInReplaceEffectState(state.replace)
            }
            // Like EditAudio, this reveals its own panel and restores navigation, preview and
            // gallery sources.
            VideoEditorV2ViewModel.ViewState.EditPixelation -> {
                hideActionsLists()
                binding.apply {
                    effectsRecyclerView.isInvisible = true
                    pixelationRecyclerView.isVisible = true
                    effectsBack.isVisible = true
                    topContainer.backButton.isVisible = true
                    topContainer.nextButton.isVisible = true
                    previewButton.isVisible = true
                }
                binding.editorTimelineView.allowGallerySources(true)
            }
        }
    }

    /**
     * Applies a style to the text field. Gravity comes from the alignment's value, the color
     * resource is resolved against the view's context, and the background uses the shared padding
     * with the radius the caller passes.
     */
    fun onEditTextStyleChanged(
        style: TextEffectRepository.TextStyle,
        textBackgroundRadius: Float
    ) {
        SdkLogger.debug(TAG, "onEditTextStyleChanged")

        with(binding.editTextView) {
            gravity = style.alignment.value
            typeface = style.typeface
            setTextColor(ContextCompat.getColor(context, style.colorRes))
            setTextBackgroundColor(
                colorRes = style.backgroundColorRes,
                padding = textBackgroundPadding,
                radius = textBackgroundRadius,
            )
        }
    }

    /**
     * While an export runs, the next button is disabled so a second export cannot start over it.
     */
    fun handleExportTask(task: ExportResult) {
        // Any Progress result disables the next button. Every other result enables it again.
        binding.topContainer.nextButton.isEnabled = task !is ExportResult.Progress
    }

    companion object {

        /**
         * Log tag shared by the debug calls in this class.
         */
        private const val TAG = "VEV2Presenter"
    }
}
