/*
 * Pixelates the input into constant 15-pixel blocks; a pass-through vertex shader feeds
 * texCoordVarying to the fragment stage.
 */
package com.fenriro.sdk.effects.ve.visual.pixel

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

private const val PixelStaticVertex = """#version 300 es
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
 * dxdy is one block in texture units: with an iResolution width of 300 it is 0.05, so x 0.12
 * floors to 0.10, and every fragment in a block samples that corner.
 */
private const val PixelStaticFragment = """#version 300 es
    precision highp float;

    in vec2 texCoordVarying;
    uniform sampler2D iChannel0;
    uniform vec2 iResolution;

    out vec4 frag_color;

    void main()
    {
        vec2 pixel_size = vec2(15.0);
        vec2 dxdy = pixel_size / iResolution;
        vec2 uv = dxdy * floor(texCoordVarying / dxdy);

        frag_color = texture(iChannel0, uv);
    }

"""

internal class PixelStaticRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(PixelStaticVertex, PixelStaticFragment, drawSize)
