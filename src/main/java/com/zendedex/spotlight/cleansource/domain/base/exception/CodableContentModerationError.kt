package com.zendedex.spotlight.cleansource.domain.base.exception

/** Content that the backend's moderation refused, with its [additionalData]. */
class CodableContentModerationError(val additionalData: ContentModerationErrorData?) : Exception("moderation")
