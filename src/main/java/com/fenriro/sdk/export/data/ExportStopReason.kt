/*
 * Tells why an export stopped, carried by ExportResult.Stopped: cancelled or interrupted.
 */
package com.fenriro.sdk.export.data

enum class ExportStopReason {
    CANCEL, INTERRUPT
}
