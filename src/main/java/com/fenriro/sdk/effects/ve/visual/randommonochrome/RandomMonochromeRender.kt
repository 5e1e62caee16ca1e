/*
 * Steps the sampled frame through a fixed sequence of six looks, switching every half second of
 * iTime: grayscale with a warm or cool vertical tint gradient, plain grayscale, and the original
 * color. The vertex stage only passes position and texture coordinates through, and the output
 * alpha is always 1.
 */
package com.fenriro.sdk.effects.ve.visual.randommonochrome

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * The tints depend on screen height: r reaches the warm factors at uv.y = 1, bt reaches the blue
 * factors at uv.y = 0, and bm peaks at uv.y = 0.5 through smoothstep(2*min(uv.y, 1-uv.y)). The
 * slot is int(iTime/0.5) % 6 over r, bt, c, g, bm, bt, so one loop takes 3 seconds and bt fills
 * two of the six slots; iTime 1.3 gives slot 2, the unchanged sample read at mip level 0.
 */
internal class RandomMonochromeRender(drawSize: Size) : AdaptiveVisualEffectRenderer(
    "#version 300 es\n" +
            "    in vec4 position;\n" +
            "    in vec2 texCoord;\n" +
            "    out vec2 v_texCoord;\n" +
            "\n" +
            "    void main()\n" +
            "    {\n" +
            "        gl_Position = position;\n" +
            "        v_texCoord = texCoord;\n" +
            "    }\n",
    "#version 300 es\n" +
            "    precision highp float;\n" +
            "    \n" +
            "    in vec2 v_texCoord;\n" +
            "    uniform sampler2D iChannel0;\n" +
            "    uniform float iTime;\n" +
            "    \n" +
            "    out vec4 frag_color;\n" +
            "    \n" +
            "    #define float2 vec2\n" +
            "    #define float3 vec3\n" +
            "    #define float4 vec4\n" +
            "    #define constexpr const\n" +
            "    \n" +
            "    vec4 effect_random_monochrome(vec2 uv)\n" +
            "    {\n" +
            "    \n" +
            "        constexpr float period = 0.5;\n" +
            "    \n" +
            "        float3 c = textureLod( iChannel0, uv, 0. ).xyz;\n" +
            "        float3 g = float3( dot( c, float3( 0.299, 0.587, 0.114 ) ) );\n" +
            "        float3 r = mix( g, g*float3(1.4, 1.1, 0.9), uv.y );\n" +
            "        float3 bt = mix( g, g*float3(0.95, 0.95, 1.2), 1.-uv.y );\n" +
            "        float3 bm = mix( g, g*float3(0.975, 0.975, 1.1), smoothstep(0.,1.,2.*min(uv.y,1.-uv.y)) );\n" +
            "    \n" +
            "        float3 order[] = float3[]( r, bt, c, g, bm, bt );\n" +
            "        int i = int(iTime/period)%6;\n" +
            "        float3 f = order[i];\n" +
            "    \n" +
            "        return float4( f.x, f.y, f.z, 1. );\n" +
            "    }\n" +
            "    \n" +
            "    void main()\n" +
            "    {\n" +
            "        frag_color = effect_random_monochrome(v_texCoord);\n" +
            "    }\n",
    drawSize
)
