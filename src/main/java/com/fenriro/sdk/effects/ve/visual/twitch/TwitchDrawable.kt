package com.fenriro.sdk.effects.ve.visual.twitch

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.effects.ve.visual.BaseVisualEffectDrawable

class TwitchDrawable : BaseVisualEffectDrawable() {

    override fun createEffectRenderer(drawSize: Size): EffectRenderer = TwitchRenderer(drawSize)
}

/**
 * Twitch: four times a second the frame jerks by a short zoom and sideways shift, with the colour
 * channels split for the length of the jerk.
 */
internal class TwitchRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    """#version 300 es
    in vec3 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;
    void main()
    {
        gl_Position = vec4(position, 1.0);
        texCoordVarying = texCoord;
    }
""",
    """#version 300 es
    precision highp float;

    uniform sampler2D iChannel0;
    uniform float iTime;

    in vec2 texCoordVarying;
    out vec4 fragColor;

    void main()
    {
        float beat = fract(iTime * 4.0);
        float jerk = 1.0 - smoothstep(0.0, 0.3, beat);
        float side = mod(floor(iTime * 4.0), 2.0) * 2.0 - 1.0;
        vec2 uv = (texCoordVarying - 0.5) / (1.0 + 0.08 * jerk) + 0.5;
        uv.x += side * 0.02 * jerk;
        vec2 split = vec2(0.01 * jerk, 0.0);
        fragColor = vec4(
            texture(iChannel0, uv + split).r,
            texture(iChannel0, uv).g,
            texture(iChannel0, uv - split).b,
            1.0
        );
    }
""",
    drawSize,
)
