/*
 * Renders a camcorder-style look in three passes through one intermediate framebuffer sized to the
 * draw size. Pass one copies the input texture into that framebuffer. Pass two draws, with the
 * text renderer on top of it, a constant text array and time text taken from the global time. Pass
 * three runs the effect shader over the framebuffer into the output target, with glitches timed by
 * the local time. Programs, vertex buffers, the text grid and the constant text are built once at
 * construction, and only the time text is rebuilt each frame.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Size
import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.RenderBuffer
import java.nio.FloatBuffer

/**
 * Must be built and used on a thread with the GL context current, since every field initializer
 * below issues GL calls.
 */
class DVCamRenderer(assets: AssetManager, drawSize: Size) : EffectRenderer {
    private val rW = drawSize.width
    private val rH = drawSize.height

    private val progCopy =
        BnBGLUtils.loadProgram(vertex_common, fragment_copy_input)

    private val progCopyPosition = GLES30.glGetAttribLocation(progCopy, "position")
    private val progCopyTextureCoord = GLES30.glGetAttribLocation(progCopy, "texCoord")
    private val progCopySampler = GLES30.glGetUniformLocation(progCopy, "iChannel0")

    private val progEffect =
        BnBGLUtils.loadProgram(vertex_common, fragment_effect_dvcam)

    private val progEffectPosition = GLES30.glGetAttribLocation(progEffect, "position")
    private val progEffectTextureCoord = GLES30.glGetAttribLocation(progEffect, "texCoord")
    private val progEffectSampler = GLES30.glGetUniformLocation(progEffect, "iChannel0")
    private val progEffectTime = GLES30.glGetUniformLocation(progEffect, "iTime")

    private val renderText = SimpleTextGLRenderer(assets)

    /**
     * Owns the intermediate framebuffer and its texture; passes one and two draw into it and pass
     * three samples it.
     */
    private val fbo = RenderBuffer.prepareFrameBuffer(rW, rH)
    private val error = BnBGLUtils.getGlError("DVCamRenderer")

    /**
     * Grid of text cells over the frame, for example 96 x 36 cells for a 1280 x 720 frame.
     */
    private val symbolsSize = getSymbolsSize(rW, rH)
    private val symbolsWidth = symbolsSize.width
    private val symbolsHeight = symbolsSize.height

    /**
     * Reused each frame: cleared and refilled with the time text so no new list is allocated per
     * frame.
     */
    private val varText = mutableListOf<Int>()
    private val constText = getConstText(symbolsWidth, symbolsHeight)
    /**
     * vbo[0] holds the quad positions and vbo[1] its UVs, matching the setupVertexAttrib and
     * setupTextureAttrib calls in render.
     */
    private val vbo = BnBGLUtils.setupVertexTextureBuffers(
        BaseRenderer.RECTANGLE_VERTEX,
        BaseRenderer.RECTANGLE_TEXTURE_UV
    )

    override fun render(
        input: Int,
        output: Int,
        params: FloatBuffer,
        timeLocalSec: Float,
        timeGlobalSec: Float
    ) {
        // Binds and clears the intermediate framebuffer, so passes one and two both land in it.
        BnBGLUtils.frameViewportClear(fbo.frameBufferId, rW, rH)

        // =========== PASS1 =========================================
        // Copy input into intermediate buffer

        GLES30.glUseProgram(progCopy)
        BnBGLUtils.setupVertexAttrib(vbo[0], progCopyPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progCopyTextureCoord)
        BnBGLUtils.setupSampler(0, progCopySampler, input, false)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)

        BnBGLUtils.disableVertexAttrib(progCopyPosition, progCopyTextureCoord)

        // =========== PASS2 =========================================
        // Render text on top of intermediate buffer

        varText.clear()
        // Places the time text 13 columns in from the right edge on row 2, for example from column
        // 83 on a 96-column grid.
        printVideoTime(timeGlobalSec, symbolsWidth - 13, 2, varText)

        // Two separate draws, each a packed array that the text shader reads as up to 64 entries;
        // both blend over the copied frame.
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, constText)
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, varText.toIntArray())
        // =========== PASS3 =========================================
        // Apply effect on top of intermediate buffer

        BnBGLUtils.frameViewportClear(output, rW, rH)

        GLES30.glUseProgram(progEffect)
        BnBGLUtils.setupVertexAttrib(vbo[0], progEffectPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progEffectTextureCoord)
        // Samples the intermediate texture rather than input, which is why the text picks up the
        // effect's distortion and vignette.
        BnBGLUtils.setupSampler(0, progEffectSampler, fbo.textureId, false)

        // The glitch timing uses the local time, while the time text uses the global time.
        GLES20.glUniform1f(progEffectTime, timeLocalSec)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progEffectPosition, progEffectTextureCoord)
    }

    /**
     * Frees everything the constructor created; like the constructor, it needs the GL context
     * current.
     */
    override fun release() {
        BnBGLUtils.deletePrograms(progEffect, progCopy)
        GLES20.glDeleteBuffers(vbo.size, vbo, 0)
        renderText.release()
        fbo.release()
    }

    /**
     * Splits seconds into hours (wrapped modulo 100), minutes, seconds and frames at 30 per
     * second, for example 3725.5 s gives 1, 2, 5 and 15.
     */
    private fun printVideoTime(timeSec: Float, x: Int, y: Int, text: MutableList<Int>) {
        val msec = (timeSec * 1000).toInt()
        val hh = (msec / 3600000) % 100
        val mm = (msec % 3600000) / 60000
        val ss = (msec % 60000) / 1000
        // Turns the leftover milliseconds into a frame index from 0 to 29, for example 500 ms * 30
        // / 1000 = 15.
        val ff = (msec % 1000) * 30 / 1000
        print(String.format("", hh, mm, ss, ff), x, y, text)
    }
}

