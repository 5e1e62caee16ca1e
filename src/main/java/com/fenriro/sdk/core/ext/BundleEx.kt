/*
 * Reads the editor-v2 flag from a Bundle; an absent key reads as false.
 */
package com.fenriro.sdk.core.ext

import android.os.Bundle

const val EXTRA_USE_EDITOR_V2 = "EXTRA_USE_EDITOR_V2"

fun Bundle.supportsEditorV2() = getBoolean(EXTRA_USE_EDITOR_V2, false)
