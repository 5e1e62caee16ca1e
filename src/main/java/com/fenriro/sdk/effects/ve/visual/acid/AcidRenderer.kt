/*
 * Defines the acid effect as an AdaptiveVisualEffectRenderer that receives a pass-through vertex
 * shader, a fragment shader and the draw size. The fragment shader reads iChannel0 at coordinates
 * bent sideways by moving bands. It splits red and blue vertically around green. It then mixes the
 * channels and tone-maps the result, all driven by iTime.
 */
package com.fenriro.sdk.effects.ve.visual.acid

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

internal class AcidRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(AcidVertex, AcidFragment, drawSize)

/**
 * Passes position straight to gl_Position and forwards texCoord as texCoordVarying, the name the
 * fragment shader reads.
 */
internal const val AcidVertex = """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 texCoordVarying;

    void main()
    {
        gl_Position = position;
        texCoordVarying = texCoord;
    }
"""

/**
 * wave_uv adds five bumps to uv.x. Each bump ramps up to height o over the 0.05 below its position
 * d and back down over the 0.05 above it. d = mod(-iTime*i, 1.5) slides down and wraps. idx 0 has
 * i = 0, so it never shifts anything. idx 4 gives o ≈ sin(0.105)*0.25 ≈ 0.026. Red is read
 * 0.14*(tear+0.01) below green, and blue 0.12*(tear+0.01) above, because blue's offset starts from
 * red's. Tone mapping multiplies by x*255/(x*255+1), so 0.01 becomes about 0.0072 while 0.5 stays
 * near 0.496.
 */
internal const val AcidFragment = """#version 300 es
    precision highp float;
    precision lowp sampler2D;
    uniform float     iTime;
    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;
    layout( location = 0 ) out vec4 F;

    const float range = 0.05;
    const float offsetIntensity = 0.05;
    const float speed = 0.01;

    float verticalBar(float pos, float uvY, float offset)
    {
        float edge0 = (pos - range);
        float edge1 = (pos + range);
        float   x = smoothstep(edge0, pos, uvY) * offset;
        x -= smoothstep(pos, edge1, uvY) * offset;
        return x;
    }

    vec2 wave_uv(in vec2 uv )
    {
        for (int idx = 0; idx < 5; idx += 1)
        {
            float i = 0.1313 * float(idx);
            float d = mod(-iTime * i, 1.5);
            float o = sin(20.0 * i * speed);
            o *= offsetIntensity * 5.0;
            uv.x += verticalBar(d, uv.y, o);
        }

        return uv;
    }

    vec4 color_shift(in vec2 uv)
    {
        uv = wave_uv(uv);
        float speed_multiplier = 1.0;
        float distance_multiplier = 0.005;

        const float offc = 0.1;
        mat3 cmat = mat3(
                 1.0,  -offc,  offc,
                 offc,  1.0,  -offc,
                -offc,  offc,   1.0
        );

        float y = fract(uv.y + iTime / 2.0);
        float tear = min(y * 0.05, 1.5 * (1.0 - y));
        float g = texture(iChannel0, uv).y;
        uv.y -= 0.007 / 0.05 * (tear + 0.01);
        float r = texture(iChannel0, uv).x;
        uv.y += 0.013 / 0.05 * (tear + 0.01);
        float b = texture(iChannel0, uv).z;

        vec3 clr = vec3(r, g, b);

        vec3 result = max(cmat * clr * 1.1, 0.0);
        result *= (result * 255.0) / (result * 255.0 + 1.0); // simple tone mapping
        return vec4(result, 1.0);
    }

    vec4 pixel(in vec2 uv)
    {
        return color_shift(uv);
    }

    vec4 acid_whip(in vec2 fragCoord)
    {
        return pixel(fragCoord);
    }

    void main()
    {
        F = acid_whip(texCoordVarying);
    }
"""
