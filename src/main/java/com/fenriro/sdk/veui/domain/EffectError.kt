/*
 * Effect errors as singleton subtypes, checked by identity, for example in a when.
 */
package com.fenriro.sdk.veui.domain

open class EffectError {
    object InvalidDurationError : EffectError()
    object NoSpaceError : EffectError()
}
