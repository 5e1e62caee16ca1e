package com.fenriro.sdk.ve.media;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.Matrix;
import android.util.Size;

import com.fenriro.sdk.ve.data.VideoDrawParams;
import com.fenriro.sdk.ve.data.VideoScaleType;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Class for storing video decoding parameters
 */
public class DecodeParams {
    static {
        // Required before the native methods of this class can be called.
        System.loadLibrary("native-ve-sdk");
    }

    private static final String CROP_LEFT = "crop-left";
    private static final String CROP_RIGHT = "crop-right";
    private static final String CROP_BOTTOM = "crop-bottom";
    private static final String CROP_TOP = "crop-top";

    private final int mDisplayWidth;
    private final int mDisplayHeight;
    private final Size mDisplaySize;
    private final float[] mVertexMatrix = new float[16];
    private final float[] mTextureMatrix = new float[16];
    private final float[] mCenteredVertexMatrix = new float[16];
    private final float[] mCenteredTextureMatrix = new float[16];
    // thumbnail params
    private int mThumbOptimalScaleFactor = 1;
    /**
     * External rotation, which is set manually by user. it's in the degrees = 0, 90, 180 or 270
     */
    private int mRotationExternal;
    /**
     * Rotation which is applied to decoded frame and declared during initialization. it's in the degrees = 0, 90, 180 or 270
     */
    private int mRotationInternal;
    /**
     * Internal video data parameters: stride, slice height and etc.
     */
    private int mStride;
    private int mSliceHeight;
    private int mContainerWidth;
    private int mContainerHeight;
    private int mNormalDataSize;

    private int mColorFormat;

    private VideoDrawParams mDrawParams;
    private final VideoDrawParams mCenteredDrawParams = new VideoDrawParams(
            VideoScaleType.CenterCrop.INSTANCE,
            new RectF(0f, 0f, 1f, 1f)
    );

    private Size mDrawSize;

    /**
     * Fixed at construction from the initial rotation. Later rotation changes do not update it.
     */
    private final Size mRotatedDisplaySize;


    public DecodeParams(int displayWidth, int displayHeight, int rotation, int colorFormat,
                        VideoDrawParams drawParams, Size drawSize) {
        Matrix.setIdentityM(mVertexMatrix, 0);
        Matrix.setIdentityM(mTextureMatrix, 0);
        Matrix.setIdentityM(mCenteredVertexMatrix, 0);
        Matrix.setIdentityM(mCenteredTextureMatrix, 0);

        mDisplayWidth = displayWidth;
        mDisplayHeight = displayHeight;
        mDisplaySize = new Size(mDisplayWidth, mDisplayHeight);
        mRotationInternal = rotation;

        mStride = displayWidth;
        mSliceHeight = displayHeight;
        mContainerWidth = displayWidth;
        mContainerHeight = displayHeight;
        // Size of one semi-planar YUV420 frame: a full-size luma plane plus a half-size chroma
        // plane. For example, 1920x1080 gives 3110400 bytes.
        mNormalDataSize = displayWidth * displayHeight * 3 / 2;

        mColorFormat = colorFormat;

        mDrawParams = drawParams;
        mDrawSize = drawSize;

        calculateDrawMatrix();
        calculateThumbOptimalScale();

        // init rotated size
        boolean isSwapWidthHeight = isSwapWidthHeight(getFinalRotation());
        mRotatedDisplaySize = new Size(
                isSwapWidthHeight ? mDisplayHeight : mDisplayWidth,
                isSwapWidthHeight ? mDisplayWidth : mDisplayHeight
        );
    }

    /**
     * Initial call of constructor using MediaFormat and DrawParameters
     *
     * @param mediaFormat    Initial media format getting from decoder
     * @param drawParams VideoScaleType and VideoStartDrawParams(Initial scaling and translation params for
     *                   displaying on surface)
     */
    public DecodeParams(MediaFormat mediaFormat, VideoDrawParams drawParams, Size drawSize) {
        // Missing dimensions default to 1, not 0, so aspect ratios and sizes derived from them
        // never divide by zero.
        this(
                mediaFormat.containsKey(MediaFormat.KEY_WIDTH) ? mediaFormat.getInteger(MediaFormat.KEY_WIDTH) : 1,
                mediaFormat.containsKey(MediaFormat.KEY_HEIGHT) ? mediaFormat.getInteger(MediaFormat.KEY_HEIGHT) : 1,
                mediaFormat.containsKey(MediaFormat.KEY_ROTATION) ? mediaFormat.getInteger(MediaFormat.KEY_ROTATION) : 0,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                drawParams,
                drawSize
        );
    }

