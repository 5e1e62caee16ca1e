package com.fenriro.sdk.core.effects;

import java.nio.FloatBuffer;

/**
 * Gives the parameters an effect renderer draws with (such as the corners of an object), or null.
 */
public interface RenderParamsProvider {

    FloatBuffer getRenderParams();
}
