package com.fenriro.sdk.core.domain

/** Allows to configure different scenarios related to saving drafts.
 */
enum class DraftConfig {
    /** No suggestion on saving. */
    DISABLED,

    /** Always suggests saving, the user can refuse. */
    ENABLED_SAVE_BY_DEFAULT,

    /** Asks user to decide if he wants to save, proceed without saving. */
    ENABLED_ASK_TO_SAVE,

    /** Asks user if he wants to save, but immediately proceed to saving. */
    ENABLED_ASK_IF_SAVE_NOT_EXPORT,
}
