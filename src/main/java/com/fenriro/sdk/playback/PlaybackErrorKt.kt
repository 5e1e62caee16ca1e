@file:JvmName("PlaybackErrorKt")

package com.fenriro.sdk.playback

/**
 * Shared message strings for playback failures.
 */
const val ERR_PLAYER_NOT_PREPARED = "Player is not prepared"

const val ERR_PLAYBACK = "Error while playing/seeking video or audio"
