/*
 * A no-op loader: allowed() reports false, the recommended id ignores its arguments and returns
 * empty text, and info for any track has null fields and zero duration.
 */
package com.fenriro.sdk.core.data.autocut

object SimpleAutoCutTrackLoader : AutoCutTrackLoader {

    override fun provideRecommendedSoundTrackId(
        trackUrl: String,
        trackId: String
    ): String {
        return ""
    }

    override suspend fun getTrackInfo(trackId: String): AutoCutTrackInfo {
        return AutoCutTrackInfo(
            name = null,
            artist = null,
            image = null,
            track = null,
            duration = 0L
        )
    }

    override fun allowed(): Boolean {
        return false
    }
}
