/*
 * Holds a catalogue of preset text styles, each pairing a set of text render settings with a
 * preview drawable under a Long id. A TextStyles instance exposes the styles by id, plus a
 * grouping of those ids into basic, multicolor and gradient sets, so a caller can take an id from
 * a group and look up its settings. Every color in the settings comes from the internal top-level
 * TextRenderColor values at the bottom, so all styles that name the same color share one instance.
 * Colors are four Float components in 0..1. Each component is either written out directly or given
 * as an 8-bit value divided by COLOR_MAX_VALUE.
 */
package com.fenriro.sdk.core.render.text

import com.fenriro.sdk.core.ui.R

/**
 * Keeps no mutable state: each instance builds its two read-only maps once, at construction. The
 * id sets in mapOfGroups match the keys of mapOfStyles one for one: every key sits in exactly one
 * group, and every grouped id has an entry. Map.get returns null for an absent key, so an id added
 * to only one of the two maps yields no style or is never offered. The ids skip 106 and 203. mapOf
 * keeps the last pair for a repeated key, so a duplicated id would silently replace the earlier
 * style. In the basic and multicolor entries topColor equals bottomColor, while every gradient
 * entry uses two different colors. Entry 104 sets neither fontSize nor textColor, so it takes
 * whatever TextRenderSettings gives by default.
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
     * The groups follow the same order as the style map. mapOf and setOf keep insertion order on
     * iteration, so anything iterating these gets the groups and their ids in the order written
     * here.
     */
    val mapOfGroups = mapOf(
        TextStyleGroup.BASIC to setOf(101L, 102L, 103L, 104L, 105L, 107L, 108L),
        TextStyleGroup.MULTICOLOR to setOf(201L, 202L, 204L, 205L, 206L, 207L),
        TextStyleGroup.GRADIENT to setOf(301L, 302L, 303L, 304L, 305L),
    )
}

/**
 * Declared as a Float so that divisions such as 153.0f / COLOR_MAX_VALUE stay in floating point
 * and turn an 8-bit value 0..255 into the 0..1 range the colors use; for example 255 / 255 = 1.0.
 */
internal const val COLOR_MAX_VALUE = 255f

/**
 * These colors are internal and top-level, so they are visible across this module. They are
 * initialized once rather than per TextStyles instance, and shared by reference among all entries
 * that use them.
 */
internal val whiteColor = TextRenderColor(1.0f, 1.0f, 1.0f, 1.0f)
internal val blackColor = TextRenderColor(0.0f, 0.0f, 0.0f, 1.0f)
/**
 * The numeric suffix in blackColor60, mineShaftColor50, blackColor27 and godGray35 is the fourth
 * component as a percent: 153 / 255 = 0.6 here, and 0.5, 0.27 and 0.35 below.
 */
internal val blackColor60 = TextRenderColor(0.0f, 0.0f, 0.0f, 153.0f / COLOR_MAX_VALUE)

/**
 * Used by style 105, where the argument reads shadowColor = shadowColor. The left side is the
 * TextRenderSettings parameter name and the right side is this top-level value, so renaming this
 * val means updating that argument too.
 */
internal val shadowColor = TextRenderColor(0.0f, 0.0f, 0.0f, 0.3f)
/**
 * Mixes a long decimal literal with COLOR_MAX_VALUE divisions; both forms end as a Float in 0..1,
 * for example 34 / 255 ≈ 0.133 for the second component.
 */
internal val redColor = TextRenderColor(0.98823529411764705882352941176471f, 34.0f / COLOR_MAX_VALUE, 59.0f / COLOR_MAX_VALUE, 1.0f)
/**
 * Long decimal literals like these carry more digits than a Float can hold. Kotlin rounds each to
 * the nearest Float, so digits beyond Float precision have no effect on the value.
 */
internal val purpleColor = TextRenderColor(0.59607843137254901960784313725490f, 0.34509803921568627450980392156863f, 0.91764705882352941176470588235294f, 1.0f)

/**
 * mineShaftColor and mineShaftColor50 share their first three components and differ only in the
 * fourth, 1.0 against 0.5. Style 204 uses them as its text color and its shadow color.
 */
