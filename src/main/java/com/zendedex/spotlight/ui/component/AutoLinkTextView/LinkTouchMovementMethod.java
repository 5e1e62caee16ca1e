package com.zendedex.spotlight.ui.component.AutoLinkTextView;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that marks the touched TouchableSpan as pressed while it is being touched.
 */
class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Span under the finger since the last ACTION_DOWN; null when nothing is pressed or the finger
     * has slid off it.
     */
    private TouchableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, final Spannable spannable, MotionEvent event) {

        int action = event.getAction();
        //Look for the cursor move to the highlight position
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture always replaces any earlier pressed span, even when this touch lands
            // on plain text.
            pressedSpan = getPressedSpan(textView, spannable, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan),
                        spannable.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // Sliding onto other text or off any span cancels the press, so lifting later will not
            // fire the click.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            //remove the highlight
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                // Only a release that still has a pressed span is passed to LinkMovementMethod,
                // which fires the span's click.
                super.onTouchEvent(textView, spannable, event);
            }
            pressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Consumes every event, including those that hit no span, so the TextView never handles
        // them itself.
        return true;
    }

    /**
     * Get the touch point character position,and use the position get the hyperlink in this position.
     * @param tv TextView
     * @param spanText Span text
     * @param event Touch event
     * @return Hyperlink touch point
     */
    private TouchableSpan getPressedSpan(TextView tv, Spannable spanText, MotionEvent event) {

        // Converts view coordinates to layout coordinates: padding is removed and scroll added,
        // e.g. x 120 with left padding 20 and scrollX 0 gives 100.
        int x = (int) event.getX();
        int y = (int) event.getY();

        x -= tv.getTotalPaddingLeft();
        y -= tv.getTotalPaddingTop();

        x += tv.getScrollX();
        y += tv.getScrollY();

        Layout layout = tv.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // Zero-width range finds spans covering that character; with several overlapping, only the
        // first is used.
        TouchableSpan[] link = spanText.getSpans(off, off, TouchableSpan.class);
        if (link.length > 0) {
            return link[0];
        }
        return null;
    }
}
