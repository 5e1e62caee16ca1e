/*
 * Extends the base API response with optional moderation error data, which is mutable and null by
 * default.
 */
package com.zendedex.spotlight.api.response

import com.zendedex.spotlight.cleansource.domain.base.exception.ContentModerationErrorData

data class SpotlightApiContentModerationResponse<T>(
    var additionalData: ContentModerationErrorData? = null
) : SpotlightApiResponse<T>()
