/*
 * Adds star-like streaks around small bright spots of the input texture. render first marks
 * isolated highlights into a quarter-size buffer. It then runs numPasses directional blur passes
 * that ping-pong between two framebuffers so the streaks grow, and finally draws the source plus
 * the tinted streak sum into output. The programs, framebuffers and vertex buffer are built once
 * per instance and shared by every frame until release frees them.
 */
package com.fenriro.sdk.effects.ve.visual.stars

import android.opengl.GLES30
import android.util.Size
import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.RenderBuffer
import java.nio.FloatBuffer

internal class StarsRenderer(drawSize: Size) : EffectRenderer {

    private val rW: Int = drawSize.width
    private val rH: Int = drawSize.height
    /**
     * Side divisor for the two work buffers: a 1920x1080 frame gets 480x270 buffers, with integer
     * division dropping any remainder.
     */
    private val downscale: Int = 4
    /**
     * Must stay even: an even count leaves the last pass written into firstFBO, which the apply
     * stage reads.
     */
    private val numPasses: Int = 4

    /**
     * Programs and their attribute and uniform locations are created at construction, so a GL
     * context must be current then.
     */
    private val progThreshold: Int = BnBGLUtils.loadProgram(vertex_common, fragment_threshold)
    private val progThresholdPosition: Int = GLES30.glGetAttribLocation(progThreshold, "position")
    private val progThresholdSampler: Int = GLES30.glGetUniformLocation(progThreshold, "source_texture")
    private val progThresholdTreshold: Int = GLES30.glGetUniformLocation(progThreshold, "u_threshold")

    private val progFilter: Int = BnBGLUtils.loadProgram(vertex_filter, fragment_filter)
    private val passULoc: Int = GLES30.glGetUniformLocation(progFilter, "u_pass")
    private val thresholdTexLocFromFilterProg = GLES30.glGetUniformLocation(progFilter, "threshold_texture")

    private val progApply = BnBGLUtils.loadProgram(vertex_common, fragment_apply)
    private val progApplyPosition: Int = GLES30.glGetAttribLocation(progApply, "position")
    private val srcTexLocFromApplyProg = GLES30.glGetUniformLocation(progApply, "source_texture")
    private val filterTexLocFromApplyProg = GLES30.glGetUniformLocation(progApply, "filter_texture")
    private val colorULoc = GLES30.glGetUniformLocation(progApply, "u_color")

    private val firstFBO: RenderBuffer = RenderBuffer.prepareFrameBuffer(rW / downscale, rH / downscale)
    private val secondFBO: RenderBuffer = RenderBuffer.prepareFrameBuffer(rW / downscale, rH / downscale)

    private val vbo: Int = BnBGLUtils.setupFloatBuffer(BaseRenderer.RECTANGLE_VERTEX)

