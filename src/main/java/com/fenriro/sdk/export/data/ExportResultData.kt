package com.fenriro.sdk.export.data

import com.fenriro.sdk.ve.data.VideoInfo

/**
 * Pairs the outcome of an export, whose success value is untyped, with the VideoInfo it relates
 * to.
 */
data class ExportResultData(
    val result: Result<Any>,
    val info: VideoInfo
)
