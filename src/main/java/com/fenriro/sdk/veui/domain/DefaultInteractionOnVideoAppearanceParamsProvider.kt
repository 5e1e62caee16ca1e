/*
 * Produces one set of on-video interaction appearance parameters for each Gradient value. WHITE
 * gets a solid white background with black text and hint and answer colors made for white. Every
 * other gradient gets a gradient background built from its own start and end color resources, with
 * white text and shared hint and answer colors.
 */
package com.fenriro.sdk.veui.domain

import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.InteractionOnVideoAppearanceParamsProvider
import com.fenriro.sdk.veui.ui.interaction.Background
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams

class DefaultInteractionOnVideoAppearanceParamsProvider : InteractionOnVideoAppearanceParamsProvider {

    override fun provideAppearanceParams(): List<InteractionOnVideoAppearanceParams> {
        // The list's length and order follow Gradient.values(), so adding or reordering enum
        // entries changes what callers receive.
        return Gradient.values().map { gradient ->
            when (gradient) {
                Gradient.WHITE -> InteractionOnVideoAppearanceParams(
                    bgType = Background.Solid(R.color.white),
                    textColor = R.color.black,
                    hintTextColor = R.color.interaction_on_video_hint_for_white,
                    answerBgColor = R.color.interaction_on_video_answer_bg_for_white
                )
                else -> InteractionOnVideoAppearanceParams(
                    bgType = Background.Gradient(
                        startColorResId = gradient.startColorRes,
                        endColorResId = gradient.endColorRes
                    ),
                    textColor = R.color.white,
                    hintTextColor = R.color.interaction_on_video_hint_for_any,
                    answerBgColor = R.color.interaction_on_video_answer_bg_for_any
                )
            }
        }
    }
}
