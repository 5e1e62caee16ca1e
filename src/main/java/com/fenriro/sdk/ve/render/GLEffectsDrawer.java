/*
 * Renders a video frame through a stack of timed GPU effects and draws the result into a
 * framebuffer the caller supplies. Each public draw method first puts the frame into the first
 * offscreen buffer, from an RGB texture, an external texture or YUV plane textures. When a type-4
 * effect is active, the frame is routed through the mask renderer on the way. drawInternal then
 * selects the effects active for the time bundle, chains them through offscreen buffers, blends
 * object effects on top and copies the last buffer to the target. Effect renderers are cached by
 * drawable cache key and reused across setEffects calls.
 */
package com.fenriro.sdk.ve.render;

import android.opengl.GLES20;
import android.util.Size;

import com.fenriro.sdk.core.Intensive;
import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.VisualEffectDrawable;
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable;
import com.fenriro.sdk.core.ext.SdkLogger;
import com.fenriro.sdk.core.gl.BnBGLUtils;
import com.fenriro.sdk.core.gl.GlViewport;
import com.fenriro.sdk.core.gl.RenderBuffer;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureRGB;
import com.fenriro.sdk.core.gl.draw.GLDrawTextureYUV;
import com.fenriro.sdk.core.media.ReleasableObject;
import com.fenriro.sdk.ve.domain.TimeBundle;
import com.fenriro.sdk.ve.effects.BaseTimedEffect;
import com.fenriro.sdk.ve.effects.VisualTimedEffect;
import com.fenriro.sdk.ve.gl.GLTimedEffect;
import com.fenriro.sdk.ve.gl.GlDrawVideoFrame;
import com.fenriro.sdk.ve.media.DecodeParams;

import java.nio.ByteBuffer;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Owns its offscreen buffers, drawers and cached effect renderers, which release frees; the mask
 * renderer passed in is only borrowed.
 */
public class GLEffectsDrawer implements ReleasableObject {
    private static final String TAG = "GLEffectsDrawer";
    private static final String MASK_SHADER_KEY = "MASK_SHADER_KEY";

    /**
     * Maps a position given as a window index plus a relative offset to one absolute timeline
     * position in milliseconds, so effect and frame times can be compared.
     */
    public interface TotalPositionProvider {
        int calculateAbsolutePositionMs(int window, int relativePositionMs);
    }

    /**
     * Called with the effect's UUID when creating its renderer throws IllegalArgumentException;
     * that effect is then left out of the draw list.
     */
    public interface ErrorListener {
        void onError(UUID uuid);
    }

    /**
     * Renderers keyed by drawable cache key, so effects sharing a key share one renderer; the mask
     * renderer sits under MASK_SHADER_KEY and is never released here.
     */
    private final Map<String, EffectRenderer> mShaderCache = new HashMap<>();
    /**
     * One framebuffer per distinct frame size, used for mask output and YUV conversion; entries
     * are only freed in release.
     */
    private final Map<Size, RenderBuffer> mSDKBuffers;

    /**
     * Effect chain buffers at output size: index 0 receives the input frame and each chained
     * effect writes to the next index.
     */
    private final List<RenderBuffer> mBuffers = new ArrayList<>();
    private final int mWidth;
    private final int mHeight;

    private final TotalPositionProvider mPositionHelper;

    private final IMaskRenderer mSDKRenderer;

    private final GLDrawTextureRGB mDefaultDrawer;
    private final GlDrawVideoFrame mExternalVideoFrameDrawer;
    private final GlDrawVideoFrame mDefaultVideoFrameDrawer;
    private final GLDrawTextureYUV mYUVDrawer;

    private final List<GLTimedEffect> mDrawEffects;

    /**
     * Gates object effects of types 2, 7 and 10 in drawInternal; type 5 is drawn regardless.
     */
    private boolean mDrawObjects;

    private ErrorListener mErrorListener;

    public static GLEffectsDrawer getEffectsDrawer(IMaskRenderer sdkRenderer,
                                                   TotalPositionProvider mPositionHelper,
                                                   List<VisualTimedEffect> mDrawEffects,
                                                   int mWidth,
                                                   int mHeight,
                                                   boolean drawObjects) {
        return new GLEffectsDrawer(mPositionHelper, mDrawEffects, mWidth, mHeight, sdkRenderer, drawObjects);
    }

