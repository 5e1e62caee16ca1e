/*
 * Pixelates the input using a block size that grows and then shrinks on a 3-second loop; the
 * vertex shader only forwards coordinates to texCoordVarying for the fragment stage.
 */
package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

private const val PixelDynamicVertex = """#version 300 es
   in vec4 position;
   in vec2 texCoord;
   out vec2 texCoordVarying;
   void main()
   {
      gl_Position = position;
      texCoordVarying = texCoord;
   }
"""

/**
 * t = mod(iTime, 3) ramps 0 to 1 over the first 1.5 s and back down (iTime 2.25 gives 0.5), so
 * blocks are 100*t pixels clamped to 1..100, and flooring snaps uv to each block's corner.
 */
private const val PixelDynamicFragment = """#version 300 es
    precision highp float;

    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;
    uniform vec2 iResolution;
    uniform float iTime;

    out vec4 frag_color;

    void main()
    {
        const float max_pixel_size = 100.0;
        float t = mod(iTime, 3.0);
        t = mix(t / 1.5, 1.0 - (t - 1.5) / 1.5, step(1.5, t));
        
        vec2 pixel_size = clamp(vec2(max_pixel_size) * t, 1.0, max_pixel_size);

        vec2 dxdy = pixel_size / iResolution;
        vec2 uv = dxdy * floor(texCoordVarying / dxdy);

        frag_color = texture(iChannel0, uv);
    }

"""

internal class PixelDynamicRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(PixelDynamicVertex, PixelDynamicFragment, drawSize)