/**
 * Anchors each entry to a grid edge, two near the top right and three from six rows above the
 * bottom, so they follow the grid size; it is called once per renderer.
 */
internal fun getConstText(symbolsW: Int, symbolsH: Int): IntArray {
    val constText = mutableListOf<Int>()
    print("", symbolsW - 16, 2, constText)
    print("", symbolsW - 10, 3, constText)
    print("", 2, symbolsH - 6, constText)
    print("", 2, symbolsH - 5, constText)
    print("", 2, symbolsH - 4, constText)
    return constText.toIntArray()
}

/**
 * glitch1 and glitch2 each return nonzero during the last 1/20 s of any of their three periods,
 * for example t = 1.46 with period 1.5. Glitch one then shifts the UVs per cell of a 16-cell grid
 * by a hashed amount. The blue channel always takes 35% from a sample offset left and up. Vignette
 * radius r is scaled so the corners reach 1. Red and blue fall from 1 at r = 0.925 to 0 at r =
 * 0.965, and green from 0.92 to 0.96, so at r = 0.96 red and blue are 0.125 and green is 0.
 */
internal const val fragment_effect_dvcam = """#version 300 es
    precision highp float;

    uniform sampler2D iChannel0;

    uniform float iTime;
        
    in vec2 texCoordVarying;
        
    layout(location = 0) out vec4 out_color;

    float stripes(float t, float e)
    {
        return smoothstep((1.0 - e) / 4.0, (1.0 + e) / 4.0, abs(fract(t) - 0.5));
    }

    vec2 fuzzy_grid(vec2 c, float e)
    {
        return floor(c) + smoothstep(1.0 - e, 1.0, fract(c));
    }

    float glitch1(float t)
    {
        float a = 1.5;
        float b = 2.7;
        float c = 3.9;
        return
            step(a - 1.0 / 20.0, mod(t, a))
            +step(b - 1.0 / 20.0, mod(t, b))
            +step(c - 1.0 / 20.0, mod(t, c));
    }

    float glitch2(float t)
    {
        float a = 1.9;
        float b = 2.9;
        float c = 5.9;
        return
            step(a - 1.0 / 20.0, mod(t, a))
            +step(b - 1.0 / 20.0, mod(t, b))
            +step(c - 1.0 / 20.0, mod(t, c));
    }

    vec2 hash22(vec2 p)
    {
        p = vec2( dot(p,vec2(127.1,311.7)),
                  dot(p,vec2(269.5,183.3)));
        
        //return normalize(-1.0 + 2.0 * fract(sin(p)*43758.5453123));
        return -1.0 + 2.0 * fract(sin(p)*43758.5453123);
    }
        
    void main()
    {
        vec2 image_size = vec2(textureSize(iChannel0, 0));
        float aspect = image_size.x / image_size.y;
        vec2 square_mult = image_size.x > image_size.y ? vec2(1.0, 1.0 / aspect) : vec2(aspect, 1.0);
        vec2 square_xy = texCoordVarying * square_mult;
        vec2 uv = texCoordVarying;
        
        // squares
        if (glitch1(iTime) > 0.5) {
            vec2 grid_coord = fuzzy_grid(square_xy * 16.0, 0.15) / 16.0;
            grid_coord = grid_coord * (15.0 / 16.0) + 0.5 / 16.0;
            //uv += (texture(u_rand, grid_coord).xy * 2.0 - 1.0) * 0.03;
            uv += (hash22(grid_coord) * 2.0 - 1.0) * 0.03;
        }

        // blue channel shift
        vec3 c = texture(iChannel0, uv).rgb;
        c.b = mix(c.b, texture(iChannel0, uv + vec2(-0.014, 0.002)).b, 0.35);

        // yellow-violet
        if (glitch2(iTime) > 0.5) {
            float yv_factor = stripes(uv.y * 5.0, 0.25);
            c.rg = pow(c.rg, mix(
                vec2(1.0, 1.2),
                vec2(0.9, 1.05),
                yv_factor));
        }

        // vertical lines
        float vline = stripes(square_xy.x * 160.0 + 3.0 * sin(square_xy.y * 12.0), 0.4);
        const float vline_factor = 0.025;
        c *= vline * vline_factor + (1.0 - vline_factor);

        // vignette
        vec2 xy = texCoordVarying * 2.0 - 1.0;
        xy.x *= aspect;
        float r = length(xy) * inversesqrt(aspect * aspect + 1.0); // circular radius = 1 in the corners
        const float rb0 = 0.965; // radius of RB = 0
        const float rb1 = 0.925; // radius of RB = 1
        const float rbM = -1.0 / (rb0 - rb1);
        const float rbA = rb0 / (rb0 - rb1);
        float rb = clamp(rbM * r + rbA, 0.0, 1.0);
        const float g0 = 0.96; // radius of G = 0
        const float g1 = 0.92; // radius of G = 1
        const float gM = -1.0 / (g0 - g1);
        const float gA = g0 / (g0 - g1);
        float g = clamp(gM * r + gA, 0.0, 1.0);
        vec3 vignette = vec3(rb, g, rb);
        c *= vignette;

        out_color = vec4(c, 1.0);
    }    
"""
