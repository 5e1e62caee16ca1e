/*
 * Renders one frame of a video, with the visual effects applied, into a Bitmap of a given size.
 * The static entry point sets up an offscreen EGL surface, builds an extractor on it, seeks the
 * decoder to the requested time and plays it synchronously. The decoder's format callback
 * recreates the textures the effects drawer samples. The frame callback draws the first decoded
 * frame at or just before the target through the drawer, reads the pixels back into mBitmap and
 * stops the decoder. A single VideoRecordRange covering the whole video is given to the duration
 * helper the drawer uses.
 */
package com.fenriro.sdk.ve.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.os.ParcelUuid;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.Rotation;
import com.fenriro.sdk.core.domain.VideoSourceType;
import com.fenriro.sdk.core.ext.CoreTimeUtils;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.EglCore;
import com.fenriro.sdk.core.gl.EglSurfaceBase;
import com.fenriro.sdk.core.gl.GlViewport;
import com.fenriro.sdk.core.gl.OffscreenSurface;
import com.fenriro.sdk.core.media.DurationExtractor;
import com.fenriro.sdk.core.media.ReleasableObject;
import com.fenriro.sdk.core.params.ConsistencyMode;
import com.fenriro.sdk.ve.data.VideoDrawParams;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.domain.VideoRecordRange;
import com.fenriro.sdk.ve.effects.Effects;
import com.fenriro.sdk.ve.ext.DurationHelper;
import com.fenriro.sdk.ve.media.DecodeParams;
import com.fenriro.sdk.ve.media.DecoderOutputBuffer;
import com.fenriro.sdk.ve.media.MediaDecoder;
import com.fenriro.sdk.ve.media.MediaGLUtils;
import com.fenriro.sdk.ve.media.VideoDecoder;
import com.fenriro.sdk.ve.media.VideoDecoderFactory;
import com.fenriro.sdk.ve.render.GLEffectsDrawer;
import com.fenriro.sdk.ve.render.IMaskRenderer;
import com.fenriro.sdk.ve.render.IMaskRendererFactory;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.ranges.LongRange;

/**
 * Extract frame of video on certain moment of time.
 */
public class CoverFrameExtractor implements ReleasableObject {
    // Duration of one frame at 30 FPS; decoded timestamps are matched with this tolerance
    private static final long ONE_FRAME_TIME = TimeUnit.SECONDS.toNanos(1) / 30;

    @NonNull
    private final GLEffectsDrawer mDrawer;
    @NonNull
    private final Size mFrameSize;
    @NonNull
    private final VideoDecoder mPlayer;
    /**
     * Texture ids filled by makeYUVTextures and rebuilt each time the decoder reports a format.
     */
    @NonNull
    private final int[] mTextures = new int[3];
    @NonNull
    private final IMaskRenderer mMaskRenderer;
    /**
     * Target frame time. It is set before play and read by the frame listener.
     */
    private long mFrameTimeNs;

    /**
     * Set by the frame listener; it stays null if no decoded frame matched the target.
     */
    @Nullable
    private Bitmap mBitmap;

    /**
     * Returns null if anything throws. The EGL surface and core are released in every case.
     */
    public static Bitmap extractBitmap(
            @NonNull Context context,
            @NonNull IMaskRendererFactory maskRendererFactory,
            @NonNull VideoDecoderFactory videoDecoderFactory,
            @NonNull Uri videoUri,
            @NonNull Effects effects,
            long frameTimeMs,
            @NonNull Size frameSize,
            @NonNull VideoDrawParams videoDrawParams
    ) {
        final EglCore eglCore = new EglCore(null, 2);
        final OffscreenSurface offscreenSurface = new OffscreenSurface(eglCore, frameSize.getWidth(), frameSize.getHeight());
        // The offscreen surface is made current so that all later GL work in the extractor uses
        // its context.
        offscreenSurface.makeCurrent();
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glViewport(0, 0, frameSize.getWidth(), frameSize.getHeight());
        GLES20.glClearColor(0, 0, 0, 0);
        BnBGLUtils.setupBlend();

        try {
            final CoverFrameExtractor coverFrameExtractor = new CoverFrameExtractor(
                    context,
                    maskRendererFactory,
                    videoDecoderFactory,
                    videoUri,
                    effects,
                    offscreenSurface,
                    frameSize,
                    videoDrawParams
            );
            // The requested time arrives in milliseconds and is converted to nanoseconds.
            final Bitmap result = coverFrameExtractor.extractBitmapInternal(CoreTimeUtils.milli2nano(frameTimeMs));
            // Release runs while the offscreen context is still current, before the finally block
            // tears it down.
            coverFrameExtractor.release();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            eglCore.makeNothingCurrent();
            offscreenSurface.release();
            eglCore.release();
        }
        return null;
    }

