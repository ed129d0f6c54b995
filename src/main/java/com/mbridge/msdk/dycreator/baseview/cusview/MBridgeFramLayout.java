/*
 * A frame layout that starts its AnimatorSet when attached to a window and cancels it when
 * detached, so the set runs only while the view is shown. With no set given it behaves as a plain
 * FrameLayout.
 */
package com.mbridge.msdk.dycreator.baseview.cusview;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A template view that runs its animator while it is on screen. */
public class MBridgeFramLayout extends FrameLayout {
    private AnimatorSet animator;

    public MBridgeFramLayout(Context context) {
        super(context);
    }

    public MBridgeFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatorSet(AnimatorSet animator) {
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
