/*
 * Paints a rounded rectangle in a fixed color behind each text line it covers. The geometry comes
 * from the owning TextView's layout, not from drawBackground's own bounds: the line's text extent
 * widened by padding on each side, over the full line height. The view is held weakly, and the
 * same RectF and Path are reused on every call.
 */
package com.fenriro.sdk.core.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.style.LineBackgroundSpan
import android.widget.TextView
import com.fenriro.sdk.core.ext.SdkLogger
import java.lang.ref.WeakReference

class RoundedBackgroundColorSpan(
    color: Int,
    textView: TextView,
    private val padding: Float,
    private val radius: Float,
) : LineBackgroundSpan {

    private val textViewOwner: WeakReference<TextView> = WeakReference(textView)
    private val rect = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val path = Path()

    companion object {
        private const val TAG = "RoundedBackgroundColor"
    }

    /**
     * The threshold is the padding plus 1px of text; for example, padding 8 gives a limit of 17.
     * Lines this narrow are left with an empty path and draw nothing.
     */
    private fun isLineEmpty(rect: RectF): Boolean =
        rect.width() <= 2 * padding + 1

    /**
     * You need call it only from Layout@drawBackground method.
     *
     */
    override fun drawBackground(
        canvas: Canvas, p: Paint, left: Int, right: Int, top: Int, baseline: Int,
        bottom: Int, text: CharSequence, start: Int, end: Int, lnum: Int
    ) {
        // Only lnum is used here; the other bounds passed in are ignored.
        calculatePath(lnum)
        canvas.drawPath(path, paint)
    }

    private fun calculatePath(lnum: Int) {
        path.reset()
        // When the view has been collected or is not laid out, the path stays reset, so drawPath
        // draws nothing and a warning is logged.
        val textView = textViewOwner.get()

        val layout = textView?.layout
        if (layout != null) {
            // The indexed assignment calls RectF.set in left, top, right, bottom order.
            rect[layout.getLineLeft(lnum) - padding, layout.getLineTop(lnum).toFloat(), layout.getLineRight(lnum) + padding] =
                layout.getLineBottom(lnum).toFloat()

            if (!isLineEmpty(rect)) {
                // The outline is traced from the top edge and curves through the left, bottom and
                // right corners. Each corner is a quadratic curve whose control point is the
                // rectangle's corner, with radius used as given.
                path.moveTo(rect.left + radius, rect.top)
                path.quadTo(rect.left, rect.top, rect.left, rect.top + radius)
                path.lineTo(rect.left, rect.bottom - radius)
                path.quadTo(rect.left, rect.bottom, rect.left + radius, rect.bottom)
                path.lineTo(rect.right - radius, rect.bottom)
                path.quadTo(rect.right, rect.bottom, rect.right, rect.bottom - radius)
                path.lineTo(rect.right, rect.top + radius)
                path.quadTo(rect.right, rect.top, rect.right - radius, rect.top)
                path.close()
            }
        } else {
            SdkLogger.warning(TAG, "Try to get access to view that was destroyed.")
        }
    }
}
