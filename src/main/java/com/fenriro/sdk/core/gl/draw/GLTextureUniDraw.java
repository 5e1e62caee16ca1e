/*
 * Routes a texture draw to one of four drawers, chosen by whether U is swapped and whether a
 * separate alpha texture is given. The drawers are created in glInit rather than in the
 * constructor, so glInit must run with a current GL context before draw or drawRect; release is
 * safe either way because it checks each drawer for null.
 */
package com.fenriro.sdk.core.gl.draw;

import android.opengl.Matrix;

import com.fenriro.sdk.core.media.ReleasableObject;

import java.nio.FloatBuffer;

public class GLTextureUniDraw implements ReleasableObject {

    private GLDrawTextureRGB mDrawTexture;
    private GLDrawTextureRGB mDrawTextureExt;
    private GLDrawTextureRGBA mDrawTextureAlpha;
    private GLDrawTextureRGBA mDrawTextureAlphaExt;

    /**
     * Set to identity once in the constructor; used as the fallback vertex matrix and always
     * passed as the last matrix argument.
     */
    private final float[] mIdentity = new float[16];

    public GLTextureUniDraw() {
        Matrix.setIdentityM(mIdentity, 0);
    }

    public void glInit() {
        mDrawTexture = new GLDrawTextureRGB(false);
        mDrawTextureExt = new GLDrawTextureRGB(true);
        mDrawTextureAlpha = new GLDrawTextureRGBA(false);
        mDrawTextureAlphaExt = new GLDrawTextureRGBA(true);
    }

    /**
     * Example: (true, false, 5, 0, null) goes to mDrawTextureExt.draw(false, 5, mIdentity,
     * mIdentity). An alpha texture id of 0 or below selects an RGB drawer. A null matrix becomes
     * the identity.
     */
    public void draw(boolean isSwapU, boolean isSwapV, int iTextureRGBA, int iTextureAlpha, float[] matrix) {
        float[] m = matrix == null ? mIdentity : matrix;
        if (isSwapU) {
            if (iTextureAlpha > 0) {
                mDrawTextureAlphaExt.draw(isSwapV, iTextureRGBA, iTextureAlpha, m, mIdentity);
            } else {
                mDrawTextureExt.draw(isSwapV, iTextureRGBA, m, mIdentity);
            }
        } else {
            if (iTextureAlpha > 0) {
                mDrawTextureAlpha.draw(isSwapV, iTextureRGBA, iTextureAlpha, m, mIdentity);
            } else {
                mDrawTexture.draw(isSwapV, iTextureRGBA, m, mIdentity);
            }
        }
    }

    /**
     * Uses the same routing as draw, but passes the caller's buffer and both matrices through
     * unchanged, with no null fallback.
     */
    public void drawRect(FloatBuffer buffer, float[] vertexMatrix, float[] textureMatrix, boolean isSwapU, boolean isSwapV, int iTextureRGBA, int iTextureAlpha) {
        if (isSwapU) {
            if (iTextureAlpha > 0) {
                mDrawTextureAlphaExt.drawRect(buffer, iTextureRGBA, iTextureAlpha, isSwapV, vertexMatrix, textureMatrix);
            } else {
                mDrawTextureExt.drawRect(buffer, iTextureRGBA, isSwapV, vertexMatrix, textureMatrix);
            }
        } else {
            if (iTextureAlpha > 0) {
                mDrawTextureAlpha.drawRect(buffer, iTextureRGBA, iTextureAlpha, isSwapV, vertexMatrix, textureMatrix);
            } else {
                mDrawTexture.drawRect(buffer, iTextureRGBA, isSwapV, vertexMatrix, textureMatrix);
            }
        }
    }

    @Override
    public void release() {
        if (mDrawTexture != null) {
            mDrawTexture.release();
        }
        if (mDrawTextureExt != null) {
            mDrawTextureExt.release();
        }
        if (mDrawTextureAlpha != null) {
            mDrawTextureAlpha.release();
        }
        if (mDrawTextureAlphaExt != null) {
            mDrawTextureAlphaExt.release();
        }
    }
}
