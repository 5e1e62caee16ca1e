package com.fenriro.sdk.veui.ui.templates

import android.content.res.Resources
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.DefaultAspectRatioProvider
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.playback.VideoPlayerProvider
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.templates.Template
import com.fenriro.sdk.veui.domain.TemplateEditorManager
import com.fenriro.sdk.veui.domain.TemplateEditorSessionState
import com.fenriro.sdk.veui.ui.editing.ExportHelper
import com.fenriro.sdk.veui.ui.editing.ThumbsHelper
import java.util.Stack
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The template editor's view model: it hands the clips chosen for a template, with the template's
 * effects, on to export.
 */
internal class TemplateEditorViewModel(
    videoPlayerProvider: VideoPlayerProvider,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val mediaSizeResolver: MediaSizeResolver,
    val durationFormatter: DurationFormatter,
    val secondsDurationFormatter: DurationFormatter,
    private val editorConfig: EditorConfig,
    private val thumbsHelper: ThumbsHelper,
    private val templateEditorManager: TemplateEditorManager,
    private val exportHelper: ExportHelper,
    private val templateEditorSessionState: TemplateEditorSessionState,
    private val vibrationManager: VibrationManager,
    val confirmationDialogProvider: ConfirmationDialogProvider,
    private val resources: Resources,
) : ViewModel() {

    private var loading: Job? = null

    val nextActionData = exportHelper.nextActionData

    /** Lays the template's track and effects over the picked clips (the manager times them by the clips). */
    fun load(template: Template, videoRanges: List<VideoRecordRange>) {
        val size = mediaSizeResolver.resolveSize(mediaResolutionProvider.provideOptimalEditorVideoSize(), DefaultAspectRatioProvider().provide())
        templateEditorManager.prepare(DurationHelper().apply { setVideoRanges(videoRanges) }, size)
        loading = viewModelScope.launch { templateEditorManager.load(template) }
    }

    /**
     * The effects go to export as the template editor's manager gives them, and are kept in the
     * session state for the export screen.
     */
    fun prepareExport(videoRanges: List<VideoRecordRange>, onActionNext: (saveOnly: Boolean, draft: Draft?) -> Unit) {
        // Next waits for the template's track and effects to be in place.
        viewModelScope.launch {
            loading?.join()
            val state = templateEditorManager.provideExportParams()
            templateEditorSessionState.effects = state
            exportHelper.prepareExport(
                preview = false,
                videoRanges = VideoRangeList(videoRanges),
                onActionNext = onActionNext,
                extras = Bundle(),
                musicEffects = state.music,
                videoVolume = 1f,
                effects = Effects(Stack<VisualTimedEffect>().apply { addAll(state.visual) }),
            )
        }
    }
}
