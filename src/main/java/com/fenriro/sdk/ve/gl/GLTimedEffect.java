/*
 * Pairs a visual effect drawable and its renderer with a timing window taken from another
 * BaseTimedEffect. The constructor copies the context's six start and end values into the base
 * class. The drawable and renderer are kept as given. render passes the frame size and times to
 * the renderer, along with params fetched from the provider on each call. release leaves the
 * drawable and renderer to their owners.
 */
package com.fenriro.sdk.ve.gl;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.RenderParamsProvider;
import com.fenriro.sdk.core.effects.VisualEffectDrawable;
import com.fenriro.sdk.core.media.ReleasableObject;
import com.fenriro.sdk.ve.effects.BaseTimedEffect;

public class GLTimedEffect extends BaseTimedEffect implements ReleasableObject {
    private final VisualEffectDrawable mDrawable;
    private final EffectRenderer mRenderer;
    private final RenderParamsProvider mRenderParamsProvider;

    /**
     * Only the context's start and end window, time and total are read. The context itself is not
     * kept.
     */
    public GLTimedEffect(VisualEffectDrawable drawable, EffectRenderer renderer, BaseTimedEffect context, RenderParamsProvider renderParamsProvider) {
        super(
                context.getStartWindow(),
                context.getStartTime(),
                context.getStartTotal(),
                context.getEndWindow(),
                context.getEndTime(),
                context.getEndTotal()
        );

        mDrawable = drawable;
        mRenderer = renderer;
        mRenderParamsProvider = renderParamsProvider;
    }

    public VisualEffectDrawable getDrawable() {
        return mDrawable;
    }

    public EffectRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * The type is read from the drawable on every call, not cached.
     */
    public int getType() {
        return mDrawable.getType();
    }

    /**
     * Params are fetched from the provider on each render, so a change in the provider shows from
     * the next frame on. frameTime and effectLocalTime are forwarded unchanged.
     */
    public void render(int frameWidth, int frameHeight, float frameTime, float effectLocalTime) {
        mRenderer.render(frameWidth, frameHeight, mRenderParamsProvider.getRenderParams(), frameTime, effectLocalTime);
    }

    /**
     * The drawable and renderer are not released here.
     */
    @Override
    public void release() {
        // do nothing
    }

    @Override
    public String toString() {
        return "GLTimedEffect{ " +
                "renderer=" + mRenderer +
                ", drawable=" + mDrawable +
                super.toString() +
                '}';
    }
}
