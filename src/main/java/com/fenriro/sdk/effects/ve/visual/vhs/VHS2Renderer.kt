/*
 * Renders a VHS-style frame in two passes through an offscreen buffer. First the input is copied
 * into fbo and the on-screen text is drawn over it. Then the effect shader reads fbo and writes to
 * output. The constructor compiles both programs and looks up their locations, render() reuses
 * them each frame, and release() frees them. Text is built by print() as integer lists on a grid
 * of symbolsWidth by symbolsHeight cells.
 */
package com.fenriro.sdk.effects.ve.visual.vhs

import android.content.res.AssetManager
import android.opengl.GLES20
import android.opengl.GLES30
import android.os.Build
import android.util.Size

import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.RenderBuffer

import java.nio.FloatBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import kotlin.text.dropLast

/**
 * Needs a current GL context when it is constructed and when release() runs, because both issue GL
 * calls directly.
 */
internal class VHS2Renderer(assets: AssetManager, drawSize: Size) : EffectRenderer {

    private val rW: Int
    private val rH: Int

    private val progCopy: Int
    private val progCopyPosition: Int
    private val progTextureCoord: Int
    private val progSampler: Int

    private val progEffect: Int
    private val progEffectPosition: Int
    private val progEffectTextureCoord: Int
    private val progEffectSampler: Int
    private val progEffectTime: Int

    private val renderText: SimpleTextGLRenderer
    private val fbo: RenderBuffer

    private val error: Int

    /**
     * The text grid size in character cells for this draw size, cached for use on every frame.
     */
    private val symbolsSize: Size

    private val symbolsWidth: Int

    private val symbolsHeight: Int

    /**
     * Holds the timecode and clock, refilled into the same list after clear() on every frame.
     */
    private val varText: MutableList<Int>

    /**
     * Holds the fixed labels and the device model, built once in init because they do not change.
     */
    private val constText: IntArray

    /**
     * Index 0 holds the quad positions and index 1 the texture coordinates, matching how render()
     * binds them.
     */
    private val vbo: IntArray

    init {
        rW = drawSize.width
        rH = drawSize.height

        progCopy = BnBGLUtils.loadProgram(vertex_common, fragment_copy_input)
        progCopyPosition = GLES30.glGetAttribLocation(progCopy, "position")
        progTextureCoord = GLES30.glGetAttribLocation(progCopy, "texCoord")
        progSampler = GLES30.glGetUniformLocation(progCopy, "iChannel0")

        progEffect = BnBGLUtils.loadProgram(vertex_common, fragment_effect_vhs2)
        progEffectPosition = GLES30.glGetAttribLocation(progEffect, "position")
        progEffectTextureCoord = GLES30.glGetAttribLocation(progEffect, "texCoord")
        progEffectSampler = GLES30.glGetUniformLocation(progEffect, "iChannel0")
        progEffectTime = GLES30.glGetUniformLocation(progEffect, "iTime")

        renderText = SimpleTextGLRenderer(assets)
        fbo = RenderBuffer.prepareFrameBuffer(rW, rH)

        error = BnBGLUtils.getGlError("VHS2Renderer")

        symbolsSize = getSymbolsSize(rW, rH)
        symbolsWidth = symbolsSize.width
        symbolsHeight = symbolsSize.height

        varText = mutableListOf()
        constText = getConstVHS2Text(symbolsWidth)

        vbo = BnBGLUtils.setupVertexTextureBuffers(BaseRenderer.RECTANGLE_VERTEX, BaseRenderer.RECTANGLE_TEXTURE_UV)
    }

    /**
     * fbo is cleared and redrawn on every call, so both text layers must be drawn each frame, even
     * the constant one.
     */
    override fun render(
        input: Int,
        output: Int,
        params: FloatBuffer,
        timeLocalSec: Float,
        timeGlobalSec: Float,
    ) {
        //copy input
        BnBGLUtils.frameViewportClear(fbo.frameBufferId, rW, rH)
        GLES30.glUseProgram(progCopy)
        BnBGLUtils.setupVertexAttrib(vbo[0], progCopyPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progTextureCoord)
        BnBGLUtils.setupSampler(0, progSampler, input, false)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progCopyPosition, progTextureCoord)

        //draw text
        varText.clear()
        // The timecode goes at column 1, row 5. The clock starts six rows above the bottom, so the
        // date falls on row symbolsHeight - 5.
        printVideoTime(timeGlobalSec, 1, 5, varText)
        printDateTime(1, symbolsHeight - 6, varText)

