/*
 * Two-value choice of cover provider mode: EXTENDED or NONE.
 */
package com.fenriro.sdk.veui.domain

enum class CoverProvider {
    EXTENDED,
    NONE
}
