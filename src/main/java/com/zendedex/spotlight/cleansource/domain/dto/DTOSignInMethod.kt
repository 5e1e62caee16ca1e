/*
 * Wraps one UsernameSignInMethod, and can be built straight from the method's raw string.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOSignInMethod(
    val signInMethod: UsernameSignInMethod
) {
    /**
     * Matching is exact and case-sensitive, so any unmatched string, such as "apple", becomes
     * NO_USER_FOUND.
     */
    constructor(rawValue: String): this(
        UsernameSignInMethod.values().find { it.rawValue == rawValue } ?: UsernameSignInMethod.NO_USER_FOUND
    )
}
