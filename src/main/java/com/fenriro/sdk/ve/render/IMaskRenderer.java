/*
 * Lets GLEffectsDrawer hand frames and mask effects to a renderer that draws them into a buffer of
 * its own draw size.
 */
package com.fenriro.sdk.ve.render;

import android.util.Size;

import com.fenriro.sdk.core.effects.EffectRenderer;
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable;
import com.fenriro.sdk.ve.media.DecodeParams;

import java.nio.ByteBuffer;

public interface IMaskRenderer extends EffectRenderer {
    void applyEffect(VisualMaskEffectDrawable effect);

    /**
     * Returns whether the picture was taken; GLEffectsDrawer keeps rendering until it returns
     * true.
     */
    boolean setExtTexturePicture(int textureId, DecodeParams params);

    Size getDrawSize();

    void setYUVPicture(ByteBuffer buffer, DecodeParams params);

    void setEffectLoadingListener(OnEffectLoadingListener loadingListener);

    void unloadEffect();

    void setDrawResolution(int drawResolutionId);
}
