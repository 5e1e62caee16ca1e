/*
 * Derives track data from an editor music effect.
 */
package com.fenriro.sdk.veui.domain.music

import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

/**
 * The range maps the effect onto its source clip: with startOnSourceMs 2000 and effectDurationMs
 * 5000, it runs from 2000 to 7000 ms.
 */
internal val EditorMusicEffect.trackData
    get() =
        TrackData(
            id = uuid.uuid,
            title = sourceTitle,
            artist = sourceArtist,
            localUri = sourceUri,
            fromMs = startOnSourceMs,
            toMs = startOnSourceMs + effectDurationMs
        )
