/*
 * Four frame processing modes; declaration order sets each one's ordinal.
 */
package com.fenriro.sdk.core.params

/**
 * Possible frame processing options.
 */
enum class ConsistencyMode {
    SYNCHRONOUS,
    DEFAULT_SYNCHRONOUS_WHEN_TRACKING,
    ASYNCHRONOUS_INCONSISTENT,
    ASYNCHRONOUS_CONSISTENT
}
