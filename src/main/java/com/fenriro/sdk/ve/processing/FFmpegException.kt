package com.fenriro.sdk.ve.processing

/**
 * Exception with a message and nullable cause, raised when ffmpeg or ffprobe cannot start.
 */
internal class FFmpegException(errorMessage: String, errorCause: Throwable?) : Exception(errorMessage, errorCause)
