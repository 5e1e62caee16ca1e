/*
 * Holds how one tutorial overlay points at a view and how it looks. TapTargetView reads these
 * package-private fields directly. The colour resources, alpha, sp text sizes, typefaces, shadow,
 * dim and radius are read once in its constructor. The view, title, description, tintTarget,
 * transparentTarget and cancelable are read again on each draw or touch. Instances come from
 * forView and are adjusted through setters that each return this, so the calls chain before the
 * target is handed to TapTargetView.showFor.
 */
package com.zendedex.spotlight.view.TaptargetView;

import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

/**
 * What a {@link TapTargetView} points at and how it looks: the target view, a title and description,
 * colours (resource ids), text size and typeface, the target's radius in dp and whether a tap outside
 * cancels. Each setter returns the target, so the calls chain.
 */
public class TapTarget {
    final View view;
    final CharSequence title;
    @Nullable
    final CharSequence description;

    @ColorRes int outerCircleColorRes = android.R.color.black;
    float outerCircleAlpha = 0.96f;
    @ColorRes int targetCircleColorRes = android.R.color.white;
    @ColorRes int titleTextColorRes = android.R.color.white;
    @ColorRes int descriptionTextColorRes = android.R.color.white;
    /**
     * Zero means no dim: TapTargetView resolves and paints a dim colour only when this is nonzero.
     */
    @ColorRes int dimColorRes = 0;
    int titleTextSizeSp = 20;
    int descriptionTextSizeSp = 18;
    Typeface titleTypeface = Typeface.DEFAULT;
    Typeface descriptionTypeface = Typeface.DEFAULT;
    boolean drawShadow = false;
    boolean cancelable = true;
    boolean tintTarget = true;
    boolean transparentTarget = false;
    /**
     * Passed through UiUtil.dp in TapTargetView, where the result is both the drawn target
     * circle's radius and the distance within which a released touch counts as a tap on the
     * target.
     */
    int targetRadiusDp = 44;

    /**
     * Only the view is checked: a null view throws here, before any field is set, while a null
     * title is not checked.
     */
    protected TapTarget(View view, CharSequence title, @Nullable CharSequence description) {
        if (view == null) {
            throw new IllegalArgumentException("Given null view to target");
        }
        this.view = view;
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, CharSequence title, @Nullable CharSequence description) {
        return new TapTarget(view, title, description);
    }

    public TapTarget outerCircleColor(@ColorRes int color) {
        outerCircleColorRes = color;
        return this;
    }

    public TapTarget outerCircleAlpha(float alpha) {
        // Accepts the closed range 0 to 1; for example 1.5 or -0.1 throws, and the previous alpha
        // stays in place.
        if (alpha < 0.0f || alpha > 1.0f) {
            throw new IllegalArgumentException("Given an invalid alpha value: " + alpha);
        }
        outerCircleAlpha = alpha;
        return this;
    }

    public TapTarget targetCircleColor(@ColorRes int color) {
        targetCircleColorRes = color;
        return this;
    }

    public TapTarget titleTextSize(int sp) {
        titleTextSizeSp = sp;
        return this;
    }

    public TapTarget titleTextColor(@ColorRes int color) {
        titleTextColorRes = color;
        return this;
    }

    /** The colour of both the title and the description. */
    public TapTarget textColor(@ColorRes int color) {
        titleTextColorRes = color;
        descriptionTextColorRes = color;
        return this;
    }

    /** The typeface of both the title and the description. */
    public TapTarget textTypeface(Typeface typeface) {
        titleTypeface = typeface;
        descriptionTypeface = typeface;
        return this;
    }

    public TapTarget dimColor(@ColorRes int color) {
        dimColorRes = color;
        return this;
    }

    public TapTarget drawShadow(boolean draw) {
        drawShadow = draw;
        return this;
    }

    public TapTarget cancelable(boolean status) {
        cancelable = status;
        return this;
    }

    public TapTarget tintTarget(boolean tint) {
        tintTarget = tint;
        return this;
    }

    /**
     * When true, TapTargetView skips the target circle and draws only the tinted or untinted copy
     * of the view over the outer circle.
     */
    public TapTarget transparentTarget(boolean transparent) {
        transparentTarget = transparent;
        return this;
    }

    public TapTarget targetRadius(int dp) {
        targetRadiusDp = dp;
        return this;
    }
}