    override fun render(input: Int, output: Int, params: FloatBuffer, timeLocalSec: Float, timeGlobalSec: Float) {

        // Bright-spot detection into the downscaled buffer
        BnBGLUtils.frameViewportClear(firstFBO.frameBufferId, rW / downscale, rH / downscale)

        GLES30.glUseProgram(progThreshold)
        BnBGLUtils.setupVertexAttrib(vbo, progThresholdPosition)
        BnBGLUtils.setupSampler(0, progThresholdSampler, input, false)
        GLES30.glUniform1f(progThresholdTreshold, .99f)

        // The rectangle is drawn as a four-vertex triangle strip, and every channel of firstFBO
        // ends up either 1 or 0.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progThresholdPosition)

        // Streak filter passes, ping-ponging between the two buffers
        GLES30.glUseProgram(progFilter)
        // The filter sampler is tied to unit 1, and the loop rebinds only that unit. The loop sets
        // no viewport, so it draws with whatever viewport the threshold step left.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE1)
        GLES30.glUniform1i(thresholdTexLocFromFilterProg, 1)

        for (i in 0 until numPasses) {
            // Even i reads firstFBO into secondFBO and odd i does the reverse, so with four passes
            // the chain runs first, second, first, second, first.
            if (i % 2 == 0) {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, firstFBO.textureId)
                GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, secondFBO.frameBufferId)
            } else {
                GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, secondFBO.textureId)
                GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, firstFBO.frameBufferId)
            }

            // u_pass indexes the four-entry kernel_scales array in vertex_filter, so it must stay
            // within 0..3. Each pass lengthens the sampling step by a factor of 1.3.
            GLES30.glUniform1i(passULoc, i)
            // Three vertices with no attribute: vertex_filter builds one oversized triangle from
            // gl_VertexID that covers the whole viewport.
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 3)
        }

        // Compose the streaks over the source frame
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, output)
        GLES30.glViewport(0, 0, rW, rH)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT)

        GLES30.glUseProgram(progApply)
        BnBGLUtils.setupVertexAttrib(vbo, progApplyPosition)
        // The streak tint: a streak value of 0.6 adds (0.9, 0.6, 0.3) to the source color.
        GLES30.glUniform3f(colorULoc, 1.5f, 1.0f, .5f)
        BnBGLUtils.setupSampler(0, srcTexLocFromApplyProg, input, false)
        // Reads firstFBO, the target of the last (odd-index) filter pass.
        BnBGLUtils.setupSampler(1, filterTexLocFromApplyProg, firstFBO.textureId, false)

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progApplyPosition)
    }

    override fun release() {
        BnBGLUtils.deletePrograms(progThreshold, progFilter, progApply)
        BnBGLUtils.deleteBuffers(vbo)
        firstFBO.release()
        secondFBO.release()
    }
}

/**
 * Maps clip-space x,y in -1..1 onto texture coordinates 0..1, so the corner (-1, -1) samples uv
 * (0, 0).
 */
internal const val vertex_common = """#version 300 es

    in vec3 position;
    out vec2 var_uv;
    void main()
    {
        
        gl_Position = vec4(position, 1.0);
        var_uv = gl_Position.xy * 0.5 + 0.5;
    }
"""

/**
 * d is (cos 30°, sin 30°) times kernel_scales[u_pass], measured in texels. For example, pass 2
 * gives 1.69 * (0.866, 0.5) ≈ (1.46, 0.85).
 */
internal const val vertex_filter = """#version 300 es
    precision highp int;
    uniform int u_pass;

    out vec4 var_uv_off;

    void main()
    {
        const vec2 verts[3] = vec2[](vec2(-1.0, -1.0), vec2(3.0, -1.0), vec2(-1.0, 3.0));
        vec2 v = verts[gl_VertexID];
        gl_Position = vec4(v, 0.0, 1.0);
        vec2 uv = v * 0.5 + 0.5;


        const float kernel_scales[] = float[](1.0, 1.3, 1.3 * 1.3, 1.3 * 1.3 * 1.3);
        float angle = radians(30.0);
        mat2 rot = mat2(cos(angle), sin(angle), -sin(angle), cos(angle));
        var_uv_off = vec4(uv, vec2(cos(angle), sin(angle)) * kernel_scales[u_pass]);
        
        //var_uv_off = vec4(uv, uv);
    }
"""

/**
 * Each of r, g and b blurs along its own direction: +d, d turned a quarter turn, and -d. Each uses
 * a centre tap and two bilinear taps at about 1.59 and 3.70 steps (o1 = 1 + 0.179044/0.303053, o2
 * = 3 + 0.067234/0.095766). The weights sum to 0.80354, and times 1.3 that is about 1.045, so a
 * uniform 1.0 region grows slightly each pass.
 */
