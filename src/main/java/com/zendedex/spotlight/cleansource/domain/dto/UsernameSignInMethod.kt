/*
 * Lists sign-in method outcomes, each tied to the exact raw string that DTOSignInMethod matches
 * against.
 */
package com.zendedex.spotlight.cleansource.domain.dto

enum class UsernameSignInMethod(val rawValue: String) {
    APPLE("Apple"),
    GOOGLE("Google"),
    PASSWORD("Password"),
    MULTIPLE_USERS_FOUND("MultipleUsersFound"),
    NO_USER_FOUND("NoUsersFound")
}
