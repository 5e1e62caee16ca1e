/*
 * Defines a single draw call over an array of texture names, with a UV-swap flag and two matrices.
 */
package com.fenriro.sdk.core.gl.draw;

public interface TextureDrawer {

    void draw(boolean isSwapUV, int[] iRGBATexture, float[] matrix, float[] transform);
}
