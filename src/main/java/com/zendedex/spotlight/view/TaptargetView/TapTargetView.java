/*
 * Draws a full-window tutorial overlay for one TapTarget and turns released touches into Listener
 * calls. showFor adds a new instance to the activity's decor view at full size. The constructor
 * resolves the TapTarget's colours and sizes into paints once, while onDraw recomputes the
 * target's centre and the outer circle's radius on every pass. onTouchEvent tests against centerX,
 * centerY and outerRadius as the last draw left them. dismiss sets a flag that stops drawing and
 * touch handling, and removes the view from the parent it was built for.
 */
package com.zendedex.spotlight.view.TaptargetView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

/**
 * A tutorial overlay laid over the whole window: it dims the screen, draws an outer circle with the
 * target's title and description and a target circle over the target view, and reports taps on the target,
 * in the outer circle and outside it to its {@link Listener}.
 */
@SuppressLint("ViewConstructor")
public class TapTargetView extends View {

    /** Tap callbacks; by default a tap on the target or outside dismisses the view. */
    public static class Listener {
        /**
         * The default listener dismisses on a tap on the target and on a cancel, and ignores taps
         * inside the outer circle; a subclass overrides only the callbacks it needs.
         */
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }

        public void onTargetCancel(TapTargetView view) {
            view.dismiss(false);
        }

