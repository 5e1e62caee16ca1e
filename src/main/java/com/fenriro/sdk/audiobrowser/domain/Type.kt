/*
 * Lists the kinds of audio collections. It is separate from TrackCategory.Type, which marks the
 * levels of the category tree.
 */
package com.fenriro.sdk.audiobrowser.domain

enum class Type {
    ARTIST,
    COLLECTION,
    GENRE,
    PLAYLIST,
    MOOD
}
