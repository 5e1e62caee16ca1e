/*
 * Hands one camera frame from the camera thread to the GL thread. pushFrameWithNumber copies the
 * frame's planes into buffers this object owns and builds a vertex matrix from the camera
 * orientation and mirroring. draw, on the GL thread, creates textures and a drawer on first use,
 * uploads the planes once per pushed frame and draws them. push, draw and release are synchronized
 * on the instance, so an upload never reads a half-copied frame. The plane buffers are sized at
 * construction, so a frame of another size or format needs a new bundle from prepare.
 */
package com.fenriro.sdk.core.gl;

import android.graphics.ImageFormat;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureYUV;
import com.fenriro.sdk.core.media.ReleasableObject;
import com.fenriro.sdk.core.params.FullImageDataParams;

import java.nio.ByteBuffer;

/**
 * One camera frame slot of the pass-through effect player: the camera thread copies a frame's
 * planes in, the render thread uploads them to textures and draws them, turned and mirrored as the
 * camera was.
 */
public class FrameBundle implements ReleasableObject {

    private final int mWidth;
    private final int mHeight;
    private final int mPixelFormat;
    private final boolean mYuv;
    private final ByteBuffer[] mPlanes;
    private final float[] mVertexMatrix = new float[16];
    private final float[] mTextureMatrix = BnBGLUtils.getIdentityMatrix();

    private int[] mTextures;
    private GLDrawTextureRGB mDrawer;
    /**
     * Starts true so that a draw before any push uploads nothing; each push sets it to false.
     */
    private boolean mUploaded = true;
    private long mTimeStamp = -1;

    private FrameBundle(int width, int height, int pixelFormat) {
        mWidth = width;
        mHeight = height;
        mPixelFormat = pixelFormat;
        mYuv = pixelFormat == ImageFormat.YUV_420_888;
        // A 640x480 YUV frame gets 307200 bytes of Y and 76800 bytes each of U and V, while RGBA
        // of the same size takes 1228800 bytes; odd sides round the chroma size down.
        mPlanes = mYuv
                ? new ByteBuffer[]{
                ByteBuffer.allocateDirect(width * height),
                ByteBuffer.allocateDirect(width / 2 * (height / 2)),
                ByteBuffer.allocateDirect(width / 2 * (height / 2))}
                : new ByteBuffer[]{ByteBuffer.allocateDirect(width * height * 4)};
        Matrix.setIdentityM(mVertexMatrix, 0);
    }

    public static FrameBundle prepare(int width, int height, int pixelFormat) {
        return new FrameBundle(width, height, pixelFormat);
    }

    /**
     * Any difference means the fixed-size plane buffers no longer fit; copying a larger frame into
     * them would overflow.
     */
    public boolean isNotEqualsSizeAndFormat(int width, int height, int pixelFormat) {
        return mWidth != width || mHeight != height || mPixelFormat != pixelFormat;
    }

    public synchronized void pushFrameWithNumber(FullImageDataParams params, long frameNumber) {
        if (mYuv) {
            // The Y row stride may exceed the width because of padding, and a chroma pixel stride
            // of 2 means interleaved U and V, which copyPlane picks apart into packed bytes.
            copyPlane((ByteBuffer) params.getPlane0(), mPlanes[0], mWidth, mHeight, params.getRowStride0(), 1);
            copyPlane((ByteBuffer) params.getPlane1(), mPlanes[1], mWidth / 2, mHeight / 2, params.getRowStride1(), params.getPixelStride1());
            copyPlane((ByteBuffer) params.getPlane2(), mPlanes[2], mWidth / 2, mHeight / 2, params.getRowStride2(), params.getPixelStride2());
        } else {
            // An RGBA row is copied as width*4 single bytes, which drops any row padding.
            copyPlane((ByteBuffer) params.getPlane0(), mPlanes[0], mWidth * 4, mHeight, params.getRowStride0(), 1);
        }
        Matrix.setIdentityM(mVertexMatrix, 0);
        // Rotates the quad about z by the negated sensor angle, so DEG_90 gives -90 degrees; the
        // mirroring is multiplied in afterwards, so it flips the quad's x before the rotation
        // turns it.
        Matrix.rotateM(mVertexMatrix, 0, -params.getCameraOrientation().getDegrees(), 0f, 0f, 1f);
        if (params.isRequireMirroring()) {
            Matrix.scaleM(mVertexMatrix, 0, -1f, 1f, 1f);
        }
        mTimeStamp = frameNumber;
        mUploaded = false;
    }

    /**
     * Absolute gets leave src's position untouched; dst is cleared and then flipped, so it holds
     * exactly width*height bytes from position 0, ready for glTexImage2D.
     */
    private static void copyPlane(ByteBuffer src, ByteBuffer dst, int width, int height, int rowStride, int pixelStride) {
        dst.clear();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(src.get(row * rowStride + col * pixelStride));
            }
        }
        dst.flip();
    }

    /**
     * Draws the frame into the bound framebuffer; runs on the GL thread.
     */
    public synchronized void draw() {
        // Created in draw rather than in the constructor, since GL objects need the GL thread's
        // current context; release sets these back to null, so a later draw creates them again.
        if (mTextures == null) {
            mTextures = new int[mPlanes.length];
            BnBGLUtils.makeYUVTextures(mTextures);
            mDrawer = mYuv ? new GLDrawTextureYUV(false) : new GLDrawTextureRGB(false);
        }
        if (!mUploaded) {
            for (int i = 0; i < mPlanes.length; i++) {
                // Plane 0 is full size and the chroma planes are half size, matching the buffers
                // allocated in the constructor.
                final int width = i == 0 ? mWidth : mWidth / 2;
                final int height = i == 0 ? mHeight : mHeight / 2;
                final int format = mYuv ? GLES20.GL_LUMINANCE : GLES20.GL_RGBA;
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
                // Alignment 1 is needed because half-width chroma rows or odd widths need not be
                // multiples of 4 bytes.
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, mPlanes[i]);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            mUploaded = true;
        }
        mDrawer.draw(mPixelFormat, false, mTextures, mVertexMatrix, mTextureMatrix);
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    @Override
    public synchronized void release() {
        if (mTextures != null) {
            BnBGLUtils.deleteTextures(mTextures);
            mDrawer.release();
            mTextures = null;
            mDrawer = null;
        }
    }
}
