/*
 * Overlays a looping four-corner color gradient on the sampled texture. Corner colors live in
 * shader globals that each fragment starts from their initializers. Four calls to rave move them
 * through a rotation driven by iTime; main then blends the resulting corners bilinearly across uv
 * and adds that color to the texture sample. The vertex stage only passes position and texture
 * coordinates through.
 */
package com.fenriro.sdk.effects.ve.visual.rave

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * rave(v) moves each corner toward a neighboring corner, storing all four results in bl, br, tl,
 * tr before writing back, so every blend reads the old values. At v = 1 the colors shift one
 * corner along, and four shifts restore the start, so wrapping time = mod(iTime*3, 4) every 4/3 s
 * shows no jump. Example: iTime 0.5 gives time 1.5, a full shift then a half one, so bl becomes
 * (1,0,0.5), and pow(…,1.5) makes it about (1,0,0.35) before tex.rgb is added.
 */
class RaveRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    "#version 300 es\n" +
            "    in vec4 position;\n" +
            "    in vec2 texCoord;\n" +
            "    out vec2 texCoordVarying;\n" +
            "\n" +
            "    void main()\n" +
            "    {\n" +
            "        gl_Position = position;\n" +
            "        texCoordVarying = texCoord;\n" +
            "    }\n",
    "#version 300 es\n" +
            "    precision highp float;\n" +
            "\n" +
            "    uniform float iTime;\n" +
            "    uniform sampler2D iChannel0;\n" +
            "\n" +
            "    in vec2 texCoordVarying;\n" +
            "    out vec4 frag_color;\n" +
            "\n" +
            "    // start values\n" +
            "    const vec3 sx0y0 = vec3( 0.0, 0.0, 1.0 ); // Bottom Left\n" +
            "    const vec3 sx1y0 = vec3( 1.0, 0.0, 0.0 ); // Bottom Right\n" +
            "    const vec3 sx0y1 = vec3( 0.0, 1.0, 0.0 ); // Top Left\n" +
            "    const vec3 sx1y1 = vec3( 1.0, 0.0, 0.0 ); // Top Right\n" +
            "\n" +
            "    // finish values\n" +
            "    const vec3 fx0y0 = vec3( 1.0, 0.0, 0.0 ); // Bottom Left\n" +
            "    const vec3 fx1y0 = vec3( 0.0, 0.0, 1.0 ); // Bottom Right\n" +
            "    const vec3 fx0y1 = vec3( 1.0, 0.0, 0.0 ); // Top Left\n" +
            "    const vec3 fx1y1 = vec3( 0.0, 1.0, 0.0 ); // Top Right\n" +
            "\n" +
            "\n" +
            "    vec3 x0y0 = vec3(0.0, 0.0, 1.0 );   // Bottom Left\n" +
            "    vec3 x1y0 = vec3(1.0, 0.0, 1.0);    // Bottom Right\n" +
            "    vec3 x0y1 = vec3(0.0, 1.0, 0.0);    // Top Left\n" +
            "    vec3 x1y1 = vec3(1.0, 0.0, 0.0);    // Top Right\n" +
            "    vec3 bl, br, tl, tr;\n" +
            "\n" +
            "\n" +
            "    void rave(float value)\n" +
            "    {\n" +
            "        bl = mix(x0y0, x1y0, clamp(value, 0.0, 1.0));\n" +
            "        br = mix(x1y0, x1y1, clamp(value, 0.0, 1.0));\n" +
            "        tl = mix(x0y1, x0y0, clamp(value, 0.0, 1.0));\n" +
            "        tr = mix(x1y1, x0y1, clamp(value, 0.0, 1.0));\n" +
            "\n" +
            "        x0y0 = bl;\n" +
            "        x1y0 = br;\n" +
            "        x1y1 = tr;\n" +
            "        x0y1 = tl;\n" +
            "    }\n" +
            "\n" +
            "    void main()\n" +
            "    {\n" +
            "        vec2 uv = texCoordVarying;\n" +
            "\n" +
            "        const float speed = 3.0;\n" +
            "        float time = mod(iTime * speed, 4.0);\n" +
            "\n" +
            "        rave(clamp(time, 0.0, 1.0));\n" +
            "        rave(clamp(time - 1.0, 0.0, 1.0));\n" +
            "        rave(clamp(time - 2.0, 0.0, 1.0));\n" +
            "        rave(clamp(time - 3.0, 0.0, 1.0));\n" +
            "\n" +
            "        vec3 x0 = mix(bl, tr, uv.x);\n" +
            "        vec3 x1 = mix(tl, br, uv.x);\n" +
            "        vec3 clr = mix(x0, x1, uv.y);\n" +
            "\n" +
            "        vec4 tex = texture(iChannel0, uv);\n" +
            "\n" +
            "        clr = pow(clr, vec3(1.5)) + tex.rgb;\n" +
            "\n" +
            "        frag_color = vec4(clr, 1.0);\n" +
            "    }\n",
    drawSize
)
