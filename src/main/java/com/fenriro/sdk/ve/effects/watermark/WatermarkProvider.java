package com.fenriro.sdk.ve.effects.watermark;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * Supplies the watermark drawn over exported and played video; null means none.
 */
public interface WatermarkProvider {
    @Nullable
    Bitmap getWatermarkBitmap();
}
