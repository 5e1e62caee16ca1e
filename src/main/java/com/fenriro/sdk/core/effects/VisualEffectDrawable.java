package com.fenriro.sdk.core.effects;

import android.util.Size;

/**
 * {@link EffectDrawable} extension
 * Represents visual product applied to its media content
 * Open for extension.
 */
public interface VisualEffectDrawable extends EffectDrawable {

    /**
     * Key that identifies this drawable when results are cached.
     */
    String getCacheKey();

    RenderParamsProvider getRenderParamsProvider();

    /**
     * Creates a renderer for this effect at the given preview size.
     */
    EffectRenderer createEffectRenderer(Size previewSize);

}
