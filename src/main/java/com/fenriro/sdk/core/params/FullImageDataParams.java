/*
 * Captures a frame in one of two ways. From a camera Image it keeps references to up to three
 * plane buffers with their strides. From a Bitmap it copies the pixels into one new direct buffer,
 * converting to ARGB_8888 first when needed. Readers such as FrameBundle read the planes through
 * the getters at the offset row*rowStride + col*pixelStride.
 */
package com.fenriro.sdk.core.params;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * One camera frame or photo with its planes (one for RGBA, three for YUV_420_888), their strides,
 * and how the camera was turned when it was taken (the face orientation is
 * not kept: the pass-through player does not use it).
 */
public class FullImageDataParams {

    private final int mWidth;
    private final int mHeight;
    private final int mPixelFormat;
    /**
     * Slots the source lacks stay null, with strides of 0; a Bitmap fills only slot 0.
     */
    private final Buffer[] mPlanes = new Buffer[3];
    private final int[] mRowStrides = new int[3];
    private final int[] mPixelStrides = new int[3];
    private final CameraOrientation mCameraOrientation;
    private final boolean mRequireMirroring;

    public FullImageDataParams(Image image, CameraOrientation cameraOrientation, boolean requireMirroring, int faceOrientation) {
        mWidth = image.getWidth();
        mHeight = image.getHeight();
        mPixelFormat = image.getFormat();
        final Image.Plane[] planes = image.getPlanes();
        // Planes beyond the third are ignored.
        for (int i = 0; i < planes.length && i < 3; i++) {
            // This is the Image's own buffer, so its data must be copied before the Image is
            // closed.
            mPlanes[i] = planes[i].getBuffer();
            mRowStrides[i] = planes[i].getRowStride();
            mPixelStrides[i] = planes[i].getPixelStride();
        }
        mCameraOrientation = cameraOrientation;
        mRequireMirroring = requireMirroring;
    }

    public FullImageDataParams(Bitmap bitmap, CameraOrientation cameraOrientation, boolean requireMirroring, int faceOrientation) {
        // ARGB_8888 keeps its bytes in R, G, B, A order, which is why RGBA_8888 is reported below.
        final Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        mWidth = rgba.getWidth();
        mHeight = rgba.getHeight();
        mPixelFormat = PixelFormat.RGBA_8888;
        final ByteBuffer pixels = ByteBuffer.allocateDirect(rgba.getByteCount());
        rgba.copyPixelsToBuffer(pixels);
        // Rewinds because copyPixelsToBuffer leaves the position at the end of the data.
        pixels.rewind();
        mPlanes[0] = pixels;
        // A 100-pixel-wide ARGB_8888 bitmap has 400 row bytes.
        mRowStrides[0] = rgba.getRowBytes();
        mPixelStrides[0] = 4;
        mCameraOrientation = cameraOrientation;
        mRequireMirroring = requireMirroring;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getPixelFormat() {
        return mPixelFormat;
    }

    public Buffer getPlane0() {
        return mPlanes[0];
    }

    public Buffer getPlane1() {
        return mPlanes[1];
    }

    public Buffer getPlane2() {
        return mPlanes[2];
    }

    public int getRowStride0() {
        return mRowStrides[0];
    }

    public int getRowStride1() {
        return mRowStrides[1];
    }

    public int getRowStride2() {
        return mRowStrides[2];
    }

    public int getPixelStride1() {
        return mPixelStrides[1];
    }

    public int getPixelStride2() {
        return mPixelStrides[2];
    }

    public CameraOrientation getCameraOrientation() {
        return mCameraOrientation;
    }

    public boolean isRequireMirroring() {
        return mRequireMirroring;
    }
}
