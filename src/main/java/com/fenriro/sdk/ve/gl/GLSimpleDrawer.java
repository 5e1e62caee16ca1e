/*
 * Draws a decoded frame's textures with one of two drawers, chosen on each call by the frame's
 * color format. Both drawers are built once in the constructor and kept until release frees them.
 * The debug flag changes only the RGB drawer, swapping in the debug variant.
 */
package com.fenriro.sdk.ve.gl;

import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGBDebug;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureYUV;
import com.fenriro.sdk.core.gl.draw.TextureDrawerFormat;
import com.fenriro.sdk.core.media.ReleasableObject;
import com.fenriro.sdk.ve.media.DecodeParams;

public class GLSimpleDrawer implements ReleasableObject {

    private final TextureDrawerFormat mYUVDrawer;
    private final TextureDrawerFormat mRGBDrawer;

    public GLSimpleDrawer() {
        this(false);
    }

    /**
     * The YUV drawer is the same in both modes, and all drawers are constructed with false.
     */
    public GLSimpleDrawer(boolean debug) {

        mYUVDrawer = new GLDrawTextureYUV(false);
        mRGBDrawer = debug
                ? new GLDrawTextureRGBDebug(false)
                : new GLDrawTextureRGB(false);
    }


    public void draw(DecodeParams decodeParams, int[] texidx) {
        // Color format 1 is RGB, everything else goes through the YUV drawer
        if (decodeParams.getColorFormat() == 1) {
            // The format is still passed on, so this drawer always receives 1. The second argument
            // is false here and true in the YUV branch.
            mRGBDrawer.draw
                    (
                            decodeParams.getColorFormat(),
                            false,
                            texidx,
                            decodeParams.getVertexMatrix(),
                            decodeParams.getTextureMatrix()
                    );
        } else {
            mYUVDrawer.draw
                    (
                            decodeParams.getColorFormat(),
                            true,
                            texidx,
                            decodeParams.getVertexMatrix(),
                            decodeParams.getTextureMatrix()
                    );
        }
    }

    @Override
    public void release() {
        // Both drawers are released whichever ones were used, so the object should not draw after
        // this call.
        mYUVDrawer.release();
        mRGBDrawer.release();
    }
}
