/*
 * Enumerates editor entry points, with CAMERA as the default and a string lookup that falls back
 * when nothing matches.
 */
package com.fenriro.sdk.ve.domain

import kotlin.jvm.JvmStatic

enum class EntryPoint {
    CAMERA, TRIMMER, GALLERY, DRAFTS, EDITOR, PIP, AI_CLIPPING, TEMPLATES;

    companion object {
        @JvmStatic
        val DEFAULT = CAMERA

        @JvmStatic
        fun fromString(value: String?, defaultValue: EntryPoint = DEFAULT): EntryPoint {
            // Matches the exact enum name, case-sensitively; null or unknown input yields
            // defaultValue.
            return values().firstOrNull { it.toString() == value }
                ?: defaultValue
        }
    }
}

val EntryPoint.isDrafts: Boolean
    inline get() = this == EntryPoint.DRAFTS
