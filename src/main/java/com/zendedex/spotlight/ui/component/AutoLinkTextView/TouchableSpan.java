package com.zendedex.spotlight.ui.component.AutoLinkTextView;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A tappable span drawn in its mode's colour, without underline, dimmed while pressed. */
abstract class TouchableSpan extends ClickableSpan {

    private final int textColor;
    private boolean pressed;

    TouchableSpan(int textColor) {
        this.textColor = textColor;
    }

    void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(textColor);
        paint.setAlpha(pressed ? 128 : 255);
        paint.setUnderlineText(false);
        paint.bgColor = 0;
    }
}
