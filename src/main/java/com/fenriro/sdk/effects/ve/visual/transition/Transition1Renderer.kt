/*
 * Draws a bone-animated mesh textured with the input frame into an offscreen depth-tested
 * framebuffer, then blits the color to the output framebuffer. The constructor reads three asset
 * files, records the vertex and index buffers in one VAO, and stores every frame's bone matrices
 * in a half-float texture. Each render call picks a texture row from local time at 30 frames per
 * second. All GL objects are made in the constructor and freed only by release.
 */
package com.fenriro.sdk.effects.ve.visual.transition

import android.content.res.AssetManager
import android.opengl.GLES30
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.ext.assetsFileToByteBuffer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.RenderBuffer
import java.nio.FloatBuffer
import kotlin.math.roundToInt

/**
 * Gets raw anim and mesh data from assets.
 *
 *
 * TransitionAnim.bin is matrix-palette-animation. Each frame per bone has 3 RGBA16F texels.
 *
 *
 * Animation is looped, last frame equals first frame.
 */
internal class Transition1Renderer(assets: AssetManager, drawSize: Size) : EffectRenderer {
    /**
     * Size of the offscreen framebuffer, the viewport and the blit rectangle.
     */
    private val rW: Int
    private val rH: Int

    // File with vertex attributes + vertex bone ID.
    private val vb: IntArray // Vertex buffer
    private val ib: IntArray // Index buffer
    private val vao: IntArray // Vertex Attributes
    private val animTex: IntArray // Animation texture
    private val program: Int
    private val srcTexLoc: Int // Source image texture
    private val animTexLoc: Int // Animation texture
    private val frameULoc: Int
    private val attribPosBoneLoc: Int
    private var attribTexCoordLoc: Int
    private val fbo: RenderBuffer

    // Setup buffers, animation data and program
    init {
        rW = drawSize.width
        rH = drawSize.height
        // These one-element arrays are out parameters for the glGen calls; -1 stays only until
        // those calls fill them.
        vb = intArrayOf(-1) // Vertex buffer
        ib = intArrayOf(-1) // Index buffer
        vao = intArrayOf(-1) // Vertex Attributes
        animTex = intArrayOf(-1) // Animation texture
        program = BnBGLUtils.loadProgram(Transition1Vertex, Transition1Fragment)
        srcTexLoc = GLES30.glGetUniformLocation(program, "source_image") // Source image texture
        animTexLoc = GLES30.glGetUniformLocation(program, "u_anim") // Animation texture
        frameULoc = GLES30.glGetUniformLocation(program, "u_frame")
        attribPosBoneLoc = GLES30.glGetAttribLocation(program, "attrib_pos_bone")
        attribTexCoordLoc = GLES30.glGetAttribLocation(program, "attrib_tex_coord")

        // The file sizes are taken as upload sizes, so each file must hold exactly the data the GL
        // formats below expect.
        val animBuffer = assets.assetsFileToByteBuffer(
            "bnb-resources/visual/transitionAnim.bin")
        val indicesBuffer = assets.assetsFileToByteBuffer(
            "bnb-resources/visual/transitionIndices.bin")

        // verticesBuffer
        val verticesBuffer = assets.assetsFileToByteBuffer(
            "bnb-resources/visual/transitionVertices.bin")
        GLES30.glGenBuffers(vb.size, vb, 0)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vb[0])
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, verticesBuffer.capacity(), verticesBuffer, GLES30.GL_STATIC_DRAW)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
        GLES30.glGenBuffers(ib.size, ib, 0)
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, ib[0])
        GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer.capacity(), indicesBuffer, GLES30.GL_STATIC_DRAW)
        GLES30.glGenVertexArrays(vao.size, vao, 0)
        // While bound, the VAO records the enabled attributes, their pointers into vb and the
        // element buffer.
        GLES30.glBindVertexArray(vao[0])
        GLES30.glEnableVertexAttribArray(attribPosBoneLoc)
        GLES30.glEnableVertexAttribArray(attribTexCoordLoc)
        // Each vertex is 24 bytes: position plus bone index as four floats at offset 0, then two
        // texture-coordinate floats at offset 16.
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vb[0])
        // pos_bone
        GLES30.glVertexAttribPointer(attribPosBoneLoc, 4, GLES30.GL_FLOAT, false, 24, 0)
        // uv
        GLES30.glVertexAttribPointer(attribTexCoordLoc, 2, GLES30.GL_FLOAT, false, 24, 16)
        // ib must be bound while the VAO is bound so the VAO stores it. The VAO is unbound first
        // so the later unbind of GL_ELEMENT_ARRAY_BUFFER leaves it intact.
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, ib[0])
        GLES30.glBindVertexArray(0)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0)
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0)
        GLES30.glGenTextures(animTex.size, animTex, 0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, animTex[0])
        // The texture is 162 texels wide (54 bones times 3 matrix rows) and 80 tall, with one row
        // per frame.
        GLES30.glTexStorage2D(GLES30.GL_TEXTURE_2D, 1, GLES30.GL_RGBA16F, transitionBonesSize * 3, transitionAnimFrames)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_NEAREST)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_NEAREST)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_BASE_LEVEL, 0)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAX_LEVEL, 0)
        // The RGBA half-float upload needs 162*80*4 values, which is 103680 bytes.
        GLES30.glTexSubImage2D(GLES30.GL_TEXTURE_2D, 0, 0, 0, transitionBonesSize * 3, transitionAnimFrames, GLES30.GL_RGBA, GLES30.GL_HALF_FLOAT, animBuffer)
        fbo = RenderBuffer.prepareFrameBuffer(rW, rH, true)
    }

    /**
     * input is sampled as a texture name and output is bound as a framebuffer name.
     */
    override fun render(input: Int, output: Int, params: FloatBuffer,
                        timeLocalSec: Float, timeGlobalSec: Float) {
        // Depth test and depth writes hide farther triangles. Culling is off so both faces draw.
        GLES30.glDisable(GLES30.GL_CULL_FACE)
        GLES30.glEnable(GLES30.GL_DEPTH_TEST)
        GLES30.glDepthMask(true)
        GLES30.glDisable(GLES30.GL_BLEND)
        // Depth color
        GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, this.fbo.frameBufferId)
        GLES30.glViewport(0, 0, rW, rH)
        GLES30.glClear(GLES30.GL_DEPTH_BUFFER_BIT or GLES30.GL_COLOR_BUFFER_BIT)
        GLES30.glUseProgram(program)
        // The last frame repeats the first one, so it is skipped
        val frame = (timeLocalSec * 30f).roundToInt() % (transitionAnimFrames - 1)
        // For example, 2.0 s gives row 60, and 3.0 s gives round(90) mod 79 = 11.
        GLES30.glUniform1i(frameULoc, frame)
        // Unit 0 holds the animation texture and unit 1 holds the input frame.
        BnBGLUtils.setupSampler(0, animTexLoc, animTex[0], false)
        BnBGLUtils.setupSampler(1, srcTexLoc, input, false)
        GLES30.glBindVertexArray(vao[0])
        // 1404 unsigned-short indices draw 468 triangles.
        GLES30.glDrawElements(GLES30.GL_TRIANGLES, transitionIndicesSize, GLES30.GL_UNSIGNED_SHORT, 0)
        GLES30.glBindVertexArray(0)
        // Only color is copied, at the same size; depth stays in fbo.
        GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, this.fbo.frameBufferId)
        GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, output)
        GLES30.glBlitFramebuffer(0, 0, rW, rH, 0, 0, rW, rH, GLES30.GL_COLOR_BUFFER_BIT, GLES30.GL_NEAREST)
        GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, output)
        GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, output)
        GLES30.glUseProgram(0)
    }

    override fun release() {
        fbo.release()
        BnBGLUtils.deletePrograms(program)
        BnBGLUtils.deleteTextures(animTex[0])
        BnBGLUtils.deleteBuffers(vb[0], ib[0])
        BnBGLUtils.deleteVertexArrays(vao[0])
    }
}

