package com.fenriro.sdk.core.data.autocut

/**
 * Supplies track data for the autocut flow; callers should check allowed() first.
 */
interface AutoCutTrackLoader {

    /**
     * Returns true if autocut is allowed
     */
    fun allowed(): Boolean

    /**
     * Returns [AutoCutTrackInfo] for the given track id
     */
    suspend fun getTrackInfo(trackId: String): AutoCutTrackInfo?

    /**
     * Returns recommended sound track id for autocut flow
     */
    fun provideRecommendedSoundTrackId(
        trackUrl: String,
        trackId: String
    ): String
}
