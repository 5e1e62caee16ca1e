/*
 * Lists player implementations; EXO is the only kind this enum declares.
 */
package com.fenriro.sdk.playback

enum class PlayerType {
    EXO
}
