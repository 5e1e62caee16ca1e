package com.fenriro.sdk.audiobrowser.soundstripe

/**
 * A playlist is a JSON API resource read for its id and its attributes' name and image, as [SoundstripeItem].
 */
internal typealias SoundstripePlaylistItem = SoundstripeItem
