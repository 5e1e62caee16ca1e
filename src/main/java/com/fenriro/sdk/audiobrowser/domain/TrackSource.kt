/*
 * Marks whether a track comes from a local or a remote source.
 */
package com.fenriro.sdk.audiobrowser.domain

enum class TrackSource {
    LOCAL,
    REMOTE
}
