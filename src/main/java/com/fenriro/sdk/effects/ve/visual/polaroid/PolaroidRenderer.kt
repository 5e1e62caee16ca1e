/*
 * Loops a tint animation over a sampled texture: the vertex stage passes position and texture
 * coordinates straight through, and the fragment stage fades each pixel toward a color-shifted
 * "developed" version and back. Timing comes only from the iTime uniform, folded into a 5.5 second
 * cycle, so the same iTime always gives the same frame. Both shader sources and the draw size go
 * unchanged to the AdaptiveVisualEffectRenderer constructor.
 */
package com.fenriro.sdk.effects.ve.visual.polaroid

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * In the fragment shader, time = mod(iTime, 5.5) - 0.5 lies in [-0.5, 5.0), so lerp is 0 for the
 * first half second, rises linearly to 0.7 by time 1.5, holds 0.7 until 3.5, then falls to 0 at
 * 5.0; iTime 7.0 gives time 1.0 and lerp 1.0/1.5*0.7 ≈ 0.47. The developed color takes the
 * half-desaturated red plus 0.3 as an angle, scales red by |cos|, green by |sin| and blue by
 * |atan*sin|, then adds 0.3 to every channel, alpha included.
 */
class PolaroidRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(
    "#version 300 es\n" +
            "   in vec4 position;\n" +
            "   in vec2 texCoord;\n" +
            "   out vec2 texCoordVarying;\n" +
            "   void main()\n" +
            "   {\n" +
            "      gl_Position = position;\n" +
            "      texCoordVarying = texCoord;\n" +
            "   }\n",
    "#version 300 es\n" +
            "    precision highp float;\n" +
            "    uniform float iTime;                 // shader playback time (in seconds)\n" +
            "\n" +
            "    in vec2 texCoordVarying;\n" +
            "    out vec4 frag_color;\n" +
            "    uniform sampler2D iChannel0;\n" +
            "\n" +
            "    float easeLinear(float t, float b, float c, float d)\n" +
            "    {\n" +
            "        return t / d * c + b;\n" +
            "    }\n" +
            "\n" +
            "    vec4 grayscale(in vec4 color, float factor)\n" +
            "    {\n" +
            "        vec3 gray = vec3(0.3, 0.59, 0.11);\n" +
            "        float col = dot(color.xyz, gray);\n" +
            "        return vec4(mix(color.xyz, vec3(col), factor), color.w);\n" +
            "    }\n" +
            "\n" +
            "    vec4 vhs_color_correction(in vec4 inColor, float add)\n" +
            "    {\n" +
            "        float avg = grayscale(inColor, 0.5).r + add;\n" +
            "        inColor.r *= abs(cos(avg));\n" +
            "        inColor.g *= abs(sin(avg));\n" +
            "        inColor.b *= abs(atan(avg) * sin(avg));\n" +
            "        return inColor + 0.3;\n" +
            "    }\n" +
            "\n" +
            "    vec4 developed(in vec4 color)\n" +
            "    {\n" +
            "        return vhs_color_correction(color, 0.3);\n" +
            "    }\n" +
            "\n" +
            "    void main()\n" +
            "    {\n" +
            "        vec2 uv = texCoordVarying;\n" +
            "\n" +
            "        const float animDuration = 5.5; // delay(0.5) + up(1.5) + hold(2.0) +  down(1.5)\n" +
            "        float time = mod(iTime, animDuration);\n" +
            "\n" +
            "        time -= 0.5; // delay;\n" +
            "\n" +
            "        float lerp = 0.0;\n" +
            "        if (time >= 0.0)\n" +
            "        {\n" +
            "            if (time <= 1.5)\n" +
            "            {\n" +
            "                lerp = easeLinear(time, 0.0, 0.7, 1.5);\n" +
            "            }\n" +
            "            else if (time <= 3.5)\n" +
            "            {\n" +
            "                lerp = easeLinear(1.5, 0.0, 0.7, 1.5);\n" +
            "            }\n" +
            "            else if (time <= 5.0)\n" +
            "            {\n" +
            "                lerp = easeLinear(time - 3.5, 0.7, -0.7, 1.5);\n" +
            "            }\n" +
            "        }\n" +
            "\n" +
            "        vec4 base = texture(iChannel0, uv);\n" +
            "        frag_color = mix(base, developed(base), lerp);\n" +
            "    }\n",
    drawSize
)
