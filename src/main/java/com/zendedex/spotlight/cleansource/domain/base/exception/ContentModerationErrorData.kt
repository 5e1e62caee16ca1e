package com.zendedex.spotlight.cleansource.domain.base.exception

/** The moderation details that the backend sends with a refused comment or post. */
data class ContentModerationErrorData(
    var violations: List<Violation>? = null
) {
    data class Violation(
        var violationClass: String? = null
    )
}
