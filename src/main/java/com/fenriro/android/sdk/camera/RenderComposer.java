/*
 * Composes one output frame from several picture-in-picture sources. Each source sits in a bundle
 * that holds its latest frame, a vertex quad and an optional alpha mask texture. Composition
 * entries are matched to sources by type. For each entry, the composition computes a pixel rect
 * and a shape from the render size and the source's frame size, and these become the quad and the
 * mask. composeDraw pulls a frame from every source, lays sources out again when a frame size
 * changed or was missing, and then draws the composed sources in composition order with blending;
 * the default composition skips this and draws the camera frame alone. Lifecycle calls (init,
 * prepareToPlay, play, seekTo, stop, release) are forwarded to every source.
 */
package com.fenriro.android.sdk.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenriro.sdk.core.encoding.AudioDataSender;
import com.fenriro.sdk.core.encoding.AudioEncodeSourceParams;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.draw.GLTextureUniDraw;
import com.fenriro.sdk.core.media.ReleasableObject;
import com.fenriro.sdk.core.pip.PictureInPictureDrawData;
import com.fenriro.sdk.core.pip.PictureInPictureSource;
import com.fenriro.sdk.core.pip.params.PiPParamsComposition;
import com.fenriro.sdk.core.pip.params.PiPParamsSource;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceDrawData;
import com.fenriro.sdk.core.pip.params.PiPParamsSourceType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The internal class to manage PiP.
 * <p>
 * Composes picture-in-picture sources into a single frame.
 */
public class RenderComposer implements ReleasableObject {

    /**
     * Four x,y,z vertices in clip space covering the whole viewport, in triangle-strip order:
     * bottom-left, bottom-right, top-left, top-right. Each new bundle's quad starts from these
     * until a layout is computed.
     */
    @NonNull
    private static final float[] FULL_SCREEN_RECT = {
            -1.f, -1.f, 0.f,
            1.f, -1.f, 0.f,
            -1.f, 1.f, 0.f,
            1.f, 1.f, 0.f
    };

    /**
     * Output frame size in pixels. It is both the extent of the orthographic projection and the
     * first argument given to each composition entry's draw-data function.
     */
    @NonNull
    private final Size mRenderSize;

    @NonNull
    private final GLTextureUniDraw mTextureDrawer;

    /**
     * Projection from pixel coordinates of the render size to clip space. Only the composed path's
     * rect quads use it; the default composition draws without it.
     */
    @NonNull
    private final float[] mScreenMatrix = new float[16];

    /**
     * One bundle per source, in setupSources order. Lookups go by source type and return the first
     * match, so a second source of the same type is never laid out or drawn.
     */
    @NonNull
    private final List<PiPSourceBundle> mPictureSources = new ArrayList<>();

    /**
     * While this equals DEFAULT, composeDraw draws only the camera source and does no layout.
     */
    @NonNull
    private PiPParamsComposition mComposition = PiPParamsComposition.DEFAULT;

    /**
     * Set by play and cleared by stop, so repeated play calls reach the sources only once per run.
     */
    private boolean mIsPlaying = false;

    public RenderComposer(@NonNull Size renderSize) {
        mRenderSize = renderSize;
        // The drawer's GL setup waits until init, so construction needs no GL context.
        mTextureDrawer = new GLTextureUniDraw();
        // Top is 0 and bottom is the height, so y grows downward here, the same as
        // android.graphics.Rect.
        Matrix.orthoM(mScreenMatrix, 0, 0.f, renderSize.getWidth(),
                renderSize.getHeight(), 0.f, -1.f, 1.f);
    }

    /**
     * Stores the composition and lays out the current sources at once. Sources without a frame yet
     * are flagged and laid out again on the next composeDraw. Mask handling may make GL calls, so
     * this runs with a current GL context.
     */
    public void setComposition(@NonNull PiPParamsComposition composition) {
        mComposition = composition;
        onSizeOrCompositionChange(mComposition);
    }