internal const val fragment_filter = """#version 300 es
    precision highp int;
    precision highp float;

    layout(location = 0) out vec4 F;
    in vec4 var_uv_off;

    uniform sampler2D threshold_texture;
    uniform int u_pass;

    void main()
    {
        vec2 uv = var_uv_off.xy;
        vec2 d = var_uv_off.zw;

        const float s0 = 2.0 * 0.20236;
        const float s1 = 0.124009 + 0.179044;
        const float s2 = 0.028532 + 0.067234;

        float o1 = 1.0 + 0.179044 / s1;
        float o2 = 3.0 + 0.067234 / s2;

        vec4 c = s0 * texture(threshold_texture, uv);

        vec2 px_size = 1.0 / vec2(textureSize(threshold_texture, 0));

        vec2 uv_off = d * o1;
        c += s1 * vec4(
                texture(threshold_texture, uv + px_size * uv_off).x,
                texture(threshold_texture, uv + px_size * vec2(-uv_off.y, uv_off.x)).y,
                texture(threshold_texture, uv - px_size * uv_off).z,
                texture(threshold_texture, uv + px_size * vec2(uv_off.y, -uv_off.x)).w);

        uv_off = d * o2;
        c += s2 * vec4(
               texture(threshold_texture, uv + px_size * uv_off).x,
               texture(threshold_texture, uv + px_size * vec2(-uv_off.y, uv_off.x)).y,
               texture(threshold_texture, uv - px_size * uv_off).z,
               texture(threshold_texture, uv + px_size * vec2(uv_off.y, -uv_off.x)).w);

        F = vec4(vec3(c * 1.3), 1.0);
        //F = vec4(texture(threshold_texture, uv).rgb, 1.0);
    }
 """

/**
 * Marks a pixel 1.0 when its Rec. 601 luma exceeds both horizontal neighbours, or both vertical
 * ones, by more than 0.5, with the neighbours 0.03 of the frame away. For example, luma 0.9
 * between neighbours of 0.3 and 0.35 passes. Bright areas wider than that offset fail, so only
 * isolated highlights seed streaks.
 */
internal const val fragment_threshold = """#version 300 es
    precision lowp float;
    layout(location = 0) out vec4 F;
    
    uniform sampler2D source_texture;
    uniform float u_threshold;
    
    in vec2 var_uv;

    void main()
    {
        vec2 offset = vec2(0.03, 0.0);
        vec3 intensity = vec3(0.299, 0.587, 0.114);
        
        vec3 c = texture(source_texture, var_uv).rgb;
        vec3 c1 = texture(source_texture, var_uv + offset).rgb;
        vec3 c2 = texture(source_texture, var_uv - offset).rgb;
        vec3 c3 = texture(source_texture, var_uv + offset.yx).rgb;
        vec3 c4 = texture(source_texture, var_uv - offset.yx).rgb;
        
        float i = dot(c, intensity);
        float i1 = dot(c1, intensity);
        float i2 = dot(c2, intensity);
        float i3 = dot(c3, intensity);
        float i4 = dot(c4, intensity);

        float d1 = i - i1;
        float d2 = i - i2;
        float d3 = i - i3;
        float d4 = i - i4;

        const float thr = 0.5;
        vec4 color = vec4(0.0);
        if ((d1 > thr && d2 > thr) || (d3 > thr && d4 > thr)) {
            color = vec4(1.0);
        }

        F = color;
    }
 """

/**
 * Sums the filter's r, g and b into one streak value, scales it by u_color and adds it to the
 * source color, with output alpha set to 1.
 */
internal const val fragment_apply = """#version 300 es
    precision lowp float;

    in vec2 var_uv;
    layout(location = 0) out vec4 F;

    uniform sampler2D source_texture;
    uniform sampler2D filter_texture;

    uniform vec3 u_color;

    void main()
    {
        vec3 bg = texture(source_texture, var_uv).xyz;
        float streak = dot(texture(filter_texture, var_uv).rgb, vec3(1.0));
        F = vec4(bg + u_color * streak, 1.0);
    }
"""