    public static GLEffectsDrawer getEffectsDrawerForSlideShow(List<VisualTimedEffect> mDrawEffects,
                                                               int mWidth,
                                                               int mHeight) {
        // Slideshows use a single window, so absolute time is just the relative time; a non-zero
        // window throws.
        return new GLEffectsDrawer((window, time) -> {
            if (window != 0) {
                throw new InvalidParameterException("window should be equal 0");
            }
            return time;
        }, mDrawEffects, mWidth, mHeight, null, false);
    }

    public void setErrorListener(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    private GLEffectsDrawer(TotalPositionProvider mPositionHelper,
                            List<VisualTimedEffect> mDrawEffects,
                            int mWidth,
                            int mHeight,
                            IMaskRenderer sdkRenderer,
                            boolean drawObjects) {
        this.mPositionHelper = mPositionHelper;
        this.mDrawEffects = new ArrayList<>();
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        // Buffer 0 is created eagerly because every draw path writes the input frame into it.
        mBuffers.add(RenderBuffer.prepareFrameBuffer(mWidth, mHeight));
        this.mSDKBuffers = new HashMap<>();

        //draws the input texture and the final result
        mDefaultDrawer = new GLDrawTextureRGB(false);
        mExternalVideoFrameDrawer = new GlDrawVideoFrame(true, mWidth, mHeight);
        mDefaultVideoFrameDrawer = new GlDrawVideoFrame(false, mWidth, mHeight);
        mYUVDrawer = new GLDrawTextureYUV();

        this.mSDKRenderer = sdkRenderer;
        // Stored under the reserved key so clearCache and release skip it; with a slideshow drawer
        // the stored value is null.
        mShaderCache.put(MASK_SHADER_KEY, sdkRenderer);

        this.mDrawObjects = drawObjects;

        // A null list leaves the drawer with no effects until setEffects is called.
        if (mDrawEffects != null) {
            setEffects(mDrawEffects);
        }
    }

    public void setEnableDrawObjects(boolean enable) {
        this.mDrawObjects = enable;
    }

    public void setLutIntensity(float newValue) {
        for (GLTimedEffect effect : mDrawEffects) {
            // Only the first type-0 effect in list order is updated; its renderer must implement
            // Intensive or the cast throws ClassCastException.
            if (effect.getType() == 0) {
                ((Intensive) effect.getRenderer()).setIntensity(newValue);
                break;
            }
        }
    }

    public void setEffects(List<VisualTimedEffect> effects) {
        mDrawEffects.clear();
        // Runs before renderers are rebuilt so renderers whose keys appear in the new list survive
        // and are reused instead of recreated.
        clearCache(effects);

        SdkLogger.INSTANCE.debugInternal(TAG, "Set effects count = " + effects.size());

        addVisualTimedEffectToDrawEffects(effects, mDrawEffects);
    }

    private void addVisualTimedEffectToDrawEffects(List<VisualTimedEffect> effectsToAdd, List<GLTimedEffect> targetList) {
        for (VisualTimedEffect visualTimedEffect : effectsToAdd) {
            VisualEffectDrawable drawable = visualTimedEffect.getDrawable();
            String shaderCode = drawable.getCacheKey();
            // Cache lookup by key: a second effect with an already cached key gets the same
            // renderer instance.
            EffectRenderer renderer = mShaderCache.get(shaderCode);
            if (renderer == null) {
                try {
                    // Renderers are always created at the drawer's full output size, whatever the
                    // source frame size.
                    renderer = drawable.createEffectRenderer(new Size(mWidth, mHeight));
                    mShaderCache.put(shaderCode, renderer);
                } catch (IllegalArgumentException e) {
                    if (mErrorListener != null) {
                        mErrorListener.onError(visualTimedEffect.provideUuid());
                    } else {
                        renderer = null;
                    }
                } catch (IllegalStateException e) {
                    // IllegalStateException is only logged; the effect is dropped without
                    // notifying the listener.
                    SdkLogger.INSTANCE.error(TAG, "Cannot create effect renderer", e);
                }
            }
            // Effects whose renderer could not be created are silently skipped, so mDrawEffects
            // can be shorter than the list passed in.
            if (renderer != null) {
                targetList.add(new GLTimedEffect(drawable, renderer, visualTimedEffect, drawable.getRenderParamsProvider()));
            }
        }
    }

    public void onSurfaceDestroyed() {
        // Drawers built by getEffectsDrawerForSlideShow have no mask renderer to unload.
        if (mSDKRenderer != null) {
            mSDKRenderer.unloadEffect();
        }
    }

    public void drawTexture(float time, int textureId, TimeBundle timeBundle, GlViewport viewport, float[] mTexMatrix, float[] mMatrix, int frameBuffer, boolean flip) {
        // Copies the RGB input texture into buffer 0 with the caller's matrices, cleared first so
        // no earlier frame shows through.
        RenderBuffer drawBuffer = mBuffers.get(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, drawBuffer.getFrameBufferId());
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mDefaultDrawer.draw(true, textureId, mTexMatrix, mMatrix);

        drawInternal(time, timeBundle, viewport, drawBuffer, frameBuffer, flip);
    }

    public void drawExternalTexture(float time, int textureId, TimeBundle timeBundle, GlViewport viewport, DecodeParams params, int frameBuffer, boolean flip) {
        GLTimedEffect maskEffect = null;
        // Scanning from the end picks the last active type-4 effect in list order; earlier ones
        // are ignored for this frame.
        for (int i = mDrawEffects.size() - 1; i >= 0; --i) {
            GLTimedEffect effect = mDrawEffects.get(i);
            if (effect.includesIn(timeBundle) && effect.getType() == 4) {
                maskEffect = effect;
                break;
            }
        }

        RenderBuffer drawBuffer = mBuffers.get(0);
        // This branch dereferences mSDKRenderer, so it requires a drawer built with a non-null
        // mask renderer.
        if (maskEffect != null) {
            mSDKRenderer.applyEffect((VisualMaskEffectDrawable) maskEffect.getDrawable());
            // The mask output lands in a buffer sized by the mask renderer's draw size, then is
            // drawn into buffer 0 at output size.
            RenderBuffer sdkBuffer = renderMask(time, textureId, maskEffect, params, timeBundle);
            mDefaultVideoFrameDrawer.draw(sdkBuffer.getTextureId(), drawBuffer.getFrameBufferId(), false, params);
        } else {
            // Without a mask the external texture is drawn straight into buffer 0.
            mExternalVideoFrameDrawer.draw(textureId, drawBuffer.getFrameBufferId(), true, params);
        }

        drawInternal(time, timeBundle, viewport, drawBuffer, frameBuffer, flip);
    }

    public void drawOnBuffers(float time, DecodeParams params, int[] buffers,
                              ByteBuffer buffer, TimeBundle timeBundle,
                              GlViewport viewport, int frameBuffer, boolean flip) {
        GLTimedEffect maskEffect = null;
        for (int i = mDrawEffects.size() - 1; i >= 0; --i) {
            GLTimedEffect effect = mDrawEffects.get(i);
            if (effect.includesIn(timeBundle) && effect.getType() == 4) {
                maskEffect = effect;
                break;
            }
        }

        RenderBuffer drawBuffer = mBuffers.get(0);
        if (maskEffect != null) {
            mSDKRenderer.applyEffect((VisualMaskEffectDrawable) maskEffect.getDrawable());
            // The mask renderer reads the raw YUV bytes, while the plane textures in buffers are
            // only used when no mask is active.
            mSDKRenderer.setYUVPicture(buffer, params);
            RenderBuffer sdkBuffer = getSdkBufferForCurrentFrame();
            float startTimeSec = getEffectStartTime(maskEffect, timeBundle) / 1000.0f;
            // Source texture 0 because the picture was already handed to the mask renderer; start
            // time is converted from milliseconds to seconds.
            maskEffect.render(0, sdkBuffer.getFrameBufferId(), startTimeSec, time);
            mDefaultVideoFrameDrawer.draw(sdkBuffer.getTextureId(),
                    drawBuffer.getFrameBufferId(), false, params);
        } else {
            // Without a mask the YUV planes are converted into an RGB buffer at display size
            // before being scaled into buffer 0.
            RenderBuffer sdkBuffer = getRenderBufferFor(params.getDisplaySize());
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, sdkBuffer.getFrameBufferId());
            GLES20.glViewport(0, 0, params.getDisplayWidth(), params.getDisplayHeight());
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mYUVDrawer.draw(params.getColorFormat(), false, buffers,
                    BnBGLUtils.getIdentityMatrix(), BnBGLUtils.getIdentityMatrix());
            mDefaultVideoFrameDrawer.draw(sdkBuffer.getTextureId(), drawBuffer.getFrameBufferId(), true, params);
        }

        drawInternal(time, timeBundle, viewport, drawBuffer, frameBuffer, flip);
    }

