package com.fenriro.sdk.veui.ui.templates

import androidx.lifecycle.ViewModel
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.PreviewVideoPlayerProvider
import com.fenriro.sdk.core.ext.NetworkMonitor

/**
 * The template preview screen's view model: the template's duration is shown through [durationFormatter].
 */
internal class TemplatePreviewViewModel(
    val durationFormatter: DurationFormatter,
    private val previewVideoPlayerProvider: PreviewVideoPlayerProvider,
    private val networkMonitor: NetworkMonitor,
) : ViewModel()
