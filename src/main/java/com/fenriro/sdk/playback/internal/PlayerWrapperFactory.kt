/*
 * Supplies PlayerWrapper instances to code that needs one.
 */
package com.fenriro.sdk.playback.internal

internal interface PlayerWrapperFactory {
    fun providePlayerWrapper(): PlayerWrapper
}
