/*
 * Same draw contract as TextureDrawer with an extra imageFormat argument, plus release from
 * ReleasableObject.
 */
package com.fenriro.sdk.core.gl.draw;

import com.fenriro.sdk.core.media.ReleasableObject;

public interface TextureDrawerFormat extends ReleasableObject {

    void draw(int imageFormat, boolean isSwapUV, int[] iRGBATexture, float[] matrix, float[] transform);
}