    private CoverFrameExtractor(
            @NonNull Context context,
            @NonNull IMaskRendererFactory maskRendererFactory,
            @NonNull VideoDecoderFactory videoDecoderFactory,
            @NonNull Uri videoUri,
            @NonNull Effects effects,
            @NonNull EglSurfaceBase eglSurfaceBase,
            @NonNull Size frameSize,
            @NonNull VideoDrawParams videoDrawParams
    ) throws Exception {
        mFrameSize = frameSize;
        BnBGLUtils.checkGlError("Prepare GL in Export Thread");
        final DurationHelper durationSrc = new DurationHelper();
        // Synchronous mask rendering matches the blocking decode used here.
        mMaskRenderer = maskRendererFactory.createMaskRenderer(frameSize.getWidth(), frameSize.getHeight(), ConsistencyMode.SYNCHRONOUS);
        mDrawer = GLEffectsDrawer.getEffectsDrawer(
                mMaskRenderer,
                durationSrc,
                effects.getVisualStack(),
                frameSize.getWidth(),
                frameSize.getHeight(),
                true
        );

        VideoDecoder.FormatListener formatListener = new VideoDecoder.FormatListener() {
            @Override
            public VideoDecoder.FormatListener.FormatDrawParams requestDrawParams() {
                return new VideoDecoder.FormatListener.FormatDrawParams(videoDrawParams, mFrameSize);
            }

            @Override
            public void onVideoFormatLoaded(@NonNull DecodeParams format) {
                // Old textures are deleted before new ones are made, so a format change does not
                // leave stale textures. On the first call the ids are zero, which glDeleteTextures
                // ignores.
                GLES30.glDeleteTextures(mTextures.length, mTextures, 0);
                BnBGLUtils.makeYUVTextures(mTextures);
                MediaGLUtils.createTextureStorage(format, mTextures);
            }

            @Override
            public void onMetaReceived(@NonNull LongRange rotationRanges, int flipV) {
                //do nothing for sync mode
            }

            @Override
            public void onSeekPerformed(long seekMicroSec) {
                //do nothing for sync mode
            }
        };

        DecoderOutputBuffer.FrameListener frameListener = new DecoderOutputBuffer.FrameListener() {
            @Override
            public void onVideoBufferDecoded(
                    @NonNull DecodeParams format,
                    int bufferIndex,
                    @NonNull ByteBuffer buffer,
                    long timeUs,
                    int flags
            ) {
                final long timeNs = CoreTimeUtils.micro2nano(timeUs);

                // Accepts a frame at or after the target, or one less than a frame (about 33.3 ms)
                // before it. For a 1000 ms target, a frame at 970 ms is drawn, while one at 960 ms
                // is skipped and released.
                if (timeNs >= mFrameTimeNs || Math.abs(timeNs - mFrameTimeNs) < ONE_FRAME_TIME) {
                    float timeInSeconds = (float) CoreTimeUtils.nano2sec(timeNs);
                    int timeInMs = CoreTimeUtils.nano2milli(timeNs);
                    GlViewport viewport = new GlViewport(0, 0, mFrameSize.getWidth(), mFrameSize.getHeight());
                    // Framebuffer 0 is the current offscreen surface, so the drawer's output lands
                    // where glReadPixels reads.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    MediaGLUtils.updateTexturesData(format, mTextures, buffer);
                    mDrawer.drawOnBuffers(
                            timeInSeconds,
                            format,
                            mTextures,
                            buffer,
                            new TimeBundle(0, timeInMs),
                            viewport,
                            0,
                            false
                    );
                    eglSurfaceBase.swapBuffers();
                    // RGBA uses 4 bytes per pixel, e.g. 720x1280 needs 3,686,400 bytes.
                    ByteBuffer pixels = ByteBuffer.wrap(new byte[mFrameSize.getWidth() * mFrameSize.getHeight() * 4]);
                    GLES20.glReadPixels(0, 0, mFrameSize.getWidth(), mFrameSize.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
                    Bitmap bmp = Bitmap.createBitmap(mFrameSize.getWidth(), mFrameSize.getHeight(), Bitmap.Config.ARGB_8888);
                    bmp.copyPixelsFromBuffer(pixels);
                    // GL rows are bottom-up, so flip vertically
                    android.graphics.Matrix matrix = new android.graphics.Matrix();
                    // Mirrors around the horizontal centre line, turning bottom-up GL rows into
                    // top-down bitmap rows.
                    matrix.postScale(1f, -1, mFrameSize.getWidth() / 2, mFrameSize.getHeight() / 2);
                    mBitmap = Bitmap.createBitmap(bmp, 0, 0, mFrameSize.getWidth(), mFrameSize.getHeight(), matrix, true);
                    bmp.recycle();
                    // Stops after the first accepted frame, which lets play return.
                    mPlayer.requestStop();
                }
                // Every buffer goes back to the decoder, whether or not it was drawn.
                mPlayer.releaseBuffer(bufferIndex);
            }
        };

        mPlayer = videoDecoderFactory.getVideoDecoder(
                context,
                videoUri,
                new DecoderOutputBuffer(frameListener),
                formatListener
        );

        // Duration in milliseconds, read from the file itself.
        long duration = new DurationExtractor().extractDurationMilliSec(context, videoUri, null);

        // A single range spanning 0 to the full duration, at speed 1, with no rotation.
        final VideoRecordRange range = new VideoRecordRange(
                new ParcelUuid(UUID.randomUUID()),
                duration,
                1F,
                videoUri,
                "video/mp4",
                0L,
                duration,
                Rotation.ROTATION_0,
                Rotation.ROTATION_0,
                videoDrawParams,
                VideoSourceType.GALLERY,
                null,
                false,
                Uri.EMPTY,
                1F,
                true
        );

        durationSrc.setVideoRanges(Collections.singletonList(range));
    }

    private Bitmap extractBitmapInternal(long frameTimeNs) throws Exception {
        mFrameTimeNs = frameTimeNs;
        // The decoder takes microseconds. The seek is issued before play so decoding starts near
        // the target.
        mPlayer.seekTo(CoreTimeUtils.nano2micro(frameTimeNs));
        // play blocks until decoding ends. Any result other than FINISHED becomes an IOException,
        // which extractBitmap turns into null.
        if (mPlayer.play() != MediaDecoder.PlayResult.FINISHED) {
            throw new IOException();
        }
        mPlayer.clear();
        return mBitmap;
    }

    @Override
    public void release() {
        // Needs the offscreen context to be current, since it deletes GL textures.
        mMaskRenderer.release();
        mDrawer.release();
        GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
    }
}
