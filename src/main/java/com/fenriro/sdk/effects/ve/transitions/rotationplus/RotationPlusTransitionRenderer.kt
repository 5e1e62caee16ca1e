/*
 * Draws a rotating transition over one input texture. The image spins by an angle that grows with
 * the square of progress, and several nearby angles are averaged to blur it. The renderer looks up
 * the effectDuration uniform once when it is built and uploads it on every setupRender call. The
 * shader computes progress as iTime divided by that duration, clamped to 0..1, so a zero duration
 * makes it divide by zero.
 */
package com.fenriro.sdk.effects.ve.transitions.rotationplus

import android.opengl.GLES20
import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Copies the position to gl_Position and the texture coordinate through unchanged, so the quad
 * must already be in clip space.
 */
private const val VERTEX_SHADER =
        "#version 300 es\n" +
        "    in vec4 position;\n" +
        "    in vec2 texCoord;\n" +
        "    out vec2 v_texCoord;\n" +
        "\n" +
        "    void main()\n" +
        "    {\n" +
        "        gl_Position = position;\n" +
        "        v_texCoord = texCoord;\n" +
        "    }\n"

/**
 * FLIP_ROTATION_DIRECTION is commented out, so uv_for_t takes the #else branch, mat2(c, s, -s, c),
 * which rotates by plus the angle. The angle is t*t*2π: a quarter turn at t=0.5 and a full turn at
 * t=1. abs(mod(uv+1,2)-1) mirrors coordinates back into 0..1, so 1.2 becomes 0.8. The 8 samples
 * advance t by 0.005*(1-2|t²-0.5|), which is largest near t≈0.707 and zero at both ends.
 */
private const val FRAGMENT_SHADER =
        "#version 300 es\n" +
        "    precision highp float;\n" +
        "    \n" +
        "    in vec2 v_texCoord;\n" +
        "    uniform sampler2D iChannel0;\n" +
        "    uniform float iTime;\n" +
        "    \n" +
        "    out vec4 frag_color;\n" +
        "    \n" +
        "    #define SINGLE_ITERATION\n" +
        "    //#define FLIP_ROTATION_DIRECTION\n" +
        "    \n" +
        "    \n" +
        "    uniform float effectDuration; //sec\n" +
        "    \n" +
        "    vec2 uv_for_t( vec2 uv, float t, float aspect )\n" +
        "    {\n" +
        "        t = t*t*6.2831853;\n" +
        "        float s = sin(t);\n" +
        "        float c = cos(t);\n" +
        "    #ifdef FLIP_ROTATION_DIRECTION\n" +
        "        mat2 r = mat2( c, -s, s, c );\n" +
        "    #else\n" +
        "        mat2 r = mat2( c, s, -s, c );\n" +
        "    #endif\n" +
        "    \n" +
        "        uv -= 0.5;\n" +
        "        uv.x *= aspect;\n" +
        "        uv = r * uv;\n" +
        "        uv.x /= aspect;\n" +
        "        uv += 0.5;\n" +
        "    \n" +
        "        return abs(mod(uv+1.,2.)-1.);\n" +
        "    }\n" +
        "    \n" +
        "    vec4 transition_rotation(vec2 uv)\n" +
        "    {\n" +
        "    #ifdef SINGLE_ITERATION\n" +
        "        float t = clamp( iTime/effectDuration, 0., 1. );\n" +
        "    #else\n" +
        "        float t = clamp( fract( iTime/(effectDuration*2.) )*2., 0., 1. );\n" +
        "    #endif\n" +
        "    \n" +
        "        vec2 sz = vec2(textureSize(iChannel0,0));\n" +
        "        float aspect = sz.x/sz.y;\n" +
        "    \n" +
        "    \n" +
        "        const int num_samples = 8;\n" +
        "        const float dt = 0.005;\n" +
        "    \n" +
        "        vec3 c = vec3(0.);\n" +
        "    \n" +
        "        for( int i = 0; i < num_samples; ++i )\n" +
        "        {\n" +
        "            c += textureLod( iChannel0, uv_for_t( uv, t, aspect ), 0. ).xyz;\n" +
        "            t += dt*(1.-2.*abs(t*t-0.5));\n" +
        "        }\n" +
        "        c *= 1./float(num_samples);\n" +
        "    \n" +
        "        return vec4(c, 1.);\n" +
        "    }\n" +
        "    \n" +
        "    void main()\n" +
        "    {\n" +
        "        frag_color = transition_rotation(v_texCoord);\n" +
        "    }\n" +
        "    "

internal class RotationPlusTransitionRenderer(drawSize: Size, private val effectDuration: Float)
    : AdaptiveVisualEffectRenderer(VERTEX_SHADER, FRAGMENT_SHADER, drawSize) {

    private val uniformDuration: Int

    init {
        // Runs after the superclass constructor, so mProgramHandle is already set. A uniform that
        // is not found gives -1, and glUniform1f silently ignores that location.
        uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")
    }

    override fun setupRender(time: Float) {
        // The time argument is unused. glUniform1f writes to whichever program is currently bound.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}
