package com.fenriro.sdk.ve.media;

import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Size;

import com.fenriro.sdk.ve.data.VideoDrawParams;
import com.fenriro.sdk.ve.data.VideoScaleType;

/**
 * Vertex and texture matrices that place a decoded frame into the draw area.
 */
public final class MediaMatrix {

    private MediaMatrix() {
    }

    /**
     * Scales the full-screen quad so the cropped, rotated frame keeps its aspect: it covers the draw
     * area for CenterCrop and fits inside it for CenterInside.
     */
    public static void calculateAspectVertexMatrix(VideoDrawParams drawParams, int rotation, Size displaySize,
                                                   double drawAspect, float[] outMatrix) {
        final RectF crop = drawParams.getNormalizedCropRect();
        final boolean swap = rotation == 90 || rotation == 270;
        final double width = displaySize.getWidth() * crop.width();
        final double height = displaySize.getHeight() * crop.height();
        final double frameAspect = swap ? height / width : width / height;
        final boolean cover = drawParams.getScaleType() instanceof VideoScaleType.CenterCrop;

        final double ratio = frameAspect / drawAspect;
        // covering stretches the wider frame sideways, fitting squeezes it vertically (and the other way round)
        final boolean stretchX = (ratio > 1.0) == cover;
        final float scaleX = (float) (stretchX ? ratio : 1.0);
        final float scaleY = (float) (stretchX ? 1.0 : 1.0 / ratio);
        Matrix.setIdentityM(outMatrix, 0);
        Matrix.scaleM(outMatrix, 0, scaleX, scaleY, 1f);
    }

    /**
     * Limits the texture coordinates to the normalized crop rect.
     */
    public static void calculateCropTextureMatrix(VideoDrawParams drawParams, float[] matrix) {
        final RectF crop = drawParams.getNormalizedCropRect();
        Matrix.translateM(matrix, 0, crop.left, 1f - crop.bottom, 0f);
        Matrix.scaleM(matrix, 0, crop.width(), crop.height(), 1f);
    }

    /**
     * Rotates the texture coordinates around the center of the texture.
     */
    public static void calculateCenterRotateTextureMatrixBasedOnCurrent(float[] matrix, int rotation) {
        if (rotation % 360 == 0) {
            return;
        }
        Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(matrix, 0, rotation, 0f, 0f, 1f);
        Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0f);
    }
}
