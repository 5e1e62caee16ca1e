/*
 * Fulfils the PreviewVideoPlayerProvider contract by building a new ExoPreviewVideoPlayer from the
 * given context on every provide call.
 */
package com.fenriro.sdk.playback.internal.exoplayer

import android.content.Context
import com.fenriro.sdk.core.domain.PreviewVideoPlayer
import com.fenriro.sdk.core.domain.PreviewVideoPlayerProvider

class ExoPreviewVideoPlayerProvider : PreviewVideoPlayerProvider {

    override fun provide(context: Context): PreviewVideoPlayer = ExoPreviewVideoPlayer(context)
}
