package com.fenriro.sdk.effects.ve.visual.greyspin4

import android.util.Size

import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * Shows the frame as a 2x2 grid and turns one tile grey at a time in a rotating order.
 */
class GreySpin4Render(drawSize: Size) : AdaptiveVisualEffectRenderer(
    vertex = "#version 300 es\n    in vec4 position;\n    in vec2 texCoord;\n    out vec2 v_texCoord;\n\n    void main()\n    {\n        gl_Position = position;\n        v_texCoord = texCoord;\n    }\n",
    fragment = GreySpin4Fragment,
    videoSize = drawSize
)
