@file:JvmName("SessionKt")

package com.fenriro.sdk.core.data.session

/**
 * Shared log tag for session code.
 */
const val LOG_TAG_SESSION = "Session"
