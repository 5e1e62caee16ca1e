/*
 * Renders a fade from black. The shader scales every sampled color by the elapsed fraction of the
 * effect, and this class supplies only the duration uniform.
 */
package com.fenriro.sdk.effects.ve.transitions.fromDark

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

class FromDarkTransitionRenderer(
    drawSize: Size,
    private val effectDuration: Float
) : AdaptiveVisualEffectRenderer(
    """#version 300 es
    in vec4 position;
    in vec2 texCoord;
    out vec2 v_texCoord;

    void main()
    {
        gl_Position = position;
        v_texCoord = texCoord;
    }
""",
    FRAGMENT_SHADER,
    drawSize
) {

    /**
     * Looked up once, at construction. GL returns -1 when the program has no active uniform of
     * that name, and it ignores uploads to -1.
     */
    private val uniformDuration = GLES20.glGetUniformLocation(mProgramHandle, "effectDuration")

    override fun setupRender(time: Float) {
        // glUniform1f writes to the program currently in use, so this relies on mProgramHandle
        // being bound when setupRender runs.
        GLES20.glUniform1f(uniformDuration, effectDuration)
    }
}

/**
 * The shader computes t = clamp(iTime/effectDuration, 0, 1). With a 2 s duration and iTime 0.5,
 * colors are at 25 percent; from 2 s on they are at full strength, and alpha is always 1.
 */
private const val FRAGMENT_SHADER = """#version 300 es
    precision highp float;
    
    in vec2 v_texCoord;
    uniform sampler2D iChannel0;
    uniform float iTime;
    
    out vec4 frag_color;
    
    uniform float effectDuration; //sec
    
    vec4 effect_from_dark(vec2 uv)
    {
        float t = clamp(iTime/effectDuration,0.,1.);
        vec3 c = textureLod( iChannel0, uv, 0. ).xyz;
        return vec4( t*c, 1. );
    }
    
    void main()
    {
        frag_color = effect_from_dark(v_texCoord);
    }
    """
