/*
 * Creates mask renderers for a given frame size and consistency mode.
 */
package com.fenriro.sdk.ve.render;

import com.fenriro.sdk.core.params.ConsistencyMode;

public interface IMaskRendererFactory {
    boolean supportsMaskRendering();
    IMaskRenderer createMaskRenderer(int width, int height, ConsistencyMode consistencyMode);
}
