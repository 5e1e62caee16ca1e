/*
 * An IllegalArgumentException subtype with no message or cause, so it can be caught by its type
 * alone.
 */
package com.fenriro.sdk.cameraui.domain

class BgEffectVideoException : IllegalArgumentException()
