/*
 * A frame layout that starts its animator when it is attached to a window and cancels it when
 * detached, so the animation runs only while the view is shown. With no animator set it acts as a
 * plain frame layout.
 */
package com.mbridge.msdk.dycreator.baseview;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A template view that runs its animator while it is on screen. */
public class MBFrameLayout extends FrameLayout {
    private Animator animator;

    public MBFrameLayout(Context context) {
        super(context);
    }

    public MBFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimator(Animator animator) {
        // Takes effect at the next attach; setting it while the view is already attached does not
        // start it.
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