    /**
     * Updates video decode parameters
     *
     * @param mediaFormat actual format of media, which was initialized
     */
    public void loadMediaFormat(MediaFormat mediaFormat) {
        if (mediaFormat.containsKey(MediaFormat.KEY_STRIDE)) {
            mStride = mediaFormat.getInteger(MediaFormat.KEY_STRIDE);
        }

        if (mediaFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)) {
            mSliceHeight = mediaFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT);
        }

        if (mediaFormat.containsKey(MediaFormat.KEY_WIDTH)) {
            // The container is at least the stride wide, because decoded rows may be padded beyond
            // the visible width.
            mContainerWidth = Math.max(mStride, mediaFormat.getInteger(MediaFormat.KEY_WIDTH));
        }

        if (mediaFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
            mContainerHeight = Math.max(mSliceHeight, mediaFormat.getInteger(MediaFormat.KEY_HEIGHT));
        }

        if (mediaFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            mColorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
        }

        if (mediaFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            mRotationInternal = mediaFormat.getInteger(MediaFormat.KEY_ROTATION);
        }

        // Recomputed from the padded container, which is the minimum buffer size a frame listener
        // is given.
        mNormalDataSize = mContainerWidth * mContainerHeight * 3 / 2;

        calculateDrawMatrix();
        calculateThumbOptimalScale();
    }

    /**
     * @return returns the rotation of the frame, which is used for OpenGL, in the degrees = 0, 90, 180 or 270
     */
    public int getFinalRotation() {
        // Sums above 360 wrap around. For example, 270 + 180 gives 90.
        return (mRotationInternal + mRotationExternal) % 360;
    }

    /**
     * @return Rotation which is applied to decoded frame and declared during initialization.
     * it's in the degrees = 0, 90, 180 or 270
     */
    public int getRotationInternal() {
        return mRotationInternal;
    }

    /**
     * Setter for external rotation which is applied to the final OpenGL matrix.
     *
     * @param rotation rotation is in the degrees = 0, 90, 180 or 270
     */
    public void applyExternalRotate(int rotation) {
        // Any non-negative multiple of 90 is accepted, including 450. getFinalRotation wraps it.
        if (rotation < 0 || rotation % 90 != 0) {
            throw new RuntimeException("Wrong angle = " + rotation);
        }

        if (mRotationExternal != rotation) {
            mRotationExternal = rotation;
            calculateDrawMatrix();
        }
    }

    public void setDrawParams(VideoDrawParams drawParams) {
        if (!drawParams.equals(mDrawParams)) {
            mDrawParams = drawParams;
            calculateDrawMatrix();
        }
    }

    public void setDrawSize(Size drawSize) {
        if (!drawSize.equals(mDrawSize)) {
            mDrawSize = drawSize;
            calculateDrawMatrix();
        }
    }


    private void calculateDrawMatrix() {
        Size drawSize = mDrawSize;
        // Without a view size no aspect ratio exists, so the matrices keep their previous values.
        if (drawSize == null) {
            // do not update OpenGL matrices because we don't know view size
            return;
        }
        MediaMatrix.calculateAspectVertexMatrix(
                mDrawParams,
                getFinalRotation(),
                new Size(mDisplayWidth, mDisplayHeight),
                (double) drawSize.getWidth() / drawSize.getHeight(),
                mVertexMatrix
        );

        // Reset first, because the crop and rotate steps compose onto the current contents.
        Matrix.setIdentityM(mTextureMatrix, 0);
        MediaMatrix.calculateCropTextureMatrix(
                mDrawParams,
                mTextureMatrix
        );
        MediaMatrix.calculateCenterRotateTextureMatrixBasedOnCurrent(mTextureMatrix, getFinalRotation());

        // The same matrices again, using a fixed center crop over the whole frame, independent of
        // the user's draw params.
        MediaMatrix.calculateAspectVertexMatrix(
                mCenteredDrawParams,
                getFinalRotation(),
                new Size(mDisplayWidth, mDisplayHeight),
                (double) drawSize.getWidth() / drawSize.getHeight(),
                mCenteredVertexMatrix
        );
        Matrix.setIdentityM(mCenteredTextureMatrix, 0);
        MediaMatrix.calculateCropTextureMatrix(
                mCenteredDrawParams,
                mCenteredTextureMatrix
        );
        MediaMatrix.calculateCenterRotateTextureMatrixBasedOnCurrent(mCenteredTextureMatrix, getFinalRotation());
    }

    /**
     * @return Out display/media width
     */
    public int getDisplayWidth() {
        return mDisplayWidth;
    }

    /**
     * @return Out display/media height
     */
    public int getDisplayHeight() {
        return mDisplayHeight;
    }

    public Size getDisplaySize() {
        return mDisplaySize;
    }

    public Size getRotatedDisplaySize() {
        return mRotatedDisplaySize;
    }

    /**
     * @return max width of decoded frame from MediaCodec
     */
    public int getContainerWidth() {
        return mContainerWidth;
    }

    /**
     * @return max height of decoded frame from MediaCodec
     */
    public int getContainerHeight() {
        return mContainerHeight;
    }

    /**
     * @return returns full display video frame size
     */
    public int getNormalDataSize() {
        return mNormalDataSize;
    }

    /**
     * @return Returns current decoder color format
     */
    public int getColorFormat() {
        return mColorFormat;
    }

    /**
     * Matrix, which is used for decoded frame draw on OpenGL surface
     */
    public float[] getVertexMatrix() {
        return mVertexMatrix;
    }

    /**
     * Matrix, which is used for applying transformations on frame texture
     */
    public float[] getTextureMatrix() {
        return mTextureMatrix;
    }

    public float[] getCenteredVertexMatrix() {
        return mCenteredVertexMatrix;
    }

    public float[] getCenteredTextureMatrix() {
        return mCenteredTextureMatrix;
    }

    /**
     * @return returns last draw size of decoded frame
     */
    public Size getDrawSize() {
        return mDrawSize;
    }

    /**
     * Computes optimalScaleFactor depending on the decoded container size and rotation.
     */
    public void calculateThumbOptimalScale() {
        // When the rotation swaps the axes, the container width becomes the frame's height.
        int videoSideSize = isSwapWidthHeight(getFinalRotation()) ? mContainerWidth : mContainerHeight;

        // Calculate optimal optimalScaleFactor to decrease frames size we need to load into Bitmap to be near 320 pixels
        int optimalScaleFactor = 1;
        // The factor is always a power of two and at least 2. Halving stops once the side fits in
        // 320 pixels. For example, a side of 1080 gives 4, because 1080/2 = 540 is still too large
        // and 1080/4 = 270 fits.
        do {
            optimalScaleFactor *= 2;
        } while ((videoSideSize / optimalScaleFactor) > 320);

        mThumbOptimalScaleFactor = optimalScaleFactor;
    }

    /**
     * Returns optimal scale factor
     */
    public int getThumbnailOptimalScaleFactor() {
        return mThumbOptimalScaleFactor;
    }

    /**
     * Returns width of thumbnail frame obtained with current optimalScaleFactor
     */
    public int getThumbnailWidth() {
        // Thumbnails are sized from the visible display size, not the padded container.
        final int width = isSwapWidthHeight(getFinalRotation()) ? mDisplayHeight : mDisplayWidth;
        return width / mThumbOptimalScaleFactor;
    }

    /**
     * Returns height of thumbnail frame obtained with current optimalScaleFactor
     */
    public int getThumbnailHeight() {
        final int height = isSwapWidthHeight(getFinalRotation()) ? mDisplayWidth : mDisplayHeight;
        return height / mThumbOptimalScaleFactor;
    }

    public int getRotationExternal() {
        return mRotationExternal;
    }

    public VideoDrawParams getDrawParams() {
        return mDrawParams;
    }

    /**
     * Creates a thumbnail Bitmap from the currently decoded frame ByteBuffer.
     *
     * @param yuv420frame ByteBuffer of currently decoded frame
     *
     * @return returns Bitmap of current frame with thumbnail dimensions
     */
    public Bitmap createBitmapByParams(ByteBuffer yuv420frame) {
        final int scaleFactor = getThumbnailOptimalScaleFactor();

        final int bitmapWidth = getThumbnailWidth();
        final int bitmapHeight = getThumbnailHeight();

        final Bitmap outBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        convertYUV2Bitmap(
                getColorFormat(),
                getContainerWidth(),
                getContainerHeight(),
                getFinalRotation(),

                bitmapWidth,
                bitmapHeight,
                scaleFactor,

                yuv420frame,
                outBitmap
        );
        return outBitmap;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DecodeParams that = (DecodeParams) obj;
        // Draw params, draw size and external rotation are not compared. Only the decoded-frame
        // layout takes part in equality.
        return mDisplayWidth == that.mDisplayWidth &&
                mDisplayHeight == that.mDisplayHeight &&
                mContainerWidth == that.mContainerWidth &&
                mContainerHeight == that.mContainerHeight &&
                mRotationInternal == that.mRotationInternal &&
                mColorFormat == that.mColorFormat &&
                mStride == that.mStride &&
                mSliceHeight == that.mSliceHeight;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDisplayWidth,
                mDisplayHeight,
                mContainerWidth,
                mContainerHeight,
                mRotationInternal,
                mColorFormat,
                mStride,
                mSliceHeight);
    }

    private static boolean isSwapWidthHeight(int rotation) {
        return rotation == 90 || rotation == 270;
    }

    private static native void convertYUV2Bitmap(
            int decodeColorType,
            int decodeFrameWidth,
            int decodeFrameHeight,
            int decodeRotation,

            int bitmapRotatedWidth,
            int bitmapRotatedHeight,
            int bitmapCropSize,

            ByteBuffer input,
            Bitmap outBmp
    );
}
