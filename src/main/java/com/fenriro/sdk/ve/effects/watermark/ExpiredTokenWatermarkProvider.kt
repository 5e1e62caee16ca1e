/*
 * Supplies the watermark bitmap by decoding a fixed drawable resource through the given context,
 * decoding again on every request.
 */
package com.fenriro.sdk.ve.effects.watermark

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.fenriro.sdk.ve.R

internal class ExpiredTokenWatermarkProvider(private val context: Context) : WatermarkProvider {
    override fun getWatermarkBitmap(): Bitmap? =
        BitmapFactory.decodeResource(context.resources, R.drawable.df_fsfw)
}
