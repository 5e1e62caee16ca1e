package com.fenriro.sdk.export.data

/**
 * Publishes nowhere: the exported video stays in the export directory.
 */
class DefaultPublishManager : PublishManager {
    override suspend fun publish(video: ExportedVideo) {}
}