    public void setEffectLoadingListener(OnEffectLoadingListener loadingListener) {
        if (mSDKRenderer != null) {
            mSDKRenderer.setEffectLoadingListener(loadingListener);
        }
    }

    private RenderBuffer renderMask(float time, int textureId, GLTimedEffect effect, DecodeParams params, TimeBundle timeBundle) {
        // Must run before rendering so the mask renderer has this frame; the returned flag drives
        // the retry below.
        boolean pictureSet = mSDKRenderer.setExtTexturePicture(textureId, params);

        RenderBuffer sdkBuffer = getSdkBufferForCurrentFrame();

        float startTimeSec = getEffectStartTime(effect, timeBundle) / 1000.0f;
        effect.render(0, sdkBuffer.getFrameBufferId(), startTimeSec, time);

        BnBGLUtils.checkGlErrorNoException("DRAW");

        // render again until the renderer accepts the picture
        if (!pictureSet) {
            return renderMask(time, textureId, effect, params, timeBundle);
        }
        return sdkBuffer;
    }

    private void drawInternal(float time, TimeBundle timeBundle, GlViewport viewport, RenderBuffer firstBuffer, int frameBuffer, boolean reverseY) {
        // Two passes: chained effects are rendered buffer to buffer, then object effects are
        // blended on top of the chain's result.
        List<GLTimedEffect> effectsInTime = new ArrayList<>();
        List<GLTimedEffect> drawEffects = new ArrayList<>();

        //firstly filter effects by timeBundle
        for (int idx = 0; idx < mDrawEffects.size(); idx++) {
            GLTimedEffect effect = mDrawEffects.get(idx);
            if (effect.includesIn(timeBundle)) {
                effectsInTime.add(effect);
            }
        }

        if (!effectsInTime.isEmpty()) {
            // then pick the latest effect of types 1, 0 and 9 and every effect of types 6 and 8
            boolean type1IsAlreadyAdded = false;
            boolean type9IsAlreadyAdded = false;
            boolean lutFilterIsAlreadDrawn = false;

            // Walking newest to oldest while inserting at the front keeps list order. For active
            // types [1, 6, 1, 0], i=3 adds 0, i=2 adds 1, i=1 adds 6, i=0 skips the repeated 1,
            // giving [6, 1, 0].
            for (int i = (effectsInTime.size() - 1); i >= 0; --i) {
                GLTimedEffect effect = effectsInTime.get(i);

                int type = effect.getType();
                if ((type == 1) && !type1IsAlreadyAdded) {
                    drawEffects.add(0, effect);
                    type1IsAlreadyAdded = true;
                }

                if ((type == 0) && !lutFilterIsAlreadDrawn) {
                    drawEffects.add(0, effect);
                    lutFilterIsAlreadDrawn = true;
                }

                if ((type == 9) && !type9IsAlreadyAdded) {
                    drawEffects.add(0, effect);
                    type9IsAlreadyAdded = true;
                }

                if (type == 6) {
                    drawEffects.add(0, effect);
                }

                if (type == 8) {
                    drawEffects.add(0, effect);
                }
            }

            //render effect one by one
            RenderBuffer sourceBuffer = firstBuffer;
            int currentIndex = 0;
            // Each effect reads the previous output texture and writes to the next buffer: with
            // three effects, buffers 0→1→2→3, growing mBuffers to four entries.
            for (GLTimedEffect effect : drawEffects) {
                RenderBuffer renderOutput = getBufferByPos(currentIndex + 1);

                //use buffer
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, renderOutput.getFrameBufferId());
                // Only bind and clear here; the viewport is not reset, so the one left by the
                // caller's earlier drawing stays in effect.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                int startTimeMs = getEffectStartTime(effect, timeBundle);
                effect.render(sourceBuffer.getTextureId(), renderOutput.getFrameBufferId(), startTimeMs / 1000.0f, time);
                sourceBuffer = renderOutput;
                currentIndex++;
            }

            //draw objects effects
            GLES20.glEnable(GLES20.GL_BLEND);
            for (int idx = 0; idx < effectsInTime.size(); ++idx) {
                GLTimedEffect effect = effectsInTime.get(idx);
                if (mDrawObjects && (effect.getType() == 2
                        || effect.getType() == 7
                        || effect.getType() == 10)
                        || effect.getType() == 5) {
                    // Object effects get no source texture, no target framebuffer and a start time
                    // of 0, receiving only the current time.
                    effect.render(0, 0, 0, time);
                }
            }
            GLES20.glDisable(GLES20.GL_BLEND);

            // When no chain effect matched, sourceBuffer is still the input buffer, so the
            // unmodified frame is shown.
            firstBuffer = sourceBuffer;
        }

