/*
 * Describes the editor's action menu entries and chooses which of them to show. Each entry carries
 * an icon, a label, an optional highlighted icon, a visibility flag and an editor effect id.
 * `actions` filters the entries against the license, the editor config and the screen type, and
 * keeps their declaration order. `toCheckable` then wraps the list with a checked flag for
 * display.
 */
package com.fenriro.sdk.veui.ui.editing

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.license.License
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_COLOR
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_GIF
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MASK
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_MUSIC
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_PIXELATION
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TEXT
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TRANSITION
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_VISUAL

/**
 * `value` is null only for EDIT. A null `highlightedIconRes` means the entry has no separate icon
 * for its checked state.
 */
internal enum class EffectType (
    @param:DrawableRes
    val iconRes: Int,
    @param:StringRes
    val stringRes: Int,
    val showOnActions: Boolean = true,
    @param:DrawableRes
    val highlightedIconRes: Int? = null,
    val value: Int?
) {
    EDIT(R.drawable.ic_v2_video_edit, R.string.menu_item_edit, value = null),
    MUSIC(R.drawable.ic_v2_music, R.string.menu_item_audio, highlightedIconRes =  R.drawable.ic_v2_music_highlighted, value = EDITOR_EFFECT_TYPE_ID_MUSIC),
    TEXT(R.drawable.ic_v2_text, R.string.menu_item_text, highlightedIconRes = R.drawable.ic_v2_text_highlighted, value = EDITOR_EFFECT_TYPE_ID_TEXT),
    STICKERS(R.drawable.ic_v2_stickers, R.string.menu_item_stickers, value = EDITOR_EFFECT_TYPE_ID_GIF),
    COLORS(R.drawable.ic_v2_color_filters, R.string.menu_item_filter, value = EDITOR_EFFECT_TYPE_ID_COLOR),
    VISUAL(R.drawable.ic_v2_visual_effects, R.string.menu_item_effects, value = EDITOR_EFFECT_TYPE_ID_VISUAL),
    MASKS(R.drawable.ic_v2_mask_effects, R.string.menu_item_masks, value = EDITOR_EFFECT_TYPE_ID_MASK),
    PIXELATION(R.drawable.ic_v2_pixelation_effect, R.string.menu_item_pixelate, highlightedIconRes = R.drawable.ic_v2_pixelation_highlighted, value = EDITOR_EFFECT_TYPE_ID_PIXELATION),
    /**
     * The icon comes from the effects module's resources rather than this module's. Because
     * `showOnActions` is false, `actions` never returns this entry.
     */
    TRANSITIONS(
        com.fenriro.sdk.effects.ve.R.drawable.ic_transition_thumb_empty,
        R.string.menu_item_transitions,
        showOnActions = false,
        value = EDITOR_EFFECT_TYPE_ID_TRANSITION
    );

    companion object {
        /**
         * Example: on a screen type other than EDITOR_V2, with visual effects supported and a
         * color assets path set, the result is EDIT, TEXT, COLORS, VISUAL. MUSIC, STICKERS, MASKS
         * and PIXELATION need EDITOR_V2, and TRANSITIONS is dropped by the second filter.
         */
        fun actions(
            license: License,
            config: EditorConfig,
            screenType: EditorV2ScreenType
        ): List<EffectType> = EffectType.entries
            .filter {
                when (it) {
                    STICKERS,
                    MUSIC -> {
                        screenType == EditorV2ScreenType.EDITOR_V2
                    }

                    VISUAL -> {
                        config.editorSupportsVisualEffects
                    }

                    MASKS -> {
                        license.supportsFaceAR && screenType == EditorV2ScreenType.EDITOR_V2
                    }

                    PIXELATION -> {
                        config.supportsBlurEffect && screenType == EditorV2ScreenType.EDITOR_V2
                    }

                    COLORS -> {
                        // A null or empty assets path hides COLORS.
                        config.editorFenriroColorEffectsAssetsPath.isNullOrEmpty().not()
                    }

                    else -> {
                        true
                    }
                }
            }.filter {
                it.showOnActions
            }
    }
}

/**
 * Matching uses enum equality, so at most one item is checked, and a null `checked` leaves every
 * item unchecked.
 */
internal fun List<EffectType>.toCheckable(checked: EffectType?): List<CheckableData<EffectType>> =
    map {
        CheckableData(
            it,
            it == checked
        )
    }
