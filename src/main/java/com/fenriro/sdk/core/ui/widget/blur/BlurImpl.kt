/*
 * Runs the RenderScript intrinsic Gaussian blur for BlurView through IBlur. prepare creates the
 * script and two allocations sized from a buffer bitmap. blur copies a bitmap in, runs the script
 * and copies the result out. release destroys all of these, along with the shared RenderScript
 * context.
 */
package com.fenriro.sdk.core.ui.widget.blur

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * Default implementation of BlurView engine on the [RenderScript]
 */
internal class BlurImpl(private val renderScript: RenderScript) : IBlur {

    private var blurScript: ScriptIntrinsicBlur? = null
    private var inBuffer: Allocation? = null
    private var outBuffer: Allocation? = null

    override fun prepare(buffer: Bitmap, radius: Float) {
        blurScript = ScriptIntrinsicBlur.create(
            renderScript,
            Element.U8_4(renderScript)
        )
        blurScript?.setRadius(radius)

        inBuffer = Allocation.createFromBitmap(
            renderScript, buffer,
            Allocation.MipmapControl.MIPMAP_NONE,
            Allocation.USAGE_SCRIPT
        )

        // The output allocation reuses the input's type, so it has the buffer bitmap's dimensions
        // and element format.
        outBuffer = Allocation.createTyped(renderScript, inBuffer?.type)
    }

    override fun release() {
        inBuffer?.destroy()
        outBuffer?.destroy()
        blurScript?.destroy()
        renderScript.destroy()
    }

    override fun blur(input: Bitmap, output: Bitmap) {
        // Nothing happens until prepare has created both allocations. The bitmaps passed here must
        // match the buffer's size and config, because copyFrom and copyTo move whole allocations.
        if(inBuffer != null && outBuffer != null) {
            inBuffer?.copyFrom(input)
            blurScript?.setInput(inBuffer)
            blurScript?.forEach(outBuffer)
            outBuffer?.copyTo(output)
        }
    }
}