        // Drawn while fbo is still the target from the copy pass, so the text becomes part of what
        // the effect shader samples.
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, constText)
        renderText.renderToCurrentFramebuffer(symbolsWidth, symbolsHeight, varText.toIntArray())

        //apply effect
        BnBGLUtils.frameViewportClear(output, rW, rH)
        GLES30.glUseProgram(progEffect)
        BnBGLUtils.setupVertexAttrib(vbo[0], progEffectPosition)
        BnBGLUtils.setupTextureAttrib(vbo[1], progEffectTextureCoord)
        // Reads the composed fbo texture rather than input, so the text also gets the sharpening,
        // tone curve and noise.
        BnBGLUtils.setupSampler(0, progEffectSampler, fbo.textureId, false)
        // Local time seeds the per-row noise and the grain, while the timecode uses global time.
        GLES20.glUniform1f(progEffectTime, timeLocalSec)
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4)
        BnBGLUtils.disableVertexAttrib(progEffectPosition, progEffectTextureCoord)

    }

    /**
     * A new Date is taken on each call, so the clock follows wall time. The time goes on row y and
     * the lowercased date on row y + 1.
     */
    private fun printDateTime(x: Int, y: Int, text: MutableList<Int>) = with(Date()) {
        print(FORMAT_TIME.format(this), x, y, text)
        print(FORMAT_DATE.format(this).lowercase(Locale.ENGLISH), x, y + 1, text)
    }

    private fun printVideoTime(timeSec: Float, x: Int, y: Int, text: MutableList<Int>) {
        // The milliseconds wrap every hour, so minutes stay within 00-59. For example, timeSec
        // 75.5 gives 75500 ms, which is minute 1 and second 15. The remaining 500 ms * 30 / 1000
        // gives frame 15, printed as 01:15:15.
        val totalTime = (timeSec * 1000).toInt() % 3600000
        val minuteTime = totalTime / 60000
        val secTime = (totalTime % 60000) / 1000
        val frames = ((totalTime % 60000) % 1000) * 30 / 1000

        print(String.format(Locale.ENGLISH, "%02d:%02d:%02d", minuteTime, secTime, frames), x, y, text)
    }

    /**
     * Frees both programs, the two vertex buffers, the text renderer and fbo, so the renderer must
     * not be used afterwards.
     */
    override fun release() {
        BnBGLUtils.deletePrograms(progEffect, progCopy)
        GLES20.glDeleteBuffers(vbo.size, vbo, 0)
        renderText.release()
        fbo.release()
    }
}

/**
 * These SimpleDateFormat instances are shared by every renderer, and SimpleDateFormat is not
 * thread-safe, so calls must not overlap.
 */
internal val FORMAT_TIME = SimpleDateFormat("HH:mm", Locale.ENGLISH)

internal val FORMAT_DATE = SimpleDateFormat("dd.MM.yyyy EE", Locale.ENGLISH)

/**
 * Lays out two labels at the left of rows 3 and 4. SOURCE ends one column before the right edge of
 * row 3, and the device model is right-aligned on row 4.
 */
internal fun getConstVHS2Text(symbolsW: Int): IntArray {
    val text = mutableListOf<Int>()
    print("CAMERA1", 1, 3, text)
    print("PLAY \u007f", 1, 4, text)
    print("SOURCE", symbolsW - "SOURCE ".length, 3, text)

    val model = Build.MODEL
    // Keeps at most symbolsW - 10 characters of the model name. For example, with symbolsW 30 a
    // 25-character model loses 5 characters, and the remaining 20 are printed from column 10.
    val modelCrop = model.dropLast((model.length - min(symbolsW - " PLAY >".length - 3, model.length)))
    print(modelCrop, symbolsW - modelCrop.length, 4, text)
    return text.toIntArray()
}

/**
 * A pass-through vertex stage shared by both programs, where position is widened to a vec4 with w
 * = 1.
 */
internal const val vertex_common =
        "#version 300 es\n" +
        "   in vec3 position;\n" +
        "   in vec2 texCoord;\n" +
        "   out vec2 texCoordVarying;\n" +
        "   void main()\n" +
        "   {\n" +
        "   gl_Position = vec4(position, 1.0);\n" +
        "   texCoordVarying = texCoord;\n" +
        "   }\n"

