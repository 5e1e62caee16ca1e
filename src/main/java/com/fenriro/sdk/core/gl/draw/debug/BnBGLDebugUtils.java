/*
 * Debug helpers that read pixels from the currently bound framebuffer into a Bitmap and write it
 * to the app's external files directory under the given name plus ".png". GL must be current on
 * the calling thread.
 */
package com.fenriro.sdk.core.gl.draw.debug;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.IntBuffer;

public class BnBGLDebugUtils {

    public static void frameBuffer2File(Context context, int width, int height, String outputFileName) {
        final int[] pixels = new int[width * height];

        IntBuffer pixelBuffer = IntBuffer.wrap(pixels);
        pixelBuffer.position(0);
        // glReadPixels reads from the lower-left corner, so rows arrive bottom row first and are
        // copied in that order. Each int holds the four RGBA bytes of one pixel.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // The copy moves raw bytes, so the RGBA byte order from glReadPixels lands in the bitmap
        // unchanged.
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));

        File file = new File(context.getExternalFilesDir(null), outputFileName + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static public void frameBuffer2File(Context context, Size frameSize, final String outputFileName) {
        frameBuffer2File(context, frameSize.getWidth(), frameSize.getHeight(), outputFileName);
    }
}
