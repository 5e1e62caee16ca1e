/*
 * Declares an annotation that limits annotated Int values to the editor effect type ids, checked
 * by lint and the IDE rather than at runtime.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.IntDef

/**
 * SOURCE retention keeps the annotation out of compiled classes.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    EDITOR_EFFECT_TYPE_ID_VISUAL,
    EDITOR_EFFECT_TYPE_ID_TIME,
    EDITOR_EFFECT_TYPE_ID_PIXELATION,
    EDITOR_EFFECT_TYPE_ID_COLOR,
    EDITOR_EFFECT_TYPE_ID_MASK,
    EDITOR_EFFECT_TYPE_ID_EQUALIZER,
    EDITOR_EFFECT_TYPE_ID_TRANSITION,
    EDITOR_EFFECT_TYPE_ID_TEXT,
    EDITOR_EFFECT_TYPE_ID_VISUAL,
    EDITOR_EFFECT_TYPE_ID_AUTO_CUT_MUSIC,
    EDITOR_EFFECT_TYPE_ID_RECOMMENDED_SOUNDS_VOLUME,
    EDITOR_EFFECT_TYPE_ID_GIF,
    EDITOR_EFFECT_TYPE_ID_MUSIC,
)
annotation class EditorEffectTypeIds