/**
 * Transforms the position, as a row vector, by bone int(w)'s 3x4 matrix from row u_frame. It then
 * moves the result 200 units back and projects with near 100, far 300, and x scaled by 16/9. For
 * example, model z 0 becomes view z -200, clip z = 400-300 = 100 over w 200, so NDC z is 0.5. V is
 * flipped for sampling.
 */
private const val Transition1Vertex = """#version 300 es

    precision mediump sampler2D;
    precision highp float;

    layout(location = 0) in vec4 attrib_pos_bone;
    layout(location = 1) in vec2 attrib_tex_coord;

    uniform sampler2D u_anim;
    uniform int u_frame;

    out vec2 var_uv;

    mat3x4 get_bone(int bone_idx, int y)
    {
        int b = bone_idx * 3;
        mat3x4 m = mat3x4(
            texelFetch(u_anim, ivec2(b, y), 0),
            texelFetch(u_anim, ivec2(b + 1, y), 0),
            texelFetch(u_anim, ivec2(b + 2, y), 0));
        return m;
    }

    void main()
    {
        mat3x4 m = get_bone(int(attrib_pos_bone.w), u_frame);
        vec3 vpos = attrib_pos_bone.xyz;

        vpos = vec4(vpos, 1.0) * m;
        vpos.z -= 200.0;

        const float aspect = 9.0 / 16.0;
        const float N = 100.0;
        const float F = 300.0;
        const float FOV = radians(43.623 * 0.5);
        const float A = -(F + N) / (F - N);
        const float B = -2.0 * F * N / (F - N);

        float xymax = N * tan(FOV);
        float ymin = -xymax;
        float xmin = -xymax;

        float width = xymax - xmin;
        float height = xymax - ymin;

        float depth = F - N;

        float w = 2.0 * N / width;
        w = w / aspect;
        float h = 2.0 * N / height;

        mat4 mm = mat4(0.0);
        mm[0][0] = w;

        mm[1][1] = h;

        mm[2][2] = A;
        mm[2][3] = -1.0;

        mm[3][2] = B;

        vec4 pos = vec4(vpos.xyz, 1.0);
        pos = mm * pos;
        gl_Position = pos;

        var_uv = vec2(attrib_tex_coord.x, 1.0 - attrib_tex_coord.y);
    }
"""
/**
 * Colors each fragment from the input image at the coordinate passed by the vertex shader.
 */
private const val Transition1Fragment = """#version 300 es
    precision lowp float;
    precision lowp sampler2D;

    in vec2 var_uv;

    out vec4 frag_color;

    uniform sampler2D source_image;

    void main()
    {
        frag_color = texture(source_image, var_uv);
    }
"""
/**
 * These counts must match the asset files: texture height, bones per row, and indices per draw.
 */
private const val transitionAnimFrames = 80
private const val transitionBonesSize = 54
private const val transitionIndicesSize = 1404
