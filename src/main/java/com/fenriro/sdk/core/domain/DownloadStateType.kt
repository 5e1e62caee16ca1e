package com.fenriro.sdk.core.domain

/**
 * Enum describes the possible download states.
 */
enum class DownloadStateType {
    /**
     * IDLE means no download has started yet.
     */
    IDLE,
    IN_PROGRESS,
    DONE
}
