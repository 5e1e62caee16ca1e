package com.fenriro.android.sdk.camera;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Camera facing; the value is the matching {@link CameraCharacteristics#LENS_FACING} constant.
 */
public enum Facing {
    NONE(-1),
    FRONT(CameraCharacteristics.LENS_FACING_FRONT),
    BACK(CameraCharacteristics.LENS_FACING_BACK);

    private final int value;

    Facing(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The other camera: front for back and back for front; no facing stays none.
     */
    public Facing opposite() {
        switch (this) {
            case FRONT:
                return BACK;
            case BACK:
                return FRONT;
            default:
                return NONE;
        }
    }
}