internal val mineShaftColor = TextRenderColor(0.2f, 0.2f, 0.2f, 1.0f)
internal val sunGlowColor = TextRenderColor(1.0f, 0.82352941176470588235294117647059f, 0.15686274509803921568627450980392f, 1.0f)
internal val mineShaftColor50 = TextRenderColor(0.2f, 0.2f, 0.2f, 0.5f)

/**
 * Used only by style 205: celticColor as the text color, with starShip as both emboss colors.
 */
internal val celticColor = TextRenderColor(0.09411764705882352941176470588235f, 0.24313725490196078431372549019608f, 0.12549019607843137254901960784314f, 1.0f)
internal val starShip = TextRenderColor(0.88235294117647058823529411764706f, 0.93725490196078431372549019607843f, 0.33725490196078431372549019607843f, 1.0f)

/**
 * Used only by style 205 as its shadow color, beside a white paragraph color and a paragraph
 * radius of 18.
 */
internal val blackColor27 = TextRenderColor(0.0f, 0.0f, 0.0f, 0.27f)
/**
 * Gradient style 301 uses mauveColor as topColor and heliotropeColor as bottomColor.
 */
internal val mauveColor = TextRenderColor(254.0f / COLOR_MAX_VALUE, 202.0f / COLOR_MAX_VALUE, 255.0f / COLOR_MAX_VALUE, 1.0f)
internal val heliotropeColor = TextRenderColor(205.0f / COLOR_MAX_VALUE, 99.0f / COLOR_MAX_VALUE, 255.0f / COLOR_MAX_VALUE, 1.0f)
/**
 * Gradient style 302 pairs gorseColor on top with persimmonColor on the bottom, over
 * mineShaftColor text.
 */
internal val gorseColor = TextRenderColor(1.0f, 230.0f / COLOR_MAX_VALUE, 79.0f / COLOR_MAX_VALUE, 1.0f)

internal val persimmonColor = TextRenderColor(1.0f, 91.0f / COLOR_MAX_VALUE, 91.0f / COLOR_MAX_VALUE, 1.0f)
/**
 * turboColor and sprayColor form the top and bottom pair of style 303. The 0.0f / COLOR_MAX_VALUE
 * term evaluates to 0.0.
 */
internal val turboColor = TextRenderColor(1.0f, 229.0f / COLOR_MAX_VALUE, 0.0f / COLOR_MAX_VALUE, 1.0f)
internal val sprayColor = TextRenderColor(103.0f / COLOR_MAX_VALUE, 236.0f / COLOR_MAX_VALUE, 244.0f / COLOR_MAX_VALUE, 1.0f)
/**
 * godGray has 26 / 255 ≈ 0.10196 in each of its first three components. godGray35 keeps those and
 * sets the fourth to 0.35. Styles 304 and 305 use godGray for text and shadow, and godGray35 for
 * the back shadow.
 */
internal val godGray = TextRenderColor(0.10196078431372549019607843137255f, 0.10196078431372549019607843137255f, 0.10196078431372549019607843137255f, 1.0f)
internal val godGray35 = TextRenderColor(0.10196078431372549019607843137255f, 0.10196078431372549019607843137255f, 0.10196078431372549019607843137255f, 0.35f)
/**
 * Each of the first three components is 182 / 255 ≈ 0.7137. This is the top emboss color of style
 * 304, whose bottom is whiteColor.
 */
internal val nobelGray = TextRenderColor(0.71372549019607843137254901960784f, 0.71372549019607843137254901960784f, 0.71372549019607843137254901960784f, 1.0f)
/**
 * Style 305 uses sweetCorn as its top emboss color, in the place nobelGray holds in 304; every
 * other setting of the two styles is the same.
 */
internal val sweetCorn = TextRenderColor(248.0f / COLOR_MAX_VALUE, 218.0f / COLOR_MAX_VALUE, 130.0f / COLOR_MAX_VALUE, 1.0f)
/**
 * Used only by style 206 as both emboss colors, under black text.
 */
internal val canary = TextRenderColor(231.0f / COLOR_MAX_VALUE, 254.0f / COLOR_MAX_VALUE, 82.0f / COLOR_MAX_VALUE, 1.0f)
/**
 * Used only by style 207 as both emboss colors, under white text.
 */
internal val cinnabar = TextRenderColor(234.0f / COLOR_MAX_VALUE, 64.0f / COLOR_MAX_VALUE, 64.0f / COLOR_MAX_VALUE, 1.0f)
