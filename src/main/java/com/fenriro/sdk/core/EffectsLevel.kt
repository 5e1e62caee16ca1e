package com.fenriro.sdk.core

/**
 * Each level means that specific types of effects are shown in effect selector.
 * For instance if level is [EFFECTS_L0_NO_MASK] then no effects (even background removal) and bulges effects is shown.
 * If level is [EFFECTS_L1_LOW] then bulges effects are shown without background removal effects.
 * Next level always supports effects from previous level.
 *
 */
enum class EffectsLevel {

    /** No effects are shown. Neither bulges, nor background, nor mask effects. */
    EFFECTS_L0_NO_MASK,

    /** Only light-weight effects, such as bulges, are shown. */
    EFFECTS_L1_LOW,

    /** Contains effects without background removal. */
    EFFECTS_L2_MEDIUM,

    /** All avaliable effects are shown. */
    EFFECTS_L3_HIGH // Effects including the background removal
}
