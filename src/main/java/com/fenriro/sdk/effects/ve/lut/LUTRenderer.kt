/*
 * Applies a 3D colour lookup table to each frame on the GPU, blended with the original colour by
 * an adjustable intensity. The constructor uploads the packed LUT as a texture and precomputes the
 * texel-centre scale and offset. setupRender pushes those values and the intensity as uniforms and
 * binds the LUT texture before drawing. setIntensity only stores the value, so a change takes
 * effect at the next setupRender. release frees the base resources and then the LUT texture.
 */
package com.fenriro.sdk.effects.ve.lut

import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Size
import com.fenriro.sdk.core.Intensive
import com.fenriro.sdk.core.effects.BaseRenderer
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.lut.LutUtils
import java.nio.ByteBuffer

class LUTRenderer(buffer: ByteBuffer, width: Int, height: Int, lutSide: Int, resolution: Size)
    : BaseRenderer(
        vertexShaderSrc,
        fragmentShaderSrc,
        resolution
    ), Intensive {

    /**
     * Blend weight in the shader: 1 gives the full LUT colour, 0 the untouched source.
     */
    private var lutIntensity = 1f

    /**
     * Uniform locations are read once from the program built by the base constructor and reused on
     * every frame.
     */
    private var mUniformTexture : Int = GLES20.glGetUniformLocation(mProgramHandle, "tex_lut");
    private var mUniformParams : Int = GLES20.glGetUniformLocation(mProgramHandle, "lut_sa");
    private var mUniformIntensity : Int = GLES20.glGetUniformLocation(mProgramHandle, "intensityPercent");
    private var mLutTextureID : Int = 0
    private var mAlignScale: Float = 0f
    private var mAlignOffset: Float = 0f

    init {
        // The drawable hands the same buffer to every renderer it creates, so its position is
        // reset to read the data from the start.
        buffer.rewind()
        mLutTextureID = LutUtils.loadLUTTexture(buffer, width,height)
        // Scale and offset mapping colors onto the texel centers of the 3D LUT
        mAlignScale = (lutSide - 1.0f) / lutSide;
        // For lutSide 16 the scale is 0.9375 and the offset 0.03125, so colour 0.0 samples at
        // 0.03125 and colour 1.0 at 0.96875.
        mAlignOffset = 0.5f / lutSide;
        BnBGLUtils.checkGlError(" Load LUT ")
    }

    override fun setIntensity( intensity : Float){
       lutIntensity = intensity
    }

    /**
     * Called per frame; lut_sa carries the precomputed scale in x and the offset in y.
     */
    override fun setupRender(timeSec: Float) {
        GLES30.glUniform2f(mUniformParams, mAlignScale, mAlignOffset);
        GLES30.glUniform1f(mUniformIntensity, lutIntensity);
        // The LUT is placed on texture unit 1, so the texture on unit 0 stays in place for the
        // iChannel0 sampler, which defaults to unit 0.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + 1);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_3D, mLutTextureID)
        GLES30.glUniform1i(mUniformTexture, 1);
    }

    /**
     * The base resources are released first, then the LUT texture created in init is deleted.
     */
    override fun release() {
        super.release()
        GLES20.glDeleteTextures(1,intArrayOf(mLutTextureID),0)
    }

    companion object {

        private const val vertexShaderSrc = """#version 300 es                             
in vec3 position;                   
in vec2 texCoord;                   
out vec2 texCoordVarying;           
void main()                         
{                                   
gl_Position = vec4(position, 1.0);  
texCoordVarying = texCoord;         
}                                   
"""

        /**
         * Blends linearly: at intensity 0.25 a source value of 0.8 mapped to 0.4 gives 0.8·0.75 +
         * 0.4·0.25 = 0.7.
         */
        private const val fragmentShaderSrc =
            """#version 300 es                                                                   
precision mediump float;                                                          
precision lowp sampler3D;                                                         
                                                                                  
uniform sampler3D tex_lut;                                                        
uniform sampler2D iChannel0;                                                      
                                                                                  
uniform vec2 lut_sa;                                                              
in vec2 texCoordVarying;                                                          
layout(location = 0) out vec4 F;                                                  
uniform float intensityPercent;                                                   
                                                                                  
void main() {                                                                     
   vec4 srcColor = texture(iChannel0, texCoordVarying);                           
   vec3 srcColorCoord = srcColor.rgb * lut_sa.x + lut_sa.y;                       
   vec4 mappedColor = texture(tex_lut, srcColorCoord).rgba;                       
   F = srcColor * (1.0 - intensityPercent) + mappedColor * intensityPercent;      
}                                                                                 
"""
    }
}
