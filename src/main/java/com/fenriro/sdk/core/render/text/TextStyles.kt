package com.fenriro.sdk.core.render.text

import com.fenriro.sdk.core.ui.R

/**
 * Holds every preset text style keyed by a Long id, plus how those ids are grouped. The hundreds
 * digit picks the group, so 101–108 are basic, 201–207 multicolor and 301–305 gradient. Gaps such
 * as 106 and 203 are simply unused ids. Because mapOf keeps the last entry for a repeated key,
 * reusing an id silently replaces the earlier style instead of failing. Each id also names its
 * preview drawable, text_style_<id>, so a new id needs a matching drawable resource or the R
 * reference will not compile. Every style sets topColor and bottomColor. Basic and multicolor
 * styles pass the same color for both, while the gradient styles (3xx) pass two different colors.
 * Style 104 leaves fontSize and textColor out, so it relies on the TextRenderSettings defaults.
 * Style 105 writes shadowColor = shadowColor: the left side is the parameter name and the right
 * side is the top-level shadowColor value from TextStylesKt. Rotation angles are in radians, where
 * -0.7853982 is -π/4 and -1.5707964 is -π/2.
 */
class TextStyles {
    /*
    * N + 100: basic styles
    * N + 200: multicolor styles
    * N + 300: gradient styles
    * */
    val mapOfStyles = mapOf<Long, TextStyleInfo>(
        //basic
        101L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 8f,
                textColor = blackColor,
                //emboss settings
                topColor = whiteColor,
                bottomColor = whiteColor,
            ),
            previewRes = R.drawable.text_style_101
        ),
        102L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 24f,
                textColor = whiteColor,
                //emboss settings
                topColor = blackColor,
                bottomColor = blackColor,
            ),
            previewRes = R.drawable.text_style_102
        ),
        103L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 24f,
                textColor = blackColor,
                //emboss settings
                topColor = whiteColor,
                bottomColor = whiteColor,
                //shadow settings
                shadowColor = blackColor,
                shadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 12f,
                    rotationAngle = -0.7853982f//-Pi/4
                ),
            ),
            previewRes = R.drawable.text_style_103
        ),
        104L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //emboss settings
                topColor = whiteColor,
                bottomColor = whiteColor,
                //shadow settings
                shadowColor = blackColor60,
                shadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 12f,
                    rotationAngle = -1.5707964f,//-Pi/2
                    distance = 24f,
                ),
            ),
            previewRes = R.drawable.text_style_104
        ),
        105L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 24f,
                textColor = whiteColor,
                //emboss settings
                topColor = blackColor,
                bottomColor = blackColor,
                //shadow settings
                shadowColor = shadowColor,
                shadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 24f,
                    rotationAngle = -0.7853982f//-Pi/4
                ),
            ),
            previewRes = R.drawable.text_style_105
        ),
        107L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 8f,
                textColor = whiteColor,
                //emboss settings
                topColor = blackColor,
                bottomColor = blackColor,
            ),
            previewRes = R.drawable.text_style_107
        ),
        108L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 8f,
                textColor = whiteColor,
                //outline settings
                borderColor = whiteColor,
                //emboss settings
                topColor = blackColor,
                bottomColor = blackColor,
            ),
            previewRes = R.drawable.text_style_108
        ),
        //multicolor
        201L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 24f,
                textColor = redColor,
                //emboss settings
                topColor = whiteColor,
                bottomColor = whiteColor,
                //shadow settings
                shadowColor = redColor,
                shadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 24f,
                    rotationAngle = -0.7853982f,//-Pi/4
                ),
            ),
            previewRes = R.drawable.text_style_201
        ),
        202L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 24f,
                textColor = purpleColor,
                //emboss settings
                topColor = whiteColor,
                bottomColor = whiteColor,
            ),
            previewRes = R.drawable.text_style_202
        ),
        204L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 24f,
                textColor = mineShaftColor,
                //emboss settings
                topColor = sunGlowColor,
                bottomColor = sunGlowColor,
                //shadow settings
                shadowColor = mineShaftColor50,
                shadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 16f,
                    rotationAngle = -0.7853982f,//-Pi/4
                ),
            ),
            previewRes = R.drawable.text_style_204
        ),

        205L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 8f,
                textColor = celticColor,
                paragraphColor = whiteColor,
                paragraphRadius = 18f,
                //emboss settings
                topColor = starShip,
                bottomColor = starShip,
                //shadow settings
                shadowColor = blackColor27,
                shadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 16f,
                    rotationAngle = -1.5707964f,//-Pi/2
                ),
            ),
            previewRes = R.drawable.text_style_205
        ),
        206L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 8f,
                textColor = blackColor,
                //emboss settings
                topColor = canary,
                bottomColor = canary,
            ),
            previewRes = R.drawable.text_style_206
        ),

        207L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 8f,
                textColor = whiteColor,
                //emboss settings
                topColor = cinnabar,
                bottomColor = cinnabar,
            ),
            previewRes = R.drawable.text_style_207
        ),

        //gradient
        301L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 6f,
                textColor = blackColor,
                //emboss settings
                topColor = mauveColor,
                bottomColor = heliotropeColor,
            ),
            previewRes = R.drawable.text_style_301
        ),
        302L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 22f,
                textColor = mineShaftColor,
                //emboss settings
                topColor = gorseColor,
                bottomColor = persimmonColor,
            ),
            previewRes = R.drawable.text_style_302
        ),
        303L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 8f,
                textColor = blackColor,
                //emboss settings
                topColor = turboColor,
                bottomColor = sprayColor,
            ),
            previewRes = R.drawable.text_style_303
        ),
        304L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 8f,
                textColor = godGray,
                paragraphRoundingRadius = 0.5f,
                //emboss settings
                topColor = nobelGray,
                bottomColor = whiteColor,
                //shadow settings
                shadowColor = godGray,
                shadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 8f,
                    rotationAngle = -0.7853982f,//-Pi/4
                ),
                //backShadow settings
                backShadowColor = godGray35,
                backShadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 24f,
                    rotationAngle = -0.7853982f,//-Pi/4
                    distance = 24f
                )
            ),
            previewRes = R.drawable.text_style_304
        ),
        305L to TextStyleInfo(
            renderSettings = TextRenderSettings(
                //common
                fontSize = 8f,
                textColor = godGray,
                paragraphRoundingRadius = 0.5f,
                //emboss settings
                topColor = sweetCorn,
                bottomColor = whiteColor,
                //shadow settings
                shadowColor = godGray,
                shadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 8f,
                    rotationAngle = -0.7853982f,//-Pi/4
                ),
                //backShadow settings
                backShadowColor = godGray35,
                backShadowParams = TextRenderSettings.ShadowParams(
                    blurRadius = 24f,
                    rotationAngle = -0.7853982f,//-Pi/4
                    distance = 24f
                )
            ),
            previewRes = R.drawable.text_style_305
        )
    )

    /**
     * Lists the style ids shown in each group, and each set should only hold ids that exist in
     * mapOfStyles. Nothing here checks that. An id added to a set without a matching style entry
     * would be looked up as missing, and a style left out of every set belongs to no group. Sets
     * drop duplicate ids, and the order they are written in is kept when iterating.
     */
    val mapOfGroups = mapOf(
        TextStyleGroup.BASIC to setOf(101L, 102L, 103L, 104L, 105L, 107L, 108L),
        TextStyleGroup.MULTICOLOR to setOf(201L, 202L, 204L, 205L, 206L, 207L),
        TextStyleGroup.GRADIENT to setOf(301L, 302L, 303L, 304L, 305L),
    )
}
