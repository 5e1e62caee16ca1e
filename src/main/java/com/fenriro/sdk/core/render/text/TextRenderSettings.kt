package com.fenriro.sdk.core.render.text

/**
 * Defaults disable background, strokes and shadows (zero alpha or size) and draw solid white text.
 */
class TextRenderSettings(
    // Background color
    var backgroundColor: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0f),
    // Stroke radiuses.
    var stroke1Radius: Float = 0f,
    var stroke2Radius: Float = 0f,
    // Stroke colors.
    var stroke1Color: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0f),
    var stroke2Color: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0f),
    // Stroke1 over text fill parameters:
    var stroke1OverTextColor: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0f),
    var stroke1OverTextDist: Float = 0f,
    var stroke1OverTextAngleRad: Float = 0f,
    // Text gradient colors
    var textColorUp: TextRenderColor = TextRenderColor(1f, 1f, 1f, 1f),
    var textColorDown: TextRenderColor = TextRenderColor(1f, 1f, 1f, 1f),
    // Text gradient shift.
    var textGradientIndent: Float = 0f,
    // Shadow colors and params.
    var shadow1Color: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0.5f),
    var shadow1Params: ShadowParams = ShadowParams(0f, 0f, 0f),
    var shadow2Color: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0.5f),
    var shadow2Params: ShadowParams = ShadowParams(0f, 0f, 0f)
) {
    /**
     * The form the preset styles (TextStyles) are written in: the top and bottom colors are the
     * text gradient, the shadow and back shadow the two shadows, the paragraph color the
     * background. The renderer has no setting for fontSize, textColor, borderColor and the
     * paragraph radiuses, so they are not kept.
     */
    constructor(
        fontSize: Float = 0f,
        textColor: TextRenderColor? = null,
        topColor: TextRenderColor,
        bottomColor: TextRenderColor,
        borderColor: TextRenderColor? = null,
        shadowColor: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0.5f),
        shadowParams: ShadowParams = ShadowParams(),
        backShadowColor: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0.5f),
        backShadowParams: ShadowParams = ShadowParams(),
        paragraphColor: TextRenderColor = TextRenderColor(0f, 0f, 0f, 0f),
        paragraphRadius: Float = 0f,
        paragraphRoundingRadius: Float = 0f
    ) : this(
        backgroundColor = paragraphColor,
        textColorUp = topColor,
        textColorDown = bottomColor,
        shadow1Color = shadowColor,
        shadow1Params = shadowParams,
        shadow2Color = backShadowColor,
        shadow2Params = backShadowParams
    )

    /**
     * Mutable, and shared if one instance is reused across settings objects.
     */
    class ShadowParams(
        distance: Float = 0f,
        rotationAngle: Float = 0f,
        blurRadius: Float = 0f
    ) {
        var shadowDist = distance
        var shadowAngleRad = rotationAngle
        var shadowBlur = blurRadius

        fun vec4(): FloatArray {
            // Padded with a zero fourth component to form a four-float vector.
            return floatArrayOf(shadowDist, shadowAngleRad, shadowBlur, 0.0f)
        }
    }
}
