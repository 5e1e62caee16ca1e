package com.fenriro.sdk.core.gl.draw;

/**
 * Draws a decoded frame held as three planes (Y, U, V), one 2D luminance texture each, converting
 * BT.601 YUV to RGB.
 */
public class GLDrawTextureYUV extends GLDrawTextureRGB {

    private static final String FRAGMENT_YUV =
            "varying vec2 vTexCoord;\n" +
            "uniform SAMPLER s_texture0;\n" +
            "uniform SAMPLER s_texture1;\n" +
            "uniform SAMPLER s_texture2;\n" +
            "void main() {\n" +
            "  float y = texture2D(s_texture0, vTexCoord).r;\n" +
            "  float u = texture2D(s_texture1, vTexCoord).r - 0.5;\n" +
            "  float v = texture2D(s_texture2, vTexCoord).r - 0.5;\n" +
            "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n" +
            "}\n";

    public GLDrawTextureYUV() {
        this(false);
    }

    public GLDrawTextureYUV(boolean externalTexture) {
        super(externalTexture, FRAGMENT_YUV, 3);
    }
}
