package com.fenriro.sdk.ve.flow.session.serializer

/**
 * Selects how a session export is packaged.
 */
enum class SessionExportManagerType {
    /**
     * Export session to zip file
     */
    ZIP,

    /**
     * Export session to folder
     */
    FOLDER,
}
