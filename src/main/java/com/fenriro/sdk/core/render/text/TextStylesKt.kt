@file:JvmName("TextStylesKt")

package com.fenriro.sdk.core.render.text

/**
 * Scale for converting 8-bit channel values (0–255) into the 0–1 floats that TextRenderColor
 * takes. It is a Float, so dividing by it is floating-point division; an Int 255 here would
 * truncate values like 153 / 255 to 0.
 */
internal const val COLOR_MAX_VALUE = 255f

/**
 * Colors are given as red, green, blue, alpha, each in the range 0–1.
 */
internal val whiteColor = TextRenderColor(1.0f, 1.0f, 1.0f, 1.0f)
internal val blackColor = TextRenderColor(0.0f, 0.0f, 0.0f, 1.0f)
/**
 * Black at 60% opacity, since 153 / 255 = 0.6.
 */
internal val blackColor60 = TextRenderColor(0.0f, 0.0f, 0.0f, 153.0f / COLOR_MAX_VALUE)

/**
 * Shares its name with the shadowColor parameter of TextRenderSettings, so style 105 refers to
 * this value by the same name. Renaming it means updating that style too.
 */
internal val shadowColor = TextRenderColor(0.0f, 0.0f, 0.0f, 0.3f)
/**
 * The channels mix a precomputed fraction with divided 8-bit values. 34 / 255 ≈ 0.133 and 59 / 255
 * ≈ 0.231.
 */
internal val redColor = TextRenderColor(0.98823529411764705882352941176471f, 34.0f / COLOR_MAX_VALUE, 59.0f / COLOR_MAX_VALUE, 1.0f)
internal val purpleColor = TextRenderColor(0.59607843137254901960784313725490f, 0.34509803921568627450980392156863f, 0.91764705882352941176470588235294f, 1.0f)

internal val mineShaftColor = TextRenderColor(0.2f, 0.2f, 0.2f, 1.0f)
internal val sunGlowColor = TextRenderColor(1.0f, 0.82352941176470588235294117647059f, 0.15686274509803921568627450980392f, 1.0f)
/**
 * Same RGB as mineShaftColor but at half opacity. Style 204 uses it as the shadow under
 * mineShaftColor text.
 */
internal val mineShaftColor50 = TextRenderColor(0.2f, 0.2f, 0.2f, 0.5f)

internal val celticColor = TextRenderColor(0.09411764705882352941176470588235f, 0.24313725490196078431372549019608f, 0.12549019607843137254901960784314f, 1.0f)
internal val starShip = TextRenderColor(0.88235294117647058823529411764706f, 0.93725490196078431372549019607843f, 0.33725490196078431372549019607843f, 1.0f)

/**
 * Black at 27% opacity, used for the shadow of style 205.
 */
internal val blackColor27 = TextRenderColor(0.0f, 0.0f, 0.0f, 0.27f)
/**
 * Mauve and heliotrope are the top and bottom of the gradient in style 301.
 */
internal val mauveColor = TextRenderColor(254.0f / COLOR_MAX_VALUE, 202.0f / COLOR_MAX_VALUE, 255.0f / COLOR_MAX_VALUE, 1.0f)
internal val heliotropeColor = TextRenderColor(205.0f / COLOR_MAX_VALUE, 99.0f / COLOR_MAX_VALUE, 255.0f / COLOR_MAX_VALUE, 1.0f)
internal val gorseColor = TextRenderColor(1.0f, 230.0f / COLOR_MAX_VALUE, 79.0f / COLOR_MAX_VALUE, 1.0f)

internal val persimmonColor = TextRenderColor(1.0f, 91.0f / COLOR_MAX_VALUE, 91.0f / COLOR_MAX_VALUE, 1.0f)
internal val turboColor = TextRenderColor(1.0f, 229.0f / COLOR_MAX_VALUE, 0.0f / COLOR_MAX_VALUE, 1.0f)
internal val sprayColor = TextRenderColor(103.0f / COLOR_MAX_VALUE, 236.0f / COLOR_MAX_VALUE, 244.0f / COLOR_MAX_VALUE, 1.0f)
/**
 * A neutral gray, with all three channels the same, at full opacity.
 */
internal val godGray = TextRenderColor(0.10196078431372549019607843137255f, 0.10196078431372549019607843137255f, 0.10196078431372549019607843137255f, 1.0f)
/**
 * Same gray as godGray at 35% opacity, used for the back shadow of styles 304 and 305. If
 * godGray's channels change, change these too to keep the pair matching.
 */
internal val godGray35 = TextRenderColor(0.10196078431372549019607843137255f, 0.10196078431372549019607843137255f, 0.10196078431372549019607843137255f, 0.35f)
/**
 * A neutral light gray used as the top gradient color of style 304, which fades to white at the
 * bottom.
 */
internal val nobelGray = TextRenderColor(0.71372549019607843137254901960784f, 0.71372549019607843137254901960784f, 0.71372549019607843137254901960784f, 1.0f)
internal val sweetCorn = TextRenderColor(248.0f / COLOR_MAX_VALUE, 218.0f / COLOR_MAX_VALUE, 130.0f / COLOR_MAX_VALUE, 1.0f)
internal val canary = TextRenderColor(231.0f / COLOR_MAX_VALUE, 254.0f / COLOR_MAX_VALUE, 82.0f / COLOR_MAX_VALUE, 1.0f)
internal val cinnabar = TextRenderColor(234.0f / COLOR_MAX_VALUE, 64.0f / COLOR_MAX_VALUE, 64.0f / COLOR_MAX_VALUE, 1.0f)