        public void onOuterCircleClick(TapTargetView view) {
        }
    }

    private static final int TEXT_PADDING_DP = 40;
    private static final int TEXT_SPACING_DP = 8;
    private static final float DIM_ALPHA = 0.3f;

    private final TapTarget target;
    private final Listener listener;
    private final ViewGroup parent;
    private final Paint outerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint targetCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint descriptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tintPaint = new Paint();
    private final int dimColor;
    private final int targetRadius;
    private final int[] targetLocation = new int[2];
    private final int[] ownLocation = new int[2];
    private float centerX;
    private float centerY;
    private float outerRadius;
    /**
     * Set once by dismiss; afterwards onDraw draws nothing and onTouchEvent stops consuming
     * events.
     */
    private boolean dismissed;

    /** Lays a new view for the target over the activity's window and shows it. */
    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TapTargetView view = new TapTargetView(activity, decor, target, listener);
        decor.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    public TapTargetView(Context context, ViewGroup parent, TapTarget target, Listener listener) {
        super(context);
        this.parent = parent;
        this.target = target;
        // A null listener is replaced by the default one, so the touch handler never has to check
        // for null.
        this.listener = listener != null ? listener : new Listener();
        targetRadius = UiUtil.dp(context, target.targetRadiusDp);

        int outerColor = ContextCompat.getColor(context, target.outerCircleColorRes);
        outerCirclePaint.setColor(UiUtil.setAlpha(outerColor, target.outerCircleAlpha));
        if (target.drawShadow) {
            outerCirclePaint.setShadowLayer(UiUtil.dp(context, 8), 0, UiUtil.dp(context, 2),
                    Color.argb(100, 0, 0, 0));
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        targetCirclePaint.setColor(ContextCompat.getColor(context, target.targetCircleColorRes));
        titlePaint.setColor(ContextCompat.getColor(context, target.titleTextColorRes));
        titlePaint.setTextSize(UiUtil.sp(context, target.titleTextSizeSp));
        titlePaint.setTypeface(target.titleTypeface);
        descriptionPaint.setColor(ContextCompat.getColor(context, target.descriptionTextColorRes));
        descriptionPaint.setTextSize(UiUtil.sp(context, target.descriptionTextSizeSp));
        descriptionPaint.setTypeface(target.descriptionTypeface);
        descriptionPaint.setAlpha(0xB0);
        // SRC_ATOP with the outer circle's colour repaints every non-transparent pixel of a layer
        // composited through this paint in that colour, keeping the pixel's alpha; onDraw uses it
        // to tint the target view's copy.
        tintPaint.setColorFilter(new PorterDuffColorFilter(outerColor, PorterDuff.Mode.SRC_ATOP));
        // Stays 0 when no dim resource was set, which onDraw reads as skipping the dim fill.
        dimColor = target.dimColorRes != 0
                ? UiUtil.setAlpha(ContextCompat.getColor(context, target.dimColorRes), DIM_ALPHA) : 0;
        setClickable(true);
    }

    /**
     * Both positions are screen coordinates, so subtracting this view's own position gives the
     * target's centre in this view's coordinates, whatever lies between the two views in the
     * hierarchy.
     */
    private void locateTarget() {
        target.view.getLocationOnScreen(targetLocation);
        getLocationOnScreen(ownLocation);
        centerX = targetLocation[0] - ownLocation[0] + target.view.getWidth() / 2f;
        centerY = targetLocation[1] - ownLocation[1] + target.view.getHeight() / 2f;
    }

    private StaticLayout textLayout(CharSequence text, TextPaint paint, int width) {
        // StaticLayout needs a positive width, but a view no wider than twice the padding makes
        // the computed width zero or negative, so the width is raised to at least 1.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, Math.max(width, 1))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dismissed) {
            return;
        }
        locateTarget();
        if (dimColor != 0) {
            canvas.drawColor(dimColor);
        }
        int padding = UiUtil.dp(getContext(), TEXT_PADDING_DP);
        int textWidth = getWidth() - 2 * padding;
        StaticLayout title = textLayout(target.title, titlePaint, textWidth);
        StaticLayout description = TextUtils.isEmpty(target.description)
                ? null : textLayout(target.description, descriptionPaint, textWidth);
        int textHeight = title.getHeight() + (description == null ? 0
                : UiUtil.dp(getContext(), TEXT_SPACING_DP) + description.getHeight());
        // The text goes above the target when the target sits in the lower half of the view.
        boolean textAbove = centerY > getHeight() / 2f;
        float textTop = textAbove ? centerY - targetRadius - padding / 2f - textHeight
                : centerY + targetRadius + padding / 2f;
        // The outer radius reaches both the farther horizontal text edge and the farther vertical
        // text edge. Example: padding 100 px, target radius 110 px, a 1080x1920 view, the target
        // centred at (540, 1500) and 200 px of text. The target lies in the lower half, so textTop
        // = 1500 - 110 - 50 - 200 = 1140. Then textReach = max(360, 160) = 360, the horizontal
        // reach is max(440, 440) = 440, and outerRadius = hypot(440, 360) + 50 ≈ 618.5.
        float textReach = Math.max(Math.abs(textTop - centerY), Math.abs(textTop + textHeight - centerY));
        outerRadius = (float) Math.hypot(Math.max(centerX - padding, getWidth() - padding - centerX), textReach)
                + padding / 2f;

        canvas.drawCircle(centerX, centerY, outerRadius, outerCirclePaint);
        if (!target.transparentTarget) {
            canvas.drawCircle(centerX, centerY, targetRadius, targetCirclePaint);
        }
        // The target view itself is drawn again inside its circle, tinted with the outer circle's colour.
        int saveCount = canvas.save();
        // Moves the origin so the target view, which draws itself from its own 0,0, lands centred
        // on its circle.
        canvas.translate(centerX - target.view.getWidth() / 2f, centerY - target.view.getHeight() / 2f);
        if (target.tintTarget) {
            canvas.saveLayer(0, 0, target.view.getWidth(), target.view.getHeight(), tintPaint);
        }
        target.view.draw(canvas);
        // Restoring to the count taken before the translate also pops the tint layer when one was
        // saved, which composites the view's pixels through tintPaint.
        canvas.restoreToCount(saveCount);

        saveCount = canvas.save();
        canvas.translate(padding, textTop);
        title.draw(canvas);
        if (description != null) {
            canvas.translate(0, title.getHeight() + UiUtil.dp(getContext(), TEXT_SPACING_DP));
            description.draw(canvas);
        }
        canvas.restoreToCount(saveCount);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissed) {
            return false;
        }
        // Only a release is judged. Down and move events are still consumed by returning true
        // below, so while the overlay is shown, touches do not reach the views under it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            double distance = Math.hypot(event.getX() - centerX, event.getY() - centerY);
            // Checked from the inside out: within targetRadius is a target tap, and between
            // targetRadius and outerRadius is an outer-circle tap. Beyond that, the release is a
            // cancel only when the target is cancelable; otherwise it is ignored.
            if (distance <= targetRadius) {
                listener.onTargetClick(this);
            } else if (distance <= outerRadius) {
                listener.onOuterCircleClick(this);
            } else if (target.cancelable) {
                listener.onTargetCancel(this);
            }
        }
        return true;
    }

    /** Takes the view off the window; later calls do nothing. */
    public void dismiss(boolean tappedTarget) {
        if (dismissed) {
            return;
        }
        dismissed = true;
        ViewParent current = getParent();
        // The view is removed only while it is still attached to the parent it was built for;
        // otherwise it stays attached but draws nothing.
        if (current == parent) {
            parent.removeView(this);
        }
    }

}
