package com.fenriro.sdk.export.data

import com.fenriro.sdk.ve.data.VideoInfo

/**
 * Pairs the outcome of an export with the VideoInfo it relates to.
 */
data class ExportResultData(
    val result: Result<ExportedVideo>,
    val info: VideoInfo
)
