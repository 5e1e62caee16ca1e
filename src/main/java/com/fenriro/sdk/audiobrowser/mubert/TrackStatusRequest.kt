/*
 * Holds the method name for status requests and a helper that summarises a TrackStatusResponse as
 * short text.
 */
package com.fenriro.sdk.audiobrowser.mubert

/**
 * Mubert track status request
 */
const val REQUEST_TRACK_STATUS = "TrackStatus"

internal fun TrackStatusResponse.debugInfo(requestedTaskIds: Set<String>): String {
    return if (error == null) {
        val tasks = data?.tasks ?: listOf()
        val inProgressSize = tasks
            .asSequence()
            .filter { it.taskId in requestedTaskIds && it.statusCode == GenerateStatus.IN_PROGRESS.code }
            .count()

        val doneSize = tasks
            .asSequence()
            .filter { it.taskId in requestedTaskIds && it.statusCode == GenerateStatus.DONE.code }
            .count()

        // The counts include only tasks whose id was requested, so a non-empty list that holds
        // none of them gives "inProgress : 0, done : 0".
        if (tasks.isEmpty()) "List of tasks is empty" else "inProgress : $inProgressSize, done : $doneSize"
    } else {
        "Error: $error"
    }
}
