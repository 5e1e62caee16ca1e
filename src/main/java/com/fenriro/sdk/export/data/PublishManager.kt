package com.fenriro.sdk.export.data

/**
 * [PublishManager] manages and provides functionality to publish video files to
 *  different destinations
 */
interface PublishManager {

    /**
     * Publishes the exported video
     *
     * @param video Video for exporting
     */
    suspend fun publish(video: ExportedVideo)
}