        // Final copy to the caller's framebuffer, also reached when no effect is active at all.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        viewport.setGLViewport();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        BnBGLUtils.checkGlErrorNoException("DRAW INTERNAL CLEAR");
        mDefaultDrawer.draw(reverseY, firstBuffer.getTextureId());
    }

    private int getEffectStartTime(BaseTimedEffect timedEffect, TimeBundle timeBundle) {
        // Elapsed milliseconds since the effect started, never negative. With the slideshow
        // provider, an effect starting at 2000 ms and a frame at 3500 ms give 1500; a frame at
        // 1000 ms gives 0.
        int effectTime = mPositionHelper.calculateAbsolutePositionMs(timedEffect.getStartWindow(), timedEffect.getStartTime());
        int currentTime = mPositionHelper.calculateAbsolutePositionMs(timeBundle.getWindow(), timeBundle.getTime());
        return Math.max(currentTime - effectTime, 0);
    }

    private RenderBuffer getBufferByPos(int position) {
        // Grows the list lazily up to position, so buffers are allocated only for the longest
        // chain seen so far and kept for later frames.
        while (mBuffers.size() <= position) {
            mBuffers.add(RenderBuffer.prepareFrameBuffer(mWidth, mHeight));
        }

        return mBuffers.get(position);
    }

    private RenderBuffer getSdkBufferForCurrentFrame() {
        // Size is taken per call because the mask renderer's draw size can differ between frames,
        // each getting its own cached buffer.
        Size drawSize = mSDKRenderer.getDrawSize();
        return getRenderBufferFor(drawSize);
    }

    private RenderBuffer getRenderBufferFor(Size drawSize) {
        // Size compares by width and height, so equal sizes share one buffer.
        if (!mSDKBuffers.containsKey(drawSize)) {
            mSDKBuffers.put(drawSize, RenderBuffer.prepareFrameBuffer(drawSize));
        }
        return mSDKBuffers.get(drawSize);
    }

    @Override
    public void release() {
        // Cleared first so no error callback reaches the owner during or after teardown.
        mErrorListener = null;
        for (Map.Entry<String, EffectRenderer> renderer : mShaderCache.entrySet()) {
            // The mask renderer is skipped because this drawer does not own it.
            if (!renderer.getKey().equals(MASK_SHADER_KEY)) {
                renderer.getValue().release();
            }
        }
        for (RenderBuffer buffer : mBuffers) {
            buffer.release();
        }
        mExternalVideoFrameDrawer.release();
        mDefaultVideoFrameDrawer.release();
        mYUVDrawer.release();
        mDefaultDrawer.release();

        for (RenderBuffer buffer : mSDKBuffers.values()) {
            buffer.release();
        }
    }

    private void clearCache(List<VisualTimedEffect> effects) {
        Set<String> cache = new HashSet<>();
        for (VisualTimedEffect visualTimedEffect : effects) {
            VisualEffectDrawable effectDrawable = visualTimedEffect.getDrawable();
            cache.add(effectDrawable.getCacheKey());
        }

        Set<String> cacheItemsToRemove = new HashSet<>();
        // Keys are collected and removed after the loop because removing from a HashMap while
        // iterating its entry set throws ConcurrentModificationException.
        for (Map.Entry<String, EffectRenderer> entry : mShaderCache.entrySet()) {
            String key = entry.getKey();
            EffectRenderer renderer = entry.getValue();
            // A renderer is released only when no effect in the new list uses its key; the mask
            // renderer is always kept.
            if (!key.equals(MASK_SHADER_KEY) && !cache.contains(key)) {
                cacheItemsToRemove.add(key);
                renderer.release();
            }
        }
        for (String key : cacheItemsToRemove) {
            mShaderCache.remove(key);
        }
    }
}