internal const val fragment_copy_input =
        """#version 300 es
    precision lowp float;
    precision lowp sampler2D;
    uniform sampler2D iChannel0;
    
    layout(location = 0) out vec4 frag_color; 
    in vec2 texCoordVarying;
    
    void main()
    {
        frag_color = texture(iChannel0, texCoordVarying);
    }
"""

/**
 * The effect first applies a five-tap sharpen: the centre times 5 minus its four neighbours. The
 * weights sum to 1, so a flat 0.5 area stays 0.5. A cubic Bezier tone curve is then applied to
 * each channel. Random cell widths are chosen per row over 250 rows, and grain is added at 0.4
 * strength.
 */
internal const val fragment_effect_vhs2 =
        """#version 300 es
    precision highp float;

    uniform sampler2D iChannel0;
    uniform float iTime;
        
    in vec2 texCoordVarying;
        
    layout(location = 0) out vec4 out_color;
        
    float grain(vec2 uv)
    {
       const float strength = 14.0;
            
       float x = (uv.x + 4.0 ) * (uv.y + 4.0 ) * (iTime * 10.0);
       float grain = (mod((mod(x, 13.0) + 1.0) * (mod(x, 123.0) + 1.0), 0.01) - 0.005) * strength;
            
       return grain;
    }
        
    float random (in float x)
    {
       return fract(sin(x) * 10000.0);
    }
        
    float random (in vec2 st)
    {
       return fract(sin(dot(st.xy, vec2(12.9898,78.233))) * 43758.5453123);
    }
        
    float ease_in_out_bounce(float t)
    {
       if (t < 0.5) {
          return 8.0 * pow(2.0, 8.0 * (t - 1.0)) * abs(sin(t * 3.14 * 7.0));
       }
            
       return 1.0 - 8.0 * pow(2.0, -8.0 * t) * abs(sin(t * 3.14 * 7.0));
    }
        
    // Cubic Bezier
    float get_y_pos_cubic_bezier(float x)
    {
       // x *= 255.0;
       float p1 = pow(1.0 - x, 3.0); // * vec2(0.0, 0.1) +
       float p2 = 3.0 * x * pow(1.0 - x, 2.0);// * vec2(0.53, 0.59) +
       float p3 = 3.0 * x * x * (1.0 - x);// * vec2(0.88, 0.89) +
       float p4 = x * x * x;//  * vec3(1.0, 1.0);
            
       vec2 p = p1 * vec2(0.0, 24.0 / 255.0) + p2 * vec2(131.0 / 255.0, 148.0 / 255.0) + p3 * (226.0 / 255.0, 221.0 / 255.0) + p4 * vec2(255.0 / 255.0, 255.0 / 255.0);
       return p.y;
    }
        
    void main()
    {
       vec2 st = texCoordVarying;
       vec2 uv = st;
       float time = iTime;
            
       vec2 grid = vec2(random(time * floor(uv.y * 250.0)) * random(time) * 36.0, 1.0);
       if (grid.x < 0.0) {
          grid.x = 1.0;
       }
       st *= grid;
            
       vec2 ipos = floor(st);
       vec2 fpos = fract(st);
            
       float distortion = 0.0;
            
       float value = random(ipos.yx + grid * 2000.0);
       value = value * value;
            
       float grain = grain(uv);
       if (1.0 - uv.y > 0.1 && 1.0 - uv.y < 0.97) {
          if (value > 0.95) {
                distortion = 0.6;
          }
          value = random (grid);
          if (value > 0.05) {
                distortion = 0.0;
          }
       } else {
          if (value > 0.92) {
                distortion = 0.6;
          }
          grain *= 1.5;
       }

        vec2 pix = 1.0 / vec2(textureSize(iChannel0, 0).xy);

        vec3 tex = 5.0 * texture(iChannel0, uv).rgb
            - texture(iChannel0, uv + vec2(pix.x, 0.0)).rgb
            - texture(iChannel0, uv - vec2(pix.x, 0.0)).rgb
            - texture(iChannel0, uv + vec2(0.0, pix.y)).rgb
            - texture(iChannel0, uv - vec2(0.0, pix.y)).rgb;

       tex.r = get_y_pos_cubic_bezier(tex.r);
       tex.g = get_y_pos_cubic_bezier(tex.g);
       tex.b = get_y_pos_cubic_bezier(tex.b);
       // tex *= 0.0;
       vec3 color = tex;
            
       distortion *= ease_in_out_bounce(1.0 - fpos.x);
       color += vec3(distortion) + grain * 0.4;
            
       out_color = vec4(color, 1.0);
    }    
"""
