/*
 * Lists three source configurations: REMOTE_LOCAL, REMOTE and LOCAL.
 */
package com.fenriro.sdk.audiobrowser.data

@Deprecated("Remove after migration to V2")
enum class AudioBrowserConfig {
    REMOTE_LOCAL, REMOTE, LOCAL
}
