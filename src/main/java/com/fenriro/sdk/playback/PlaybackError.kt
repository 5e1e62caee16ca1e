/*
 * Models playback failures as a sealed hierarchy: effect failures carry the effect's UUID, video
 * failures come in five kinds that share a codeName, and two constants hold common error messages.
 */
package com.fenriro.sdk.playback

import java.util.UUID

sealed class PlaybackError {
    data class Effects(val effectId: UUID, val msg: String?) : PlaybackError()

    sealed class Video : PlaybackError() {
        /**
         * Every Video subtype must supply this code name.
         */
        abstract val codeName: String

        data class Source(override val codeName: String, val msg: String?) : Video()

        data class Renderer(override val codeName: String, val msg: String?) : Video()

        data class Remote(override val codeName: String, val msg: String?) : Video()

        data class Unexpected(override val codeName: String, val msg: String?) : Video()

        data class Other(override val codeName: String, val msg: String?) : Video()
    }
}

const val ERR_PLAYER_NOT_PREPARED = "Player is not prepared"

const val ERR_PLAYBACK = "Error while playing/seeking video or audio"
