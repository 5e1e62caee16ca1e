/*
 * Lists a fixed set of pip layout actions, each a singleton that pairs a drawable icon with a
 * string label through the PipLayoutAction properties.
 */
package com.fenriro.sdk.cameraui.data

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.PipLayoutAction

/**
 * Because the class is sealed, the six objects below are its only subtypes, so a when over
 * EditorPipLayoutAction needs no else branch.
 */
sealed class EditorPipLayoutAction(
    @DrawableRes override val iconRes: Int,
    @StringRes override val stringRes: Int
) : PipLayoutAction {
    object SwitchHorizontal : EditorPipLayoutAction(R.drawable.ic_pip_action_swap_horizontal, R.string.pip_action_swap_horizontal)
    object SwitchVertical : EditorPipLayoutAction(R.drawable.ic_pip_action_swap_vertical, R.string.pip_action_swap_vertical)
    object Centered : EditorPipLayoutAction(R.drawable.ic_pip_action_centered, R.string.pip_action_centered)
    object Original : EditorPipLayoutAction(R.drawable.ic_pip_action_original, R.string.pip_action_original)
    object Square : EditorPipLayoutAction(R.drawable.ic_pip_action_square, R.string.pip_action_square)
    object Round : EditorPipLayoutAction(R.drawable.ic_pip_action_round, R.string.pip_action_round)
}
