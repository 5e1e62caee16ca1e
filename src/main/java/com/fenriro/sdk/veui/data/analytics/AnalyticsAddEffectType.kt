/*
 * Lists the kinds of additions reported to analytics and turns numeric drawable types or effect
 * ids into them. Either mapper returns null for a value with no match, so callers must handle a
 * missing type.
 */
package com.fenriro.sdk.veui.data.analytics

import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_PIXELATION
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TIME
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TRANSITION
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_VISUAL

enum class AnalyticsAddEffectType {
    STICKER,
    TEXT,
    VISUAL,
    SPEED,
    MASK,
    COLOR,
    PIXELATION,
    TRANSITION,
    CAPTIONS,
    TEXT_STYLE,
    VOICE_CHANGER,
    VOICE,
    MUSIC;

    companion object {
        // Maps the drawable's numeric effect type to the analytics type
        fun fromEffectDrawable(drawable: EffectDrawable): AnalyticsAddEffectType? =
            when (drawable.type) {
                // Only six of the constants can come out of the two mappers, and any other
                // drawable type, such as 2, 5 or 7, gives null.
                1 -> VISUAL
                3 -> SPEED
                0 -> COLOR
                4 -> MASK
                6 -> PIXELATION
                8 -> TRANSITION
                else -> null
            }

        // Maps the numeric effect id to the analytics type
        fun fromEffectId(id: Int): AnalyticsAddEffectType? =
            when (id) {
                // The branches are checked in order against the imported ids, so if two ids shared
                // a value the first branch would win.
                EDITOR_EFFECT_TYPE_ID_VISUAL -> VISUAL
                EDITOR_EFFECT_TYPE_ID_MASK -> MASK
                EDITOR_EFFECT_TYPE_ID_COLOR -> COLOR
                // A time effect id is reported as SPEED, the same constant that drawable type 3
                // gives.
                EDITOR_EFFECT_TYPE_ID_TIME -> SPEED
                EDITOR_EFFECT_TYPE_ID_PIXELATION -> PIXELATION
                EDITOR_EFFECT_TYPE_ID_TRANSITION -> TRANSITION
                else -> null
            }
    }
}
