package com.fenriro.sdk.core.params;

/**
 * Sensor orientation of a camera; the index is the angle divided by 90.
 */
public enum CameraOrientation {
    DEG_0, DEG_90, DEG_180, DEG_270;

    public int getDegrees() {
        return ordinal() * 90;
    }
}
