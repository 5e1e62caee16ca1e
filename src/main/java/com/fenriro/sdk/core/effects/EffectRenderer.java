package com.fenriro.sdk.core.effects;

import com.fenriro.sdk.core.media.ReleasableObject;

import java.nio.FloatBuffer;

/**
 * Draws one effect pass from an input texture into an output framebuffer on the GL thread.
 */
public interface EffectRenderer extends ReleasableObject {

    void render(int input, int output, FloatBuffer params, float timeLocalSec, float timeGlobalSec);
}
