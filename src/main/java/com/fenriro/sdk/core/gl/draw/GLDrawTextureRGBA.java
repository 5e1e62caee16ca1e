/*
 * Reuses the base drawer with a two-sampler shader. Unit 0 supplies the colour, from an external
 * or 2D texture, and unit 1, always a 2D texture, supplies the alpha from its red channel. Both
 * overloads pass the pair to drawTextures.
 */
package com.fenriro.sdk.core.gl.draw;

import java.nio.FloatBuffer;

/**
 * Draws an RGB texture with its alpha taken from a second, 2D texture (a mask).
 */
public class GLDrawTextureRGBA extends GLDrawTextureRGB {

    /**
     * Reading .r lets a one-channel mask, luminance or red, serve as the alpha.
     */
    private static final String FRAGMENT_RGBA =
            "varying vec2 vTexCoord;\n" +
            "uniform SAMPLER s_texture0;\n" +
            "uniform sampler2D s_texture1;\n" +
            "void main() {\n" +
            "  vec4 color = texture2D(s_texture0, vTexCoord);\n" +
            "  gl_FragColor = vec4(color.rgb, texture2D(s_texture1, vTexCoord).r);\n" +
            "}\n";

    public GLDrawTextureRGBA(boolean externalTexture) {
        super(externalTexture, FRAGMENT_RGBA, 2);
    }

    public void draw(boolean isSwapUV, int textureRGB, int textureAlpha, float[] vertexMatrix, float[] textureMatrix) {
        drawTextures(null, isSwapUV, new int[]{textureRGB, textureAlpha}, vertexMatrix, textureMatrix);
    }

    public void drawRect(FloatBuffer buffer, int textureRGB, int textureAlpha, boolean isSwapUV, float[] vertexMatrix, float[] textureMatrix) {
        drawTextures(buffer, isSwapUV, new int[]{textureRGB, textureAlpha}, vertexMatrix, textureMatrix);
    }
}
