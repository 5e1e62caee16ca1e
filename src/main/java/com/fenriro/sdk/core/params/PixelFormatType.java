package com.fenriro.sdk.core.params;

/**
 * Pixel layout of a processed photo.
 */
public enum PixelFormatType {
    RGBA
}
