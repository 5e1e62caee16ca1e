/*
 * Lists the four kinds of session that a Session can describe.
 */
package com.fenriro.sdk.core.data.session

enum class SessionType {
    EDITOR,
    CAMERA,
    TRIMMER,
    AI_CLIPPING
}
