package com.fenriro.sdk.core.gl.draw;

/**
 * The RGB drawer for debugging: draws the texture with its colours inverted, so that frames that
 * went through this path are told apart on screen.
 */
public class GLDrawTextureRGBDebug extends GLDrawTextureRGB {

    private static final String FRAGMENT_DEBUG =
            "varying vec2 vTexCoord;\n" +
            "uniform SAMPLER s_texture0;\n" +
            "void main() {\n" +
            "  vec4 color = texture2D(s_texture0, vTexCoord);\n" +
            "  gl_FragColor = vec4(1.0 - color.rgb, color.a);\n" +
            "}\n";

    public GLDrawTextureRGBDebug(boolean externalTexture) {
        super(externalTexture, FRAGMENT_DEBUG, 1);
    }
}
