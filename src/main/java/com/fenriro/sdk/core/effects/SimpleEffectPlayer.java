/*
 * Displays pushed camera frames without applying any effect, and converts single frames to rotated
 * RGBA on the CPU. pushFrameWithNumber writes each frame into a ring of four FrameBundles and
 * advances a shared write index. draw, on the GL thread, renders the slot just behind that index
 * into an offscreen RenderBuffer at the preferred size, then scales it into the caller's
 * framebuffer through a viewport that keeps the aspect ratio. surfaceCreated must run before draw
 * or captureBlit, since it creates the render buffer and texture drawer that surfaceDestroyed
 * later releases.
 */
package com.fenriro.sdk.core.effects;

import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Size;
import android.view.View;

import com.fenriro.sdk.core.EditorEffectPlayer;
import com.fenriro.sdk.core.EditorInputManager;
import com.fenriro.sdk.core.OnEffectActivatedListener;
import com.fenriro.sdk.core.gl.FrameBundle;
import com.fenriro.sdk.core.gl.GlViewport;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.params.CameraOrientation;
import com.fenriro.sdk.core.params.ConsistencyMode;
import com.fenriro.sdk.core.params.FullImageDataParams;
import com.fenriro.sdk.core.params.PixelFormatType;
import com.fenriro.sdk.core.params.ProcessImageParams;
import com.fenriro.sdk.core.params.TextOnMaskInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class SimpleEffectPlayer implements EditorEffectPlayer{

    private final static String TAG = "SimpleEffectPlayer";

    /**
     * Write slot for the next pushed frame; draw reads the slot before it, wrapping from 0 to 3.
     */
    private int mIndexCamera; // Index of FrameBundle to retrieve
    /**
     * Slots are created lazily on first push to each index and are all released and nulled by
     * surfaceDestroyed.
     */
    private final FrameBundle[] mFrameBundles = new FrameBundle[4];

    /**
     * Used as both matrix arguments of the final texture draw, so the offscreen image is drawn
     * without extra transform.
     */
    private final float[] mIdentityMatrix = new float[16];
    private RenderBuffer mRenderBuffer;
    private GLDrawTextureRGB mTextureRGB;

    private GlViewport mScreenViewport;
    /**
     * Receives the framebuffer id bound when draw starts, so the result goes back to whatever
     * target the caller had bound.
     */
    final private int[] mExternalFrameBuffer = new int[1];
    private Size mPreferredSize;

    static {
        // Runs once when the class loads; if the native library is missing, the class cannot be
        // used at all.
        System.loadLibrary("native-core-sdk");
    }

    public SimpleEffectPlayer(Size size) {
        mPreferredSize = size;
        mScreenViewport = new GlViewport(mPreferredSize);
        Matrix.setIdentityM(mIdentityMatrix, 0);
    }

    /**
     * Reuses the bundle in the current write slot when its size and format match; otherwise the
     * old one is released and a new one is prepared in its place.
     */
    synchronized public FrameBundle getFrameBundle(int width, int height, int pixelFormat) {
        FrameBundle frameBundle = mFrameBundles[mIndexCamera];
        if (frameBundle == null) {
            frameBundle = FrameBundle.prepare(width, height, pixelFormat);
            mFrameBundles[mIndexCamera] = frameBundle;
        } else if (frameBundle.isNotEqualsSizeAndFormat(width, height, pixelFormat)) {
            // Recreate it
            frameBundle.release();

            frameBundle = FrameBundle.prepare(width, height, pixelFormat);

            mFrameBundles[mIndexCamera] = frameBundle;
        }
        return frameBundle;
    }

    /**
     * Returns the most recently completed slot, for example index 2 for write index 3 and index 3
     * for write index 0; null before that slot has been filled.
     */
    synchronized public FrameBundle getDrawBuffer() {
        int drawIndex = mIndexCamera - 1;
        if (drawIndex < 0) {
            drawIndex = mFrameBundles.length - 1;
        }
        return mFrameBundles[drawIndex];
    }

    /**
     * Called after each push so the frame just written becomes the one getDrawBuffer returns.
     */
    synchronized public void switchBuffers() {
        // Switch to the next buffer
        if (++mIndexCamera >= mFrameBundles.length) {
            mIndexCamera = 0;
        }
    }

    @Override
    public void surfaceCreated(int surfaceWidth, int surfaceHeight) {
        mTextureRGB = new GLDrawTextureRGB(false);
        // The offscreen target always has the preferred size, whatever the surface size.
        mRenderBuffer = RenderBuffer.prepareFrameBuffer(mPreferredSize.getWidth(), mPreferredSize.getHeight());
    }

    @Override
    public void surfaceChanged(int surfaceWidth, int surfaceHeight) {
        // Fits the preferred size to the full surface height and centres it horizontally: a
        // preferred size of 720x1280 (aspect 0.5625) on a 1200x1920 surface gives width 1080 and
        // left edge 60.
        float aspectRatio = (float) mPreferredSize.getWidth() / mPreferredSize.getHeight();

        int neededWidth = (int) (surfaceHeight * aspectRatio);
        // Goes negative when the surface is narrower than needed, so the sides are cropped rather
        // than squeezed.
        int verticalOffset = (surfaceWidth - neededWidth) / 2;

        mScreenViewport.set(verticalOffset, 0, neededWidth, surfaceHeight);
    }

    @Override
    public void surfaceDestroyed() {
        if (mTextureRGB != null) {
            mTextureRGB.release();
            mTextureRGB = null;
        }
        if (mRenderBuffer != null) {
            mRenderBuffer.release();
            mRenderBuffer = null;
        }
        // Clearing every slot forces fresh bundles to be prepared on the next push after the
        // surface comes back.
        for (int i = 0; i < mFrameBundles.length; i++) {
            FrameBundle frameBundle = mFrameBundles[i];
            if (frameBundle != null) {
                frameBundle.release();
            }
            mFrameBundles[i] = null;
        }
    }

    /**
     * This and the other empty overrides leave all state untouched, so draw always shows pushed
     * frames as they are.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void playbackPlay() {

    }

    @Override
    public void playbackPause() {

    }

    @Override
    public void playbackStop() {

    }

    @Override
    public void setExternalCameraTexture(int texHandle, int width, int height) {

    }

    @Override
    public void setUseExtCamTex(boolean flag) {

    }

    @Override
    public void enableBlur() {

    }

    @Override
    public void setRenderConsistencyMode(ConsistencyMode consistencyMode) {

    }

    @Override
    public void pushFrame(FullImageDataParams fullImageDataParams) {

    }

    @Override
    public void setIntensity(float intensity) {

    }

    @Override
    public void invokeAction(String action) {

    }

    @Override
    public void setBackgroundColor(String color) {

    }

    @Override
    public long draw() {
        // Null until the slot behind the write index has been filled; before the first push the
        // index is 0 and slot 3 is empty, giving -1.
        final FrameBundle frameBundle = getDrawBuffer();

        if (frameBundle != null) {
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, mExternalFrameBuffer, 0);

            // Depth testing is switched off for both passes and switched on again at the end,
            // whatever its state was before the call.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // First pass: the frame is drawn into the offscreen buffer at the preferred
            // resolution.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mRenderBuffer.getFrameBufferId());
            // Set the viewport to the size of render
            GLES20.glViewport(0, 0, mPreferredSize.getWidth(), mPreferredSize.getHeight());

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            frameBundle.draw();

            // Second pass: the offscreen texture is scaled into the saved framebuffer using the
            // aspect-preserving viewport from surfaceChanged.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mExternalFrameBuffer[0]);
            // Set surface viewport to surface properties
            mScreenViewport.setGLViewport();

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mTextureRGB.draw(true,
                    mRenderBuffer.getTextureId(), mIdentityMatrix, mIdentityMatrix);

            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            // Lets the caller match the displayed image to the pushed frame.
            return frameBundle.getTimeStamp();
        }
        return -1L;
    }

    @Override
    public ByteBuffer readPixels(int width, int height) {
        return null;
    }

    @Override
    public void captureBlit(int width, int height) {
        if (mPreferredSize == null) {
            return;
        }
        // Copies the offscreen image to the default framebuffer, stretching the preferred size to
        // width by height with linear filtering; it needs an OpenGL ES 3.0 context.
        GLES30.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, mRenderBuffer.getFrameBufferId());
        GLES30.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0);
        GLES30.glBlitFramebuffer(
                0, 0, mPreferredSize.getWidth(), mPreferredSize.getHeight(),
                0, 0, width, height,
                GLES30.GL_COLOR_BUFFER_BIT,
                GLES30.GL_LINEAR);
    }

    /**
     * Mirrored frames choose between two mappings by camera orientation; unmirrored frames always
     * use the back-camera mapping.
     */
    private IRotate getRotate(FullImageDataParams fullImage) {
        if (fullImage.isRequireMirroring()) {
            if (fullImage.getCameraOrientation() == CameraOrientation.DEG_90) {
                return mRotateFront90;
            } else {
                return mRotateFront270;
            }
        } else {
            return mRotateBack;
        }
    }

    /**
     * Output rows are height pixels long, so width and height swap: source (x, y) lands at row x,
     * column height-1-y. With width 4 and height 3, (0,0) goes to index 2 and (3,2) goes to index
     * 9.
     */
    final IRotate mRotateBack = (width, height, x, y) ->
            x * height +
                    ((height - 1) - y);

    /**
     * Source (x, y) lands at row width-1-x, column height-1-y; with width 4 and height 3, (0,0)
     * goes to index 11.
     */
    final IRotate mRotateFront270 = (width, height, x, y) ->
            (((width - 1) - x) * height) +
                    ((height - 1) - y);

    /**
     * A plain transpose: source (x, y) lands at row x, column y.
     */
    final IRotate mRotateFront90 = (width, height, x, y) ->
            x * height +
                    y;

    private interface IRotate {
        int getIndex(int width, int height, int x, int y);
    }

    @Override
    public ByteBuffer processImage(FullImageDataParams fullImageDataParams, PixelFormatType pixelFormatType, ProcessImageParams processImageParams) {
        // Both supported formats return a new width*height*4 byte buffer laid out by the chosen
        // rotation mapping; any other format returns null.
        if (fullImageDataParams.getPixelFormat() == ImageFormat.YUV_420_888) {
            final int width = fullImageDataParams.getWidth();
            final int height = fullImageDataParams.getHeight();
            final ByteBuffer yBuffer = (ByteBuffer) fullImageDataParams.getPlane0();
            final ByteBuffer uBuffer = (ByteBuffer) fullImageDataParams.getPlane1();
            final ByteBuffer vBuffer = (ByteBuffer) fullImageDataParams.getPlane2();

            // Writes go through absolute IntBuffer indices, so the returned buffer keeps position
            // 0.
            final ByteBuffer rgba = ByteBuffer.allocate(width * 4 * height);
            final IntBuffer rgbaBuffer = rgba.order(ByteOrder.nativeOrder()).asIntBuffer();

            float Y;
            int U, V;
            int R, G, B, rgbIndex;
            final IRotate iRotate = getRotate(fullImageDataParams);
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    // The luma plane is read with an implied pixel stride of one.
                    Y = 0xFF & yBuffer.get(i +
                            j * fullImageDataParams.getRowStride0());
                    // Chroma is subsampled two by two: for pixel (5, 3) the U offset is
                    // 2*pixelStride1 + 1*rowStride1.
                    U = 0xFF & uBuffer.get(
                            i / 2 * fullImageDataParams.getPixelStride1() +
                            (j / 2) * fullImageDataParams.getRowStride1());
                    V = 0xFF & vBuffer.get(
                            i / 2 * fullImageDataParams.getPixelStride2() +
                            (j / 2) * fullImageDataParams.getRowStride2());

                    // Uses the BT.601 limited-range formula: Y=16 with U=V=128 gives black, and
                    // Y=235 gives 219*1.164, which becomes 254 for each channel.
                    Y = Math.max(Y - 16, 0);
                    Y *= 1.164f;

                    R = (int) (Y + (V - 128) * 1.596f);
                    G = (int) (Y - (V - 128) * 0.813f - (U - 128) * 0.391f);
                    B = (int) (Y + (U - 128) * 2.018f);

                    // Clamping keeps each channel within 0..255 so the shifts below cannot bleed
                    // into neighbouring bytes.
                    if (R < 0) R = 0;
                    if (G < 0) G = 0;
                    if (B < 0) B = 0;

                    if (R > 255) R = 255;
                    if (G > 255) G = 255;
                    if (B > 255) B = 255;

                    rgbIndex = iRotate.getIndex(width, height, i, j);

                    // The packed int has alpha in the top byte; its byte order in the returned
                    // buffer follows the platform's native order.
                    int rgba2 = 0xFF << 24 | (R << 16) | (G << 8) | B;
                    rgbaBuffer.put(rgbIndex, rgba2);
                }
            }
            return rgba;
        } else if (fullImageDataParams.getPixelFormat() == PixelFormat.RGBA_8888) {
            final int width = fullImageDataParams.getWidth();
            final int height = fullImageDataParams.getHeight();
            final ByteBuffer buffer = (ByteBuffer) fullImageDataParams.getPlane0();
            // asIntBuffer starts at the buffer's current position, so rewinding makes index 0 the
            // first pixel; this also resets the caller's buffer position.
            buffer.rewind();
            final IntBuffer inBuffer = buffer.order(ByteOrder.nativeOrder()).asIntBuffer();

            final ByteBuffer rgba = ByteBuffer.allocate(width * 4 * height);
            final IntBuffer rgbaBuffer = rgba.order(ByteOrder.nativeOrder()).asIntBuffer();

            final IRotate iRotate = getRotate(fullImageDataParams);
            int bufferIndex;
            int rgbIndex;
            for (int j = 0; j < height; j++) {
                for (int i = 0; i < width; i++) {
                    // The row stride is in bytes and is divided by 4 to count ints: with a stride
                    // of 2880, row 2 starts at int 1440.
                    bufferIndex = (i + (j * fullImageDataParams.getRowStride0()) / 4);
                    // Pixels are copied unchanged, with no channel reordering.
                    int rgba2 = inBuffer.get(bufferIndex);
                    rgbIndex = iRotate.getIndex(width, height, i, j);
                    rgbaBuffer.put(rgbIndex, rgba2);
                }
            }
            return rgba;
        }
        return null;
    }

    @Override
    public void setEffectSize(int width, int height) {

    }

    @Override
    public void setTextOnMask(TextOnMaskInfo textOnMaskInfo) {

    }

    @Override
    public void pushFrameWithNumber(FullImageDataParams fullImageDataParams, long frameNumber) {
        // Fills the current write slot, creating or recreating it if the frame size or format
        // changed.
        getFrameBundle(fullImageDataParams.getWidth(), fullImageDataParams.getHeight(), fullImageDataParams.getPixelFormat())
                .pushFrameWithNumber(fullImageDataParams, frameNumber);
        // Advancing after the write makes this frame the next one draw shows.
        switchBuffers();
    }

    @Override
    public void loadEffect(String effectPath) {

    }

    @Override
    public void loadEffectAsync(String effectPath, OnEffectActivatedListener onEffectActivatedListener) {

    }

    @Override
    public void unloadEffect() {

    }

    @Override
    public void unloadEffectAsync() {

    }

    @Override
    public ArEffectInfo getArEffectInfo(String effectPath) {
        // A fresh, unfilled info object is returned for any path, because no effect is ever
        // loaded.
        return new ArEffectInfo();
    }

    @Override
    public EditorInputManager getInputManager() {
        return null;
    }

    @Override
    public View.OnTouchListener getOnTouchListener() {
        return null;
    }
}