    /**
     * Sets up the drawer and then every source present now, so setupSources must come first for
     * its sources to be initialized here.
     */
    public void init() {
        mTextureDrawer.glInit();
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.init();
        }
    }

    public void setupSources(@NonNull PictureInPictureSource... sources) {
        // Replaces the bundle list. Each new bundle starts with a full-screen quad, no mask and no
        // frame.
        mPictureSources.clear();
        for (PictureInPictureSource source : sources) {
            mPictureSources.add(new PiPSourceBundle(source));
        }
    }

    @NonNull
    public final List<AudioEncodeSourceParams> getAudioEncodeParams() {
        List<AudioEncodeSourceParams> sampleRateList = new ArrayList<>();
        // Only the first min(sources, entries) composition entries are read. With 3 sources and 2
        // entries, the sources named by those 2 entries are asked, in composition order. A source
        // returning null adds nothing, and an entry naming a type with no source throws from
        // getSourceByType.
        int size = Math.min(mPictureSources.size(), mComposition.getParams().size());
        for (int i = 0; i < size; ++i) {
            // Sources are taken in the composition order
            PiPParamsSource compositionSource = mComposition.getParams().get(i);
            PiPSourceBundle sourceBundle = getSourceByType(compositionSource.getType());
            AudioEncodeSourceParams params = sourceBundle.source.getAudioEncodeParams();
            if (params != null) {
                sampleRateList.add(params);
            }
        }
        return sampleRateList;
    }

    public void prepareToPlay() {
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.prepareToPlay();
        }
    }

    public boolean isReadyToPlay() {
        // True only when every source is ready; an empty source list counts as ready.
        for (PiPSourceBundle bundle : mPictureSources) {
            if (!bundle.source.isReadyToPlay()) {
                return false;
            }
        }
        return true;
    }

    public void play(@NonNull AudioDataSender audioDataSender, long currentTimeMs) {
        if (mIsPlaying) {
            return;
        }
        mIsPlaying = true;

        for (PiPSourceBundle bundle : mPictureSources) {
            // Every source gets the same sender and start time, so their playback starts from one
            // clock value.
            bundle.source.play(audioDataSender, currentTimeMs);
        }
    }

    public void stop() {
        // Cleared before the sources stop, so a later play call starts them again.
        mIsPlaying = false;
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.stop();
        }
    }

    public void seekTo(long currentTimeMs) {
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.seekTo(currentTimeMs);
        }
    }

    @Override
    public void release() {
        mTextureDrawer.release();
        for (PiPSourceBundle bundle : mPictureSources) {
            bundle.source.release();
            // Each bundle's mask texture is freed along with its source. The list is then emptied.
            BnBGLUtils.deleteTextures(bundle.maskTexture);
        }
        mPictureSources.clear();
    }

    private void onSizeOrCompositionChange(@NonNull PiPParamsComposition newComposition) {
        // Same bound as getAudioEncodeParams: composition entries past the source count are not
        // laid out.
        int size = Math.min(mPictureSources.size(), newComposition.getParams().size());
        for (int i = 0; i < size; ++i) {
            PiPParamsSource params = newComposition.getParams().get(i);
            PiPSourceBundle bundle = getSourceByType(params.getType());
            PiPParamsSourceDrawData drawData = null;
            // Layout needs the source's frame size, so a bundle with no frame yet gets no draw
            // data.
            if (bundle.drawData != null) {
                Size size_ = new Size(bundle.drawData.getWidth(), bundle.drawData.getHeight());
                drawData = params.getDrawData().invoke(mRenderSize, size_);
            }
            // Null draw data, whether from a missing frame or from the composition's function,
            // flags the bundle so that detectSizeChange retries on the next composeDraw. Until
            // then the mask is dropped and the quad is zeroed.
            if (drawData == null) {
                bundle.isDrawDataChange = true;
            }
            createMaskFromShape(bundle, drawData);
            rectToVertexBuffer(bundle.vertexBuffer, drawData);
        }
    }

    /**
     * Draw camera frames and external textures.
     *
     * @param timestampNs frame timestamp.
     */
    public void composeDraw(long timestampNs) {
        // Default composition: the camera frame is drawn without the screen matrix or a rect quad.
        // A missing camera source makes getSourceByType throw, and a null frame throws
        // NullPointerException.
        if (mComposition.equals(PiPParamsComposition.DEFAULT)) {
            PiPSourceBundle bundle = getSourceByType(PiPParamsSourceType.CAMERA);
            Objects.requireNonNull(bundle);
            PictureInPictureDrawData drawData = bundle.source.update(timestampNs);
            Objects.requireNonNull(drawData);
            mTextureDrawer.draw(
                    drawData.isTextureExternal(),
                    false,
                    drawData.getTextureId(),
                    bundle.maskTexture,
                    null
            );
            // Called after drawing, so the source is told its frame has been used.
            bundle.source.onUpdateFinished();
            return;
        }

        // 1. Update sources and compare size of sources
        // 2. Upgrade shape and vertex buffer if there is a size change

        for (PiPSourceBundle bundle : mPictureSources) {
            // Every source is updated, including ones the composition does not draw, so size
            // changes are seen for all of them before layout.
            PictureInPictureDrawData drawData = bundle.source.update(timestampNs);
            bundle.setupDrawData(drawData);
        }

        // Layout runs before drawing, so a frame whose size just changed is drawn with a matching
        // quad and mask.
        detectSizeChange();
        BnBGLUtils.setupBlend();
        // Blending lets mask alpha and later entries overlay earlier ones. Depth test and culling
        // are off, so draw order alone decides what ends up on top.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Entries are drawn in composition order, so later entries appear on top. This loop covers
        // every entry, so an entry whose type has no source throws.
        for (int i = 0; i < mComposition.getParams().size(); ++i) {
            PiPParamsSource params = mComposition.getParams().get(i);
            PiPSourceBundle bundle = getSourceByType(params.getType());
            // A source with no frame this tick is skipped but still gets onUpdateFinished.
            if (bundle.drawData != null) {
                mTextureDrawer.drawRect(
                        bundle.vertexBuffer,
                        mScreenMatrix,
                        bundle.drawData.getTextureMatrix(),
                        bundle.drawData.isTextureExternal(),
                        bundle.drawData.isFlipVertical(),
                        bundle.drawData.getTextureId(),
                        bundle.maskTexture
                );
            }
            bundle.source.onUpdateFinished();
        }

        // Blending is turned off again, so later drawing on this context starts without it.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    private void detectSizeChange() {
        boolean isSizeChange = false;
        // Flags are ORed together and cleared before layout, because layout sets them again for
        // sources still missing data. One changed source lays out every composed source again.
        for (PiPSourceBundle bundle : mPictureSources) {
            isSizeChange |= bundle.isDrawDataChange;
            bundle.isDrawDataChange = false;
        }
        if (isSizeChange) {
            onSizeOrCompositionChange(mComposition);
        }
    }

    @NonNull
    private PiPSourceBundle getSourceByType(@NonNull PiPParamsSourceType type) {
        for (PiPSourceBundle bundle : mPictureSources) {
            if (bundle.source.getType() == type) {
                return bundle;
            }
        }
        throw new RuntimeException(" Source not found ");
    }

    private static void createMaskFromShape(@NonNull PiPSourceBundle bundle,
                                            @Nullable PiPParamsSourceDrawData drawData) {
        Rect rect = null;
        Shape shape = null;
        if (drawData != null) {
            rect = drawData.getRect();
            shape = drawData.getShape();
        }

        //noinspection ConstantConditions
        if (rect == null || shape == null || rect.width() <= 0 || rect.height() <= 0) {
            if (bundle.maskTexture > 0) {
                BnBGLUtils.deleteTextures(bundle.maskTexture);
                bundle.maskTexture = 0;
            }
            return;
        }

        // Align the mask size to a multiple of 4
        int alignedWidth = rect.width() % 4 == 0
                ? rect.width() : Math.round(rect.width() / 4.f) * 4;
        // Sizes that are not multiples of 4 round to the nearest one: 150 / 4 = 37.5 rounds to 38,
        // giving 152, while 149 gives 37 and so 148. Rows of one-byte pixels then fit OpenGL's
        // default unpack alignment of 4.
        int alignedHeight = rect.height() % 4 == 0
                ? rect.height() : Math.round(rect.height() / 4.f) * 4;

        // ALPHA_8 stores one byte per pixel, so a direct buffer of width × height bytes holds the
        // whole mask.
        Bitmap maskBitmap = Bitmap.createBitmap(
                alignedWidth,
                alignedHeight,
                Bitmap.Config.ALPHA_8
        );
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // The shape is filled opaque, which leaves alpha 255 inside, 0 outside and anti-aliased
        // values along the edge.
        paint.setColor(Color.WHITE);
        // Resizing to the aligned size makes the shape span the whole mask.
        shape.resize(alignedWidth, alignedHeight);
        shape.draw(canvas, paint);

        ByteBuffer buffer = ByteBuffer.allocateDirect(alignedWidth * alignedHeight);
        maskBitmap.copyPixelsToBuffer(buffer);
        // The pixels are already in the buffer, so the bitmap is freed at once.
        maskBitmap.recycle();

        // An existing texture is reused; its storage is respecified below, which also suits a new
        // size.
        if (bundle.maskTexture == 0) {
            bundle.maskTexture = BnBGLUtils.createTextureObject();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bundle.maskTexture);
        // Uploaded as luminance, so each alpha byte becomes the texture's single channel. The
        // rewind resets the position that copyPixelsToBuffer advanced, so the upload reads from
        // the first byte.
        GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D,
                0,
                GLES20.GL_LUMINANCE,
                alignedWidth,
                alignedHeight,
                0,
                GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE,
                buffer.rewind()
        );
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Writes the rect's corners as pixel-space x,y,z into the 12-float quad that drawRect reads
     * through mScreenMatrix. For example, rect (10, 20, 110, 220) gives (10,20), (110,20),
     * (10,220), (110,220). Null draw data writes all zeros, a quad with no area.
     */
    private void rectToVertexBuffer(@NonNull FloatBuffer buffer,
                                    @Nullable PiPParamsSourceDrawData drawData) {

        if (drawData != null) {
            Rect rect = drawData.getRect();
            // Rewinding before writing makes the four vertices overwrite from index 0; rewinding
            // after lets the drawer read from the start.
            buffer.rewind();
            final float z = 0.f;
            // Top-left, top-right, bottom-left, bottom-right: the sources are drawn with flipped
            // UVs (isFlipVertical), which give the strip's first vertices the picture's top, so
            // the picture stays upright, as on the default composition.
            buffer.put(rect.left).put(rect.top).put(z);
            buffer.put(rect.right).put(rect.top).put(z);
            buffer.put(rect.left).put(rect.bottom).put(z);
            buffer.put(rect.right).put(rect.bottom).put(z);
            buffer.rewind();
        } else {
            // Zeroing
            buffer.rewind();
            for (int i = 0; i < 12; ++i) {
                buffer.put(0.f);
            }
            buffer.rewind();
        }
    }

    /**
     * Per-source state: the source, its quad, its latest frame, its mask texture and a flag asking
     * for layout.
     */
    private static class PiPSourceBundle {
        @NonNull
        private final PictureInPictureSource source;
        @NonNull
        private final FloatBuffer vertexBuffer;
        /**
         * Frame from the latest update; null when the source had none.
         */
        @Nullable
        private PictureInPictureDrawData drawData;
        /**
         * GL texture id of the shape mask; 0 means no mask exists.
         */
        private int maskTexture;
        /**
         * Set here and in onSizeOrCompositionChange; only detectSizeChange clears it.
         */
        private boolean isDrawDataChange;

        public PiPSourceBundle(@NonNull PictureInPictureSource source) {
            this.source = source;
            // 4 vertices × 3 floats × 4 bytes = 48 bytes, in native byte order as GL expects for
            // client-side arrays.
            vertexBuffer = ByteBuffer.allocateDirect(4 * 3 * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            vertexBuffer.put(FULL_SCREEN_RECT).rewind();
        }

        // Deal with changing source size
        public void setupDrawData(@Nullable PictureInPictureDrawData drawData) {
            // A null frame, a first frame, or a width or height change sets the flag, for example
            // 1280×720 followed by 720×1280. A new texture id at the same size does not set it.
            // The flag is never cleared here.
            if (drawData == null) {
                isDrawDataChange = true;
            } else if (this.drawData == null) {
                isDrawDataChange = true;
            } else if (drawData.getWidth() != this.drawData.getWidth() ||
                    drawData.getHeight() != this.drawData.getHeight()) {
                isDrawDataChange = true;
            }
            this.drawData = drawData;
        }
    }
}
