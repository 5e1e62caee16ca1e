/*
 * Holds two method-call strings, each a name followed by empty parentheses.
 */
package com.fenriro.sdk.core.effects

const val METHOD_HIDE_INTERACTIVE = "hideInteractive()"
const val METHOD_STOP_MUSIC = "stopMusic()"
