/*
 * Helpers for applying a colour lookup table (LUT) to images with OpenGL ES 3.0: GLSL sources for
 * a full-screen LUT pass, a check that a bitmap's dimensions fit a cube LUT, and repacking of a
 * bitmap into tightly packed RGB bytes. The packed buffer and the side length from getLutSide are
 * meant to go to the native loadLUTTexture, whose texture the fragment shader samples as tex_lut.
 */
package com.fenriro.sdk.core.lut;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LutUtils {

    /**
     * Each source pixel's RGB is scaled by lut_sa.x and offset by lut_sa.y to form a 3D texture
     * coordinate. The mapped colour is then blended linearly with the original, so
     * intensityPercent 0.25 gives 75% source plus 25% LUT colour.
     */
    public static final String SHADER_FRAGMENT_LUT =
        "#version 300 es                                                                   \n" +
        "precision mediump float;                                                          \n" +
        "precision lowp sampler3D;                                                         \n" +
        "                                                                                  \n" +
        "uniform sampler3D tex_lut;                                                        \n" +
        "uniform sampler2D iChannel0;                                                      \n" +
        "                                                                                  \n" +
        "uniform vec2 lut_sa;                                                              \n" +
        "in vec2 texCoordVarying;                                                          \n" +
        "layout(location = 0) out vec4 F;                                                  \n" +
        "uniform float intensityPercent;                                                   \n" +
        "                                                                                  \n" +
        "void main() {                                                                     \n" +
        "   vec4 srcColor = texture(iChannel0, texCoordVarying);                           \n" +
        "   vec3 srcColorCoord = srcColor.rgb * lut_sa.x + lut_sa.y;                       \n" +
        "   vec4 mappedColor = texture(tex_lut, srcColorCoord).rgba;                       \n" +
        "   F = srcColor * (1.0 - intensityPercent) + mappedColor * intensityPercent;      \n" +
        "}                                                                                 \n";

    /**
     * Passes positions straight through as clip-space coordinates and forwards texCoord to the
     * fragment stage, so the quad's vertices must already be in the -1..1 range.
     */
    public static final String SHADER_VERTEX_LUT =
        "#version 300 es                             \n" +
        "in vec3 position;                   \n" +
        "in vec2 texCoord;                   \n" +
        "out vec2 texCoordVarying;           \n" +
        "void main()                         \n" +
        "{                                   \n" +
        "gl_Position = vec4(position, 1.0);  \n" +
        "texCoordVarying = texCoord;         \n" +
        "}                                   \n";

    private LutUtils() {
        // Throwing here also blocks creation through reflection.
        throw new AssertionError("Constructor invocation is not allowed!");
    }

    /**
     * A cube LUT of side n holds n³ texels, so the pixel count must be one of six cubes, from 2³
     * to 64³. For example, 64x64 gives 4096, so the side is 16, and both 64 % 16 == 0, so the
     * result is 16. Any other count returns 0.
     */
    public static int getLutSide(int w, int h) {
        int lutSide = 0;
        switch (w * h) {
            case 8:
                lutSide = 2;
                break;
            case 64:
                lutSide = 4;
                break;
            case 512:
                lutSide = 8;
                break;
            case 4096:
                lutSide = 16;
                break;
            case 32768:
                lutSide = 32;
                break;
            case 262144:
                lutSide = 64;
                break;
            default:
                return 0;
        }

        // Rejects layouts whose width or height does not split into whole side-sized tiles. For
        // example, 4096x1 has the right count but 1 % 16 != 0, so it returns 0.
        if (w % lutSide != 0 || h % lutSide != 0) {
            return 0;
        } else {
            return lutSide;
        }
    }

    /**
     * The source buffer assumes 4 bytes per pixel, as copyPixelsToBuffer writes for an ARGB_8888
     * bitmap, in R, G, B, A byte order. The returned direct buffer has 3 bytes per pixel and is
     * rewound to position 0, ready for a native upload.
     */
    public static ByteBuffer packBitmapTo3ChBuffer(Bitmap bmp) {
        final int mipLevelSize = bmp.getWidth() * bmp.getHeight();
        final ByteBuffer dstBuffer = ByteBuffer.allocateDirect(mipLevelSize * 3);
        final ByteBuffer srcBuffer = ByteBuffer.allocateDirect(mipLevelSize * 4);

        bmp.copyPixelsToBuffer(srcBuffer);
        ((Buffer) srcBuffer).rewind();

        // Drop the alpha channel: RGBA -> RGB
        for (int x = 0; x < bmp.getWidth(); x++)
            for (int y = 0; y < bmp.getHeight(); y++) {
                dstBuffer.put(srcBuffer.get());
                dstBuffer.put(srcBuffer.get());
                dstBuffer.put(srcBuffer.get());
                // Reads and discards the fourth byte so the next read starts at the following
                // pixel's red byte.
                srcBuffer.get();
            }

        ((Buffer) srcBuffer).rewind();
        ((Buffer) dstBuffer).rewind();

        return dstBuffer;
    }

    public static native int loadLUTTexture(ByteBuffer pixels, int size, int stride);
}
