/*
 * A text view that starts its ObjectAnimator when attached to a window and cancels it when
 * detached, so the animation runs only while the view is shown. Without an animator it is a plain
 * TextView.
 */
package com.mbridge.msdk.dycreator.baseview.cusview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A template view that runs its animator while it is on screen. */
public class MBridgeTextView extends TextView {
    private ObjectAnimator animator;

    public MBridgeTextView(Context context) {
        super(context);
    }

    public MBridgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectAnimator(ObjectAnimator animator) {
        // Takes effect at the next attach; setting it while the view is attached does not start
        // it.
        this.animator = animator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null) animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before the superclass detach runs.
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }
}
