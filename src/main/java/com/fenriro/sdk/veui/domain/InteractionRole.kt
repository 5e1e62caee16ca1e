/*
 * Names two roles, AUTHOR and WATCHER, with no other data.
 */
package com.fenriro.sdk.veui.domain

enum class InteractionRole {
    AUTHOR,
    WATCHER
}
