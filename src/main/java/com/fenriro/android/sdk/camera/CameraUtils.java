package com.fenriro.android.sdk.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.graphics.SurfaceTexture;
import android.util.Size;
import android.util.SizeF;

/**
 * Reads of camera characteristics used when opening the camera.
 */
final class CameraUtils {

    private CameraUtils() {
    }

    static int getSensorOrientation(CameraCharacteristics characteristics) {
        final Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        return orientation == null ? 0 : orientation;
    }

    static int getLensFacing(CameraCharacteristics characteristics) {
        final Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        return facing == null ? Facing.NONE.getValue() : facing;
    }

    /**
     * True if the preview output (a SurfaceTexture) offers the size.
     */
    static boolean supportsSize(StreamConfigurationMap map, Size size) {
        final Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
        if (sizes == null || size == null) {
            return false;
        }
        for (Size supported : sizes) {
            if (supported.equals(size)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Horizontal field of view in degrees from the sensor width and the first focal length, or 0 if unknown.
     */
    static double getFov(CameraCharacteristics characteristics) {
        final SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        final float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        if (sensorSize == null || focalLengths == null || focalLengths.length == 0) {
            return 0;
        }
        return Math.toDegrees(2 * Math.atan(sensorSize.getWidth() / (2 * focalLengths[0])));
    }
}
