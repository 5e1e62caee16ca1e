/*
 * Draws fixed-size text from a font stored as a texture array, one layer per character. Each
 * symbol is a packed integer holding row, column and character code. The vertex shader builds six
 * vertices per symbol from gl_VertexID, so the draw needs no vertex buffers. The font texture is
 * uploaded once in init from an asset. Callers bind and clear their own target, call
 * renderToCurrentFramebuffer per text array, and call release on the GL thread.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.util.Size
import android.opengl.GLES20
import android.opengl.GLES30
import com.fenriro.sdk.core.ext.assetsFileToByteBuffer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.media.ReleasableObject

class SimpleTextGLRenderer(assets: AssetManager) : ReleasableObject {
    /**
     * Quad number is gl_VertexID / 6. The layer is the character code minus 0x20, so the 0x66
     * layers cover codes 0x20 to 0x85. With view set as in renderToCurrentFramebuffer, cell corner
     * (0,0) lands at clip (-1,-1) after the y negation, and corner (W,H) lands at (1,1).
     */
    private val vertex = """#version 300 es

    uniform int text[64];
    uniform vec4 view;
    out vec3 var_uvw;

    const vec2[] vpos = vec2[](
        vec2(0.0, 0.0), vec2(0.0, 1.0), vec2(1.0, 0.0),
        vec2(1.0, 0.0), vec2(0.0, 1.0), vec2(1.0, 1.0));

    void main()
    {
        int quad_idx = gl_VertexID / 6;
        int v_idx = gl_VertexID % 6;

        int q = text[quad_idx];

        vec2 v = vpos[v_idx];
        int screen_x = (q >> 8) & 0xff;
        int screen_y = q >> 16;

        gl_Position = vec4((vec2(screen_x, screen_y) + v) * view.xy + view.zw, 0.0, 1.0);
        gl_Position.y = -gl_Position.y;

        int ch = (q & 0xff) - 0x20;
        var_uvw = vec3(v, float(ch));
    }
"""

    /**
     * Colour is a fixed light grey; only alpha comes from the glyph's red channel, so blending
     * shows just the glyph shape.
     */
    private val fragment = """#version 300 es
    precision lowp float;
    precision lowp sampler2DArray;
    
    layout(location = 0) out vec4 F;
    uniform sampler2DArray font;
    in vec3 var_uvw;
    
    void main()
    {
        F = vec4(0.9, 0.9, 0.9, texture(font, var_uvw).x);
    }
"""

    /**
     * Holds the single font texture name that init fills through glGenTextures.
     */
    private val fontTextures = intArrayOf(-1)

    private val program = BnBGLUtils.loadProgram(vertex, fragment)

    private var textULocation = GLES30.glGetUniformLocation(program, "text")
    private var viewULocation = GLES30.glGetUniformLocation(program, "view")
    private var fontTextureLocation = GLES30.glGetUniformLocation(program, "font")

    init {
        val buffer = assets.assetsFileToByteBuffer("bnb-resources/visual/fontData.bin")
        GLES30.glGenTextures(1, fontTextures, 0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, fontTextures[0])
        // Allocates one mip level of 0x66 layers, each 12 x 18 single-byte texels, so the asset
        // must supply 12 * 18 * 0x66 bytes.
        GLES30.glTexStorage3D(GLES30.GL_TEXTURE_2D_ARRAY, 1, GLES30.GL_R8, 12, 18, 0x66)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE)
        // Base and max level 0 limit sampling to the one allocated level.
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_BASE_LEVEL, 0)
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D_ARRAY, GLES30.GL_TEXTURE_MAX_LEVEL, 0)
        GLES30.glTexSubImage3D(
            GLES30.GL_TEXTURE_2D_ARRAY,
            0,
            0,
            0,
            0,
            12,
            18,
            0x66,
            GLES30.GL_RED,
            GLES30.GL_UNSIGNED_BYTE,
            buffer
        )
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, 0)
    }

    fun renderToCurrentFramebuffer(screenSymbolsWidth: Int, screenSymbolsHeight: Int, text: IntArray) {
        GLES30.glUseProgram(program)
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0)
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D_ARRAY, fontTextures[0])
        GLES20.glUniform1i(fontTextureLocation, 0)
        // Only text.size entries are uploaded, and the draw below covers the same count, so stale
        // entries from an earlier call are not drawn.
        GLES30.glUniform1iv(textULocation, text.size, text, 0)
        // Scales cell units to clip space, for example 2/96 per column on a 96-column grid, then
        // offsets by (-1, 1).
        GLES30.glUniform4f(
            viewULocation,
            1f / screenSymbolsWidth * 2f,
            -1f / screenSymbolsHeight * 2f,
            -1f,
            1f
        )
        // This state is set on every call and is not restored afterwards.
        GLES30.glDisable(GLES30.GL_CULL_FACE)
        GLES30.glDisable(GLES30.GL_DEPTH_TEST)
        GLES30.glDepthMask(false)
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, text.size * 6)
    }

    override fun release() {
        BnBGLUtils.deletePrograms(program)
        BnBGLUtils.deleteTextures(fontTextures[0])
    }
}

/** Rows of the text grid: the font's 12x18 glyphs keep their shape whatever the frame size. */
private const val SYMBOLS_IN_HEIGHT = 36

/**
 * Size of the text grid, in symbols, over a frame of [width] x [height] pixels.
 */
internal fun getSymbolsSize(width: Int, height: Int): Size =
    Size(width * SYMBOLS_IN_HEIGHT * 18 / (height * 12), SYMBOLS_IN_HEIGHT)

/**
 * Lays [text] out from column [x] of row [y]: one entry per symbol, row in the high bits, column in
 * the next byte and the character code in the low byte, as the text shader reads them.
 */
internal fun print(text: String, x: Int, y: Int, out: MutableList<Int>) {
    // Columns are masked to 0 through 255 and the character code to its low byte, matching the bit
    // ranges the text shader reads.
    text.forEachIndexed { index, char ->
        out.add((y shl 16) or (((x + index) and 0xff) shl 8) or (char.code and 0xff))
    }
}
